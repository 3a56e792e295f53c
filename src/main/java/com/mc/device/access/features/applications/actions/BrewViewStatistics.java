package com.mc.device.access.features.applications.actions;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IDeviceStatusEvent;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.BrewOperationRequest;
import com.mc.netobjects.BrewOperationResponse;
import com.mc.netobjects.DeviceUpdate;
import com.mc.ui.framework.deprecated.ModalProgressDialog;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeListener;

/**
 * Menu action that asks the device for Brew memory statistics and shows progress in a modal
 * dialog.
 */
public class BrewViewStatistics extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;
	private String m_titleDialog = Messages.MSG_COMPONENT_VIEW_MEMORY_STATISTICS;
	protected ModalProgressDialog m_progressDialog = null;

	public BrewViewStatistics(DeviceModel deviceModel, DeviceAccessContext context)
	{
		super(Messages.MSG_COMPONENT_VIEW_MEMORY_STATISTICS_2, deviceModel, context);
	}

	protected void execute(ActionEvent event)
	{
		// Create Task which perform Brew View Statistics
		TaskBrewStatistics task = new TaskBrewStatistics();
		m_progressDialog = new ModalProgressDialog(m_context.getMainFrame(), m_titleDialog, Messages.MSG_COMPONENT_STATISTICS,
				Messages.MSG_COMPONENT_SENDING_BREW_STATISTICS_COMMAND);
		m_progressDialog.addTask(task);
		m_progressDialog.run();
	}

	/**
	 * Runs inside the progress dialog and also listens to device status, so text shown on the
	 * device display becomes the dialog's progress message.
	 */
	private class TaskBrewStatistics implements ModalProgressDialog.Task, IDeviceStatusEvent
	{
		protected String m_message = null;
		protected int m_progress = 0;
		protected ChangeListener m_listener = null;

		public String getMessage()
		{
			return m_message;
		}

		public int getPercentComplete()
		{
			return m_progress;
		}

		public void addChangeListener(ChangeListener l)
		{
			m_listener = l;
		}

		public void run()
		{
			// Retry while the device reports a Brew exception or gives no response.
			int cnt = 6;
			// There are at most six attempts, because cnt drops only after a retryable result.
			// Attempts one to five may retry, and the sixth always reports its outcome. Attempts
			// are separated by 5000 ms pauses.
			while (cnt > 0)
			{
				boolean shouldRetry = false;
				try
				{
					// Add ourselves as device status listener to receive
					// device display notifications.
					m_device.getDeviceIF().addListener(this);

					// Notify
					notifyListener("Sending brew statistics message to the server...");

					BrewOperationRequest viewStatReq = new BrewOperationRequest();
					viewStatReq.setCommPort(m_device.getDevice().getDeviceComm());
					viewStatReq.setOperationName("ViewStatistics");
					viewStatReq.setOptionalData("nothing");
					BrewOperationResponse response = BrewOperationResponse.factory(viewStatReq.sendSync(m_device.getDeviceIF(), 300));
					// Remove us as device status listener as device display update
					// processing is done.
					m_device.getDeviceIF().removeListener(this);
					// Are we done successfully?
					if (response != null)
					{
						// A failure message containing "Brew Exception:" is retryable. Any other
						// message ends the loop and becomes the completion message.
						if (response.getFailureMessage().contains("Brew Exception:"))
						{
							if (cnt > 1)
							{
								shouldRetry = true;
							}
							else
							{
								m_progressDialog.setCompletionMessage(response.getFailureMessage());
							}
						}
						else
						{
							m_progressDialog.setCompletionMessage(response.getFailureMessage());
						}
					}
					else
					{
						// An empty response is retryable as well. On the last attempt the dialog
						// shows the "not accessible" message instead.
						if (cnt > 1)
						{
							shouldRetry = true;
						}
						else
						{
							m_progressDialog.setCompletionMessage(Messages.MSG_COMPONENT_DEVICE_NOT_ACCESSIBLE_PLEASE_TRY_AGAIN_IF_PROBLEM_PERSISTS_PLEASE_REPORT_IT_TO_THE_ADMI_5);
						}
					}

				}
				catch (Exception e)
				{
					// shouldRetry is still false here, so an exception ends the loop after it is
					// logged and reported as the completion message.
					m_device.getDeviceIF().removeListener(this);
					Log.error(e);
					e.printStackTrace();
					m_progressDialog.setCompletionMessage(e.toString());
				}
				if (!shouldRetry)
					break;
				cnt--;
				try
				{
					// An interrupt only cuts this pause short; the loop continues.
					Thread.sleep(5000);
				}
				catch (Exception e)
				{

				}
			}
		}

		public void eventDeviceLockUpdate(
				DeviceIF deviceIF,
				boolean primaryLock,
				boolean testLock,
				boolean monitorLock,
				boolean fromWaitQueue,
				boolean isRecording)
		{

		}

		public void eventDeviceDisplay(String displayText)
		{
			notifyListener(displayText);
		}

		public void eventStatusUpdate(DeviceUpdate deviceStatus)
		{

		}

		protected void notifyListener(String status)
		{
			m_message = status;
			// Each notification adds 5, capped at 100. For example, the sending notice plus
			// three display updates gives 20.
			m_progress = Math.min(100, m_progress + 5);
			// The listener receives a null event, so it must not rely on the event's source.
			if (m_listener != null)
				m_listener.stateChanged(null);
		}
	}
}
