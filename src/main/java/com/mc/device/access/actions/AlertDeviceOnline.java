/*
 * The confirmation dialog and both result dialogs show the device icon from the device's
 * controller. The request carries the current user's customer and user ids, the one-time alert
 * type code and the device MCD. It is sent synchronously, and the response's success flag picks
 * between the confirmation and the error message.
 */
package com.mc.device.access.actions;

import com.mc.common.lookup.AlertType;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.netobjects.DeviceSearchAlertRequest;
import com.mc.netobjects.DeviceSearchAlertResponse;
import com.mc.obmodel.Muser;
import com.mc.studio.DAStudioContext;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.eclipse.osgi.util.NLS;

/**
 * When the user confirms, sends a request for a one-time alert email that is sent when the device comes back online.
 */
public class AlertDeviceOnline extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	public AlertDeviceOnline(DeviceModel _device, DAStudioContext _context)
	{
		super("Send Alert When Back Online...", _device, _context);
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		String deviceName = m_device.getDeviceName();

		String dlgTitle = Messages.MSG_COMPONENT_SET_ALERT_FOR_DEVICE;

		String setAlertOption = Messages.MSG_COMPONENT_SET_ALERT_2;
		String cancelOption = Messages.MSG_COMPONENT_CANCEL_24;

		String setAlertBody = NLS.bind(Messages.MSG_COMPONENT_HTMLBODYFONT_FACESAN_SERIF_SIZE3SEND_ME_A_ONE_TIME_ALERT_EMAIL_WHEN_BRB0, deviceName);

		String confirmationBody = NLS.bind(Messages.MSG_COMPONENT_HTMLBODYFONT_FACESAN_SERIF_SIZE3YOU_WILL_RECEIVE_A_ONE_TIME_ALERT_WHEN_BRB,
				deviceName);

		String errorSavingAlert = NLS.bind(Messages.MSG_COMPONENT_HTMLBODYFONT_FACESAN_SERIF_SIZE3_ERROR_WHILE_SAVING_ALERT, deviceName);

		// The cast requires the context given to the constructor to be a DeviceAccessContext; it
		// is needed to reach the device controller for the icon.
		DeviceAccessContext daContext = (DeviceAccessContext) m_context;

		// Set Alert is the first option, so choosing it returns index 0, which equals
		// JOptionPane.OK_OPTION. Cancel returns 1 and closing the dialog returns -1, and both skip
		// the request.
		if (JOptionPane.showOptionDialog(m_context.getMainFrame(), setAlertBody, dlgTitle,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, daContext.retreiveController(m_device).getDeviceIcon(),
				new String[]
				{ setAlertOption, cancelOption }, setAlertOption) == JOptionPane.OK_OPTION)
		{
			DeviceSearchAlertRequest request = new DeviceSearchAlertRequest();
			Muser user = m_context.getDataAccess().getMuser();
			request.setCustomerID(user.getCustomerID());
			request.setMuserID(user.getID());
			request.setAlertType(AlertType.ONE_TIME_DEVICE_ALERT.getCode());
			request.setDeviceMCD(m_device.getMCD()); // Device MCD

			// This blocks the calling thread until a reply arrives or the timeout argument of
			// 30000 runs out.
			NetMessage message = request.sendSync(m_context.getDataAccess().getDataNetwork(), 30000);
			DeviceSearchAlertResponse response = DeviceSearchAlertResponse.factory(message);

			// When no response can be built, the method ends without showing any dialog.
			if (response != null)
			{
				if (response.getSuccess())
				{
					JOptionPane.showMessageDialog(m_context.getMainFrame(), confirmationBody, dlgTitle, JOptionPane.INFORMATION_MESSAGE,
							daContext.retreiveController(m_device).getDeviceIcon());
				}
				else
				{
					// A null icon makes JOptionPane use its default error icon.
					JOptionPane.showMessageDialog(m_context.getMainFrame(), errorSavingAlert, dlgTitle, JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}
	}

}
