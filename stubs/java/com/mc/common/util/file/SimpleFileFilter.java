// Replacement of outside code: a file chooser filter by file name extension.
package com.mc.common.util.file;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/** Accepts folders and the files whose names end with one of the extensions (any case). */
public class SimpleFileFilter extends FileFilter
{
	private final String[] m_extensions;
	private final String m_description;

	/**
	 * @param extensions extensions with or without the dot, e.g. "png" or ".xml"
	 * @param description the text the file chooser shows
	 */
	public SimpleFileFilter(String[] extensions, String description)
	{
		m_extensions = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++)
		{
			String extension = extensions[i].toLowerCase(Locale.ROOT);
			m_extensions[i] = extension.startsWith(".") ? extension : "." + extension;
		}
		m_description = description;
	}

	@Override
	public boolean accept(File file)
	{
		return file.isDirectory() || accept(file.getName());
	}

	/** @return whether the file name ends with one of the extensions */
	public boolean accept(String fileName)
	{
		if (fileName == null)
		{
			return false;
		}
		String lower = fileName.toLowerCase(Locale.ROOT);
		for (String extension : m_extensions)
		{
			if (lower.endsWith(extension) && lower.length() > extension.length())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription()
	{
		return m_description;
	}
}
