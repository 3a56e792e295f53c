/*
 * Action that opens the DeviceMonitoringRequestOptionPanel over the main frame of the studio
 * context given to the constructor.
 */
package com.mc.device.access.features.sharing.actions;

import com.mc.common.resource.Messages;
import com.mc.device.access.features.sharing.views.DeviceMonitoringRequestOptionPanel;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

public class StartMontioringDevice extends BackgroundActionBase {
	private static final long serialVersionUID = 1L;

	public StartMontioringDevice(final DAStudioContext context) {
		super(Messages.MSG_COMPONENT_VIEW_SHARED_DEVICE+"...", context);
	}

	@Override
    protected void execute(final ActionEvent e) throws Exception {
		final DeviceMonitoringRequestOptionPanel dp = new DeviceMonitoringRequestOptionPanel(((DAStudioContext)m_context).getMainFrame());
		// Modality is set before showing, so setVisible blocks until the panel is closed and the
		// action finishes only then.
		dp.setModal(true);
		dp.setVisible(true);
	}
}
