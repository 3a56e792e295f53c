// Replacement of outside code: reads a state's Java source: its parameters and the devices it runs on.
package com.mc.api.state.codegen;

import com.mc.api.common.java_parser.JavaCompilationUnit;
import com.mc.api.script.ScriptParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The source marks what the tools need with annotations: @Parameter(name = "user", value =
 * "bob") per parameter, @DeviceAttribute("Unpartitioned") and @Device(implementation =
 * "Login.java", guid = "...") per device implementation.
 */
public class InterpretedStateParser
{
	private final File m_file;
	private final Collection<ScriptParameter<?>> m_parameters = new ArrayList<ScriptParameter<?>>();
	private final Map<String, String> m_deviceMapping = new LinkedHashMap<String, String>();
	private String m_deviceAttribute;
	private String m_className;

	/** @param file the source file (for messages); may be null */
	public InterpretedStateParser(File file)
	{
		m_file = file;
	}

	/** Reads the source's class, parameters and device annotations. */
	public void parse(JavaCompilationUnit unit, String javaCode)
	{
		final JavaCompilationUnit source = javaCode != null ? new JavaCompilationUnit(javaCode) : unit;
		final String simpleName = unit.getClassName() != null ? unit.getClassName() : source.getClassName();
		m_className = simpleName == null || source.getPackageName() == null ? simpleName : source.getPackageName() + "." + simpleName;
		m_parameters.clear();
		for (Map<String, String> parameter : source.getAnnotations("Parameter"))
			if (parameter.get("name") != null)
				m_parameters.add(new ScriptParameter<String>(parameter.get("name"), parameter.containsKey("value") ? parameter.get("value") : ""));
		m_deviceMapping.clear();
		for (Map<String, String> device : source.getAnnotations("Device"))
			if (device.get("implementation") != null)
				m_deviceMapping.put(device.get("implementation"), device.get("guid"));
		m_deviceAttribute = source.getAnnotationValue("DeviceAttribute");
	}

	public File getFile()
	{
		return m_file;
	}

	/** The class's full name, with its package: what playback loads ("actions.SignIn"). */
	public String getClassName()
	{
		return m_className;
	}

	public Collection<ScriptParameter<?>> getParameters()
	{
		return m_parameters;
	}

	/** The device implementation files, each with its device GUID. */
	public Map<String, String> getDeviceMapping()
	{
		return m_deviceMapping;
	}

	/** "Unpartitioned" when every project device runs it; else null or the attribute. */
	public String getDeviceAttribute()
	{
		return m_deviceAttribute;
	}
}
