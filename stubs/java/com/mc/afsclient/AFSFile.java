// Replacement of outside code: a file of a test project.
package com.mc.afsclient;

import java.io.File;

public class AFSFile
{
	private final File m_file;
	private final AFSDirectory m_parent;

	AFSFile(File file, AFSDirectory parent)
	{
		m_file = file;
		m_parent = parent;
	}

	public File getFileHandle()
	{
		return m_file;
	}

	public String getFileName()
	{
		return m_file.getName();
	}

	public AFSDirectory getParentDirectory()
	{
		return m_parent;
	}
}
