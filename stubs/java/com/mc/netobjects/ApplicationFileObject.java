// Replacement of outside code: the cloud's record of one application file (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * The cloud's record of one application file.
 */
public class ApplicationFileObject
{
	private int m_id;
	private String m_name;
	private String m_extention;
	private long m_fileSize;

	public ApplicationFileObject()
	{
	}

	public int getID()
	{
		return m_id;
	}

	public void setID(int id)
	{
		m_id = id;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getExtention()
	{
		return m_extention;
	}

	public void setExtention(String extention)
	{
		m_extention = extention;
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
