// Replacement of outside code: prepares a loaded test project for reading.
package com.mc.afsutils;

import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSProject;
import com.mc.api.project.codegen.ProjectParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AFSProjectInitialize
{
	/** The project's descriptor (its ID and devices), in the project's folder. */
	public static final String DESCRIPTOR = "project.xml";

	/**
	 * Gives the project its parser, read from its descriptor; a project without one has only its
	 * ID.
	 */
	public static void initializeProject(AFSProject project) throws AFSException
	{
		if (project == null)
		{
			throw new AFSException("No project to initialize");
		}
		ProjectParser parser = new ProjectParser(project.getProjectID());
		File descriptor = new File(project.getFolder(), DESCRIPTOR);
		if (descriptor.isFile())
		{
			try
			{
				parser.parse(new String(Files.readAllBytes(descriptor.toPath()), StandardCharsets.UTF_8));
			}
			catch (IOException e)
			{
				throw new AFSException("Unable to read " + descriptor, e);
			}
		}
		project.setProjectParser(new AFSProjectParser(parser));
	}
}
