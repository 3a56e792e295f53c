// Replacement of outside code: reads an action's Java source: its states, parameters and devices.
package com.mc.api.action.codegen;

import com.mc.api.common.java_parser.JavaCompilationUnit;
import com.mc.api.state.codegen.InterpretedStateParser;

import java.io.File;

/** Besides a state's annotations, an action has @StartState("...") and @EndState("..."). */
public class InterpretedActionParser extends InterpretedStateParser
{
	private String m_startState;
	private String m_endState;

	public InterpretedActionParser(File file)
	{
		super(file);
	}

	@Override
	public void parse(JavaCompilationUnit unit, String javaCode)
	{
		super.parse(unit, javaCode);
		final JavaCompilationUnit source = javaCode != null ? new JavaCompilationUnit(javaCode) : unit;
		m_startState = source.getAnnotationValue("StartState");
		m_endState = source.getAnnotationValue("EndState");
	}

	public String getStartState()
	{
		return m_startState;
	}

	public String getEndState()
	{
		return m_endState;
	}
}
