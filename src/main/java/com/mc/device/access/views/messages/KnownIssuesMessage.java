/*
 * Warning message that also offers an action to edit the device's known issues, but only to users
 * with the admin or super-user role or a security clearance of 8000 or more.
 */
package com.mc.device.access.views.messages;

import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.admin.actions.EditDeviceKnownIssues;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.ui_messages.impl.WarningMessage;

public class KnownIssuesMessage extends WarningMessage 
{
	public KnownIssuesMessage(String message, DeviceModel device, DeviceAccessContext context) 
	{
		super(message, context);
		// Checked once here, so later role changes neither add nor remove the action.
		if(canEditKnownIssues())
		{
			setAction(new EditDeviceKnownIssues(device, context));
		}
	}

	private boolean canEditKnownIssues() {
		return StaticCustomerModel.isRoleMCAdmin() || StaticCustomerModel.isRoleMCSuperUser()
					|| StaticCustomerModel.getSecurityClearance() > 7999;
	}
}
