// Replacement of outside code: a test project; its Project class (in the project's classes) extends this.
package com.mc.api.project;

import com.mc.common.Log;

public class Project
{
	private boolean m_initialized;

	/**
	 * Makes the project object of a project's Project class.
	 * @throws IllegalArgumentException when the class is not a Project
	 */
	public static Project get(Class<?> projectClass) throws ReflectiveOperationException
	{
		if (!Project.class.isAssignableFrom(projectClass))
			throw new IllegalArgumentException(projectClass.getName() + " is not a project");
		return (Project)projectClass.getDeclaredConstructor().newInstance();
	}

	/** Prepares the project before its scripts run; a project's class adds its own set-up. */
	public void initialize()
	{
		m_initialized = true;
		Log.debug2("Project", "Initialized " + getClass().getName());
	}

	public boolean isInitialized()
	{
		return m_initialized;
	}
}
