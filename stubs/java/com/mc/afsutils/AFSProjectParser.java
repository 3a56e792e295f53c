// Replacement of outside code: the parsed form of a test project.
package com.mc.afsutils;

import com.mc.api.project.codegen.ProjectParser;

public class AFSProjectParser
{
	private final ProjectParser m_parsedProject;

	public AFSProjectParser(ProjectParser parsedProject)
	{
		m_parsedProject = parsedProject;
	}

	public ProjectParser getParsedProject()
	{
		return m_parsedProject;
	}
}
