// Replacement of outside code: reads a test case's Java source: its GUID, parameters and device slots.
package com.mc.api.testcase.codegen;

import com.mc.api.common.java_parser.JavaCompilationUnit;
import com.mc.api.state.codegen.InterpretedStateParser;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * Besides a state's annotations, a test case has @TestCase(guid = "...", implementation =
 * "File.java", multiDevice = true) and @Slot(index = 1, name = "Phone A") per device slot.
 */
public class InterpretedTestCaseParser extends InterpretedStateParser
{
	private String m_guid;
	private String m_implementationFileName;
	private boolean m_isMultiDevice;
	private final Map<Integer, String> m_slotNames = new TreeMap<Integer, String>();

	public InterpretedTestCaseParser(File file)
	{
		super(file);
	}

	@Override
	public void parse(JavaCompilationUnit unit, String javaCode)
	{
		super.parse(unit, javaCode);
		final JavaCompilationUnit source = javaCode != null ? new JavaCompilationUnit(javaCode) : unit;
		final Map<String, String> testCase = source.getAnnotations("TestCase").isEmpty() ? new TreeMap<String, String>() : source.getAnnotations("TestCase").get(0);
		m_guid = testCase.get("guid");
		m_implementationFileName = testCase.containsKey("implementation") ? testCase.get("implementation")
				: (getFile() != null ? getFile().getName() : source.getClassName() + ".java");
		m_slotNames.clear();
		for (Map<String, String> slot : source.getAnnotations("Slot"))
			if (slot.get("index") != null)
				m_slotNames.put(Integer.valueOf(slot.get("index")), slot.get("name"));
		m_isMultiDevice = Boolean.parseBoolean(testCase.get("multiDevice")) || m_slotNames.size() > 1;
	}

	public String getGuid()
	{
		return m_guid;
	}

	public String getImplementationFileName()
	{
		return m_implementationFileName;
	}

	public Map<Integer, String> getSlotNames()
	{
		return m_slotNames;
	}

	public boolean isMultiDevice()
	{
		return m_isMultiDevice;
	}
}
