// Replacement of outside code: the class loader of a test project's compiled classes.
package com.mc.api.project;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class ProjectClassLoader extends URLClassLoader
{
	private final File m_classesFolder;

	public ProjectClassLoader(File classesFolder, ClassLoader parent)
	{
		super(new URL[] { toURL(classesFolder) }, parent);
		m_classesFolder = classesFolder;
	}

	private static URL toURL(File folder)
	{
		try
		{
			return folder.toURI().toURL();
		}
		catch (MalformedURLException e)
		{
			throw new IllegalArgumentException(folder.toString(), e);
		}
	}

	/**
	 * The package folder of the project's Project class, relative to the classes folder: "a/b" for
	 * a/b/Project.class; empty when the class is at the top, null when there is none.
	 */
	public String getProjectContentPath()
	{
		final File projectClass = find(m_classesFolder, "Project.class");
		if (projectClass == null)
			return null;
		final String path = m_classesFolder.toURI().relativize(projectClass.getParentFile().toURI()).getPath();
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	private static File find(File folder, String name)
	{
		final File[] files = folder.listFiles();
		if (files == null)
			return null;
		for (File file : files)
			if (file.isFile() && file.getName().equals(name))
				return file;
		for (File file : files)
		{
			final File found = file.isDirectory() ? find(file, name) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
