/*
 * Background action that asks the context's application manager to refresh its applications; the
 * manager is fetched once at construction and reused on every execute.
 */
package com.mc.device.access.features.applications.actions;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

public class RefreshApplications extends BackgroundActionBase
{
	private final ApplicationManager m_applicationManager;

	public RefreshApplications(DeviceAccessContext context)
	{
		super("Refresh", context);

		m_applicationManager = context.getApplicationManager();
	}

	@Override
	protected void execute(ActionEvent event) throws Exception
	{
		m_applicationManager.refreshApplications();
	}
}
