// Replacement of outside code: the projects a user can see.
package com.mc.common.util;

import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.obmodel.Project;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** Project helpers. */
public final class ProjectUtils
{
	private ProjectUtils()
	{
	}

	/** @return the projects held by the user's object model (owned and subscribed) */
	public static Set<Project> getVisibleProjects(Muser user)
	{
		Set<Project> projects = new LinkedHashSet<Project>();
		DataAccess dataAccess = user == null ? null : user.getDataAccess();
		if (dataAccess != null)
		{
			projects.addAll(Arrays.asList(dataAccess.getTrackingObjects(Project.class)));
		}
		return projects;
	}
}
