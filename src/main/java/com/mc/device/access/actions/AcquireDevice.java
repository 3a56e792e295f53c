/*
 * Acquires a device under a package. It marks the device as being acquired, then checks
 * prerequisites and asks for any package agreement. For trial customers it shows an upgrade
 * notice, then runs the acquisition and reports the outcome. The acquisition operation is looked
 * up once in the constructor from the context's manager, keyed by device and package id. A failed
 * check, a failed acquisition and a declined agreement all fire the ERROR acquisition state, but
 * only the two failures show an error dialog. Subclasses can override handleDeviceAcquired,
 * handleAcquisitionFailed and showAcquisitionError to change how results are handled.
 */
package com.mc.device.access.actions;

import com.mc.common.util.BrowserControl;
import com.mc.common.util.CommonUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.features.acquisition.AcquireDeviceManager;
import com.mc.device.access.features.acquisition.AcquireDeviceOperation;
import com.mc.device.access.features.acquisition.utils.AcquisitionNotificationUtils;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DialogCommon;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.eclipse.osgi.util.NLS;

public class AcquireDevice extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	protected final int m_packageID;
	protected final DeviceAccessContext m_context;
	private final AcquireDeviceOperation m_acquireDeviceOperation;

	public AcquireDevice(final DeviceModel _device, int _packageID, DeviceAccessContext _context)
	{
		this("Acquire Device", DeviceAccessUIDefines.s_lockClosed16, _device, _packageID, _context);
	}

	protected AcquireDevice(String _actionName, Icon _actionIcon, final DeviceModel _device, int _packageID, DeviceAccessContext _context)
	{
		super(_actionName, _device, _actionIcon, _context);

		m_context = _context;
		m_packageID = _packageID;
		// The context lookup is cast to AcquireDeviceManager, so that manager must be registered
		// under its own class key before any of these actions is built.
		m_acquireDeviceOperation = ((AcquireDeviceManager) m_context.getObject(AcquireDeviceManager.class)).retrieveAcquireDeviceOperation(m_device, m_packageID);

		// Only a positive package id enables the action, so 0 or -1 leaves it disabled.
		setEnabled(_packageID > 0);
	}

	public void acquireDevice()
	{
		// BEING_ACQUIRED is fired before validation, so listeners see it even when validation
		// fails straight away; each failure path below then fires ERROR.
		AcquisitionNotificationUtils.fireDeviceAcquisitionState(m_device, m_packageID, DeviceLockState.AcquisitionState.BEING_ACQUIRED, m_context);

		// A null result means every prerequisite is met.
		AcquireDeviceOperation.AcquireDeviceError validationError = m_acquireDeviceOperation.validatePrerequisites();
		if (validationError != null)
		{
			handleAcquisitionFailed(validationError);
		}
		else
		{
			AcquireDeviceAgreementsSupport agreementsSupport = new AcquireDeviceAgreementsSupport(m_context);
			if (agreementsSupport.promptAgreement(m_packageID))
			{
				// The trial notice is a modal dialog, so acquisition waits until the user closes
				// it.
				if (m_acquireDeviceOperation.isTrialCustomer())
				{
					promptTrailMessage();
				}

				doAcquireDevice();
			}
			else
			{
				// A declined agreement fires ERROR so listeners leave the being-acquired state,
				// but no error dialog is shown.
				AcquisitionNotificationUtils.fireDeviceAcquisitionState(m_device, m_packageID, DeviceLockState.AcquisitionState.ERROR, m_context);
			}
		}
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		acquireDevice();
	}

	protected void doAcquireDevice()
	{
		// A null error from the operation means success; any other value carries the details shown
		// to the user.
		AcquireDeviceOperation.AcquireDeviceError acquisitionError = m_acquireDeviceOperation.acquireDevice();
		if (acquisitionError == null)
		{
			handleDeviceAcquired();
		}
		else
		{
			handleAcquisitionFailed(acquisitionError);
		}
	}

	protected void handleDeviceAcquired()
	{
		// Hook for subclasses that react to a successful acquisition
	}

	protected void handleAcquisitionFailed(AcquireDeviceOperation.AcquireDeviceError error)
	{
		AcquisitionNotificationUtils.fireDeviceAcquisitionState(m_device, m_packageID, DeviceLockState.AcquisitionState.ERROR, m_context);
		showAcquisitionError(error);
	}

	protected void showAcquisitionError(AcquireDeviceOperation.AcquireDeviceError error)
	{
		// The caption names the device, for example "Unable to Acquire" followed by the device
		// name.
		String caption = NLS.bind("Unable to Acquire {0}", m_device.getDeviceName());
		DialogUtils.showError("Unable to Acquire Device", caption, error.getErrorDetails(), m_context.getMainFrame());
	}

	protected void promptTrailMessage()
	{
		String username = m_context.getDataAccess().getMuser().getEmail();
		String password = m_context.getDataAccess().getPassword();
		boolean secure = "https://".equals(CommonUtils.getDAHttpProtocolSpecifier());

		// The upgrade link is built from the current user's email and password.
		String buyNowURL = BrowserControl.buildCustomURL("myAccountChooseSubscriptionsAction;fwdTp|create;fwdNbr|1", username, password, secure);

		// Placeholder {0} becomes the service mailbox, used as both the mailto target and the link
		// text, and {1} becomes the upgrade URL.
		String message = NLS.bind(
				"You are currently using a trial account with limited access time.<br />" +
						"You can upgrade your Test Center Developer account by clicking <a href=\"{1}\" target=\"_blank\">here</a> " +
						"or by contacting us at <a href=\"mailto:{0}?subject=New Subscription\">{0}</a>.",
				new String[]
				{ "customer-service@vendor.example", buyNowURL });

		int messageType = JOptionPane.INFORMATION_MESSAGE;

		JOptionPane.showMessageDialog(m_context.getMainFrame(), DialogCommon.createHtmlMessageComponent(message, false), "Convert Account",
				messageType);
	}

	@Override
	protected boolean isShowBusy()
	{
		return false;
	}

}
