/*
 * Uploads one application descriptor to the model's device through the delivery manager. It
 * enables itself only when the manager accepts the application together with the files the
 * application manager holds for it. A progress listener, if set before execute, gets a start
 * value, then completion or an error status code.
 */
package com.mc.device.access.features.applications.actions;

import com.mc.api.device.DeviceApplicationDeliveryManager;
import com.mc.api.device.exception.ApplicationDeliveryException;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;

import java.awt.event.ActionEvent;

public class UploadApplication extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	private final ApplicationDescriptor m_application;
	private final DeviceApplicationDeliveryManager m_deliveryManager;
	/**
	 * Optional and may be null; execute(ActionEvent) notifies it only when it is set, but hands it
	 * to uploadApplication either way.
	 */
	private ProgressListener m_progressListener;

	public UploadApplication(ApplicationDescriptor application, DeviceModel device, DeviceAccessContext context)
	{
		super(Messages.MSG_COMPONENT_UPLOAD_APPLICATION + application.getApplicationName(), device, context);

		m_application = application;
		m_deliveryManager = context.getApplicationManager().getDeliveryManager();
		// Upload eligibility is checked once here, against the device and file set current at
		// construction.
		setEnabled(
			m_deliveryManager.canUploadApplication(m_application,
												   m_device.getDeviceIF(),
												   context.getApplicationManager().getApplicationsFiles(application)));

	}

	public void setProgressListener(ProgressListener progressListener)
	{
		m_progressListener = progressListener;
	}

	@Override
	protected boolean isShowBusy()
	{
		return false;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		try{
		if(m_progressListener!=null)
				m_progressListener.notifyProgress(1);
		m_deliveryManager.uploadApplication(m_application, m_device.getDeviceIF(), m_progressListener);
		// Completion is reported only if uploadApplication returns without throwing.
		if(m_progressListener!=null)
				m_progressListener.notifyCompleted();
		}
	    catch(ApplicationDeliveryException ex)
	    {
	    	// A delivery failure goes to the listener as its status code and is not rethrown;
	    	// with no listener it propagates. Other exceptions still propagate.
	    	if(m_progressListener!=null)
				m_progressListener.notifyError(ex.getErrorMessage().getStatusCode());
	    	else
	    		throw ex;
	    }
	}
	/**
	 * Runs the same upload without the start and completion notifications and without catching
	 * ApplicationDeliveryException, so any delivery failure reaches the caller.
	 */
	public void execute() throws Exception
	{
		m_deliveryManager.uploadApplication(m_application, m_device.getDeviceIF(), m_progressListener);
	}
}
