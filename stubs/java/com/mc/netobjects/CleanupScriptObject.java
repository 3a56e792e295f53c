// Replacement of outside code: a cleanup script set of a device (a record carried in messages between the plug-in and the device cloud).
package com.mc.netobjects;

/**
 * A cleanup script set of a device.
 */
public class CleanupScriptObject
{
	private int m_scriptsetID;
	private int m_projectID;
	private String m_scriptName;
	private String m_scriptPath;
	private int m_resourceInstanceDeviceTypeID;
	private boolean m_isDone;
	private boolean m_isVisible;

	public CleanupScriptObject()
	{
	}

	public int getScriptsetID()
	{
		return m_scriptsetID;
	}

	public void setScriptsetID(int scriptsetID)
	{
		m_scriptsetID = scriptsetID;
	}

	public int getProjectID()
	{
		return m_projectID;
	}

	public void setProjectID(int projectID)
	{
		m_projectID = projectID;
	}

	public String getScriptName()
	{
		return m_scriptName;
	}

	public void setScriptName(String scriptName)
	{
		m_scriptName = scriptName;
	}

	public String getScriptPath()
	{
		return m_scriptPath;
	}

	public void setScriptPath(String scriptPath)
	{
		m_scriptPath = scriptPath;
	}

	public int getResourceInstanceDeviceTypeID()
	{
		return m_resourceInstanceDeviceTypeID;
	}

	public void setResourceInstanceDeviceTypeID(int resourceInstanceDeviceTypeID)
	{
		m_resourceInstanceDeviceTypeID = resourceInstanceDeviceTypeID;
	}

	public boolean getIsDone()
	{
		return m_isDone;
	}

	public void setIsDone(boolean isDone)
	{
		m_isDone = isDone;
	}

	public boolean getIsVisible()
	{
		return m_isVisible;
	}

	public void setIsVisible(boolean isVisible)
	{
		m_isVisible = isVisible;
	}

	/**
	 * Copies every field of another script set into this one.
	 * @param other the script set to copy
	 */
	public void fromCleanupScriptObject(CleanupScriptObject other)
	{
		m_scriptsetID = other.m_scriptsetID;
		m_projectID = other.m_projectID;
		m_scriptName = other.m_scriptName;
		m_scriptPath = other.m_scriptPath;
		m_resourceInstanceDeviceTypeID = other.m_resourceInstanceDeviceTypeID;
		m_isDone = other.m_isDone;
		m_isVisible = other.m_isVisible;
	}

	@Override
	public String toString()
	{
		return m_scriptName + " (" + m_scriptsetID + ")";
	}
}
