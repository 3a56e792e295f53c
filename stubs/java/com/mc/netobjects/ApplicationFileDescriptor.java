// Replacement of outside code: one file of an application stored in the device cloud (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * One file of an application stored in the device cloud.
 */
public class ApplicationFileDescriptor
{
	private int m_applicationID;
	private int m_appFileID;
	private String m_fileName;
	private String m_fileExtention;
	private long m_fileSize;

	public ApplicationFileDescriptor()
	{
	}

	public int getApplicationID()
	{
		return m_applicationID;
	}

	public void setApplicationID(int applicationID)
	{
		m_applicationID = applicationID;
	}

	public int getAppFileID()
	{
		return m_appFileID;
	}

	public void setAppFileID(int appFileID)
	{
		m_appFileID = appFileID;
	}

	public String getFileName()
	{
		return m_fileName;
	}

	public void setFileName(String fileName)
	{
		m_fileName = fileName;
	}

	public String getFileExtention()
	{
		return m_fileExtention;
	}

	public void setFileExtention(String fileExtention)
	{
		m_fileExtention = fileExtention;
	}

	public long getFileSize()
	{
		return m_fileSize;
	}

	public void setFileSize(long fileSize)
	{
		m_fileSize = fileSize;
	}
}
