// Replacement of outside code: a folder of a test project.
package com.mc.afsclient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A folder on disk; its sub-folders and files are read when asked for, sorted by name.
 */
public class AFSDirectory
{
	private final File m_folder;

	AFSDirectory(File folder)
	{
		m_folder = folder;
	}

	public String getDirectoryName()
	{
		return m_folder.getName();
	}

	public AFSDirectory[] getSubDirectories()
	{
		List<AFSDirectory> result = new ArrayList<AFSDirectory>();
		for (File file : list())
		{
			if (file.isDirectory())
			{
				result.add(new AFSDirectory(file));
			}
		}
		return result.toArray(new AFSDirectory[result.size()]);
	}

	public AFSFile[] getSubFiles()
	{
		List<AFSFile> result = new ArrayList<AFSFile>();
		for (File file : list())
		{
			if (file.isFile())
			{
				result.add(new AFSFile(file, this));
			}
		}
		return result.toArray(new AFSFile[result.size()]);
	}

	private File[] list()
	{
		File[] files = m_folder.listFiles();
		if (files == null)
		{
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}
}
