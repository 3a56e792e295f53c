/*
 * Asks the user to confirm, then removes one application descriptor through the context's
 * application manager. The dialog's help text tells the user the application leaves the SkyBench
 * system but stays on the device.
 */
package com.mc.device.access.features.applications.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;

import java.awt.event.ActionEvent;

import org.eclipse.osgi.util.NLS;

public class RemoveApplication extends BackgroundActionBase
{
	private static final long serialVersionUID = 1L;

	private final ApplicationDescriptor m_application;
	private final ApplicationManager m_applicationManager;

	public RemoveApplication(ApplicationDescriptor application, DeviceAccessContext context)
	{
		super("Remove Application...", context);

		// Rejecting null here lets execute call getApplicationName without its own null check.
		if (application == null) {
			throw new IllegalArgumentException("No application specified");
		}

		m_application = application;
		m_applicationManager = context.getApplicationManager();
	}

	@Override
	protected void execute(ActionEvent event) throws Exception
	{
		// NLS.bind puts the application name in place of {0}; for an application named Foo the
		// question reads: Are you sure you want to remove "Foo"?
		String question = NLS.bind("Are you sure you want to remove \"{0}\"?", m_application.getApplicationName());
		AskConfirmationDialog askConfirmationDialog =
			new AskConfirmationDialog("Remove Application", m_context.getMainFrame());
		askConfirmationDialog.setQuestion(question);
		askConfirmationDialog.setHelp("Note: the application will be removed from SkyBench system. " +
			"It will not be removed from the device.");
		askConfirmationDialog.setResizable(false);
		askConfirmationDialog.setOKCaption(Messages.MSG_COMPONENT_REMOVE);

		askConfirmationDialog.showDialog();
		// Waits until the dialog is closed; only a true result leads to removal, otherwise the
		// application is left as it was.
		boolean shouldRemove = askConfirmationDialog.waitUntilDisposeRequested();
		if (shouldRemove)
		{
			m_applicationManager.removeApplication(m_application);
		}
	}
}
