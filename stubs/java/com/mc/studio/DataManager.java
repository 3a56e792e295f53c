// Stand-in for the studio program: hands out named operations that change the cloud data.
package com.mc.studio;

import com.mc.ui.framework.controllers.DataOperation;

/**
 * Gives each change to the cloud data its own named operation; the caller adds the updates and
 * commits.
 */
public class DataManager
{
	DataManager()
	{
	}

	public DataOperation createDataOperation(String name)
	{
		return new DataOperation(name);
	}
}
