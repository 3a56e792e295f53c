/*
 * Action that opens the DeviceSharing window for its device, built from the device model and the
 * device access context.
 */
package com.mc.device.access.features.sharing.actions;

import com.mc.common.resource.Messages;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.sharing.views.DeviceSharing;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

public class StartSharingDevice extends DeviceActionBase {
	private static final long serialVersionUID = 1L;

	public StartSharingDevice(final DeviceModel device, final DeviceAccessContext context) {
		super(Messages.MSG_COMPONENT_SHARE_DEVICE, device, context);
		// The enabled state comes from the DEVICE_SHARING feature check and is set only here, at
		// construction, so a later change in feature availability does not reach an existing
		// instance.
		setEnabled(StaticCustomerModel.isFeatureAvailable(DAFeature.DEVICE_SHARING));
	}

	@Override
    protected void execute(final ActionEvent e) throws Exception {
		new DeviceSharing(m_device, null, (DeviceAccessContext) m_context).setVisible(true);
    }
}
