// Stand-in for the studio program: hands out named operations that change the cloud data.
package com.mc.studio;

import com.mc.ui.framework.controllers.DataOperation;

/**
 * Gives each change to the cloud data its own named operation; the caller adds the updates and
 * commits, which saves the changed objects to the cloud.
 */
public class DataManager
{
	private final DAStudioContext m_context;

	DataManager(DAStudioContext context)
	{
		m_context = context;
	}

	public DataOperation createDataOperation(String name)
	{
		return new DataOperation(name, () -> m_context.getDataAccess().commit());
	}
}
