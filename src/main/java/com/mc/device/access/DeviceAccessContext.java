/*
 * Tracks one DeviceController per DeviceModel and serves as the process-wide default context for
 * device access. The constructor subscribes to the DeviceModelManager, so added, hidden and
 * updated events flow into the private handlers, which create, unload or refresh controllers in
 * m_devices under that map's lock. The constructor also builds the application, audio, time and
 * phone resource managers, registers the acquire and wait-for-device managers, and installs itself
 * as the default context, which can happen only once per process. Static callers reach the
 * instance through getDefaultContext.
 */
package com.mc.device.access;

import com.mc.afsclient.AFSProjectManager;
import com.mc.api.util.NameUtils;
import com.mc.common.TimeManager;
import com.mc.common.util.CollectionUtils;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.acquisition.AcquireDeviceManager;
import com.mc.device.access.features.acquisition.WaitForDeviceManager;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.projectHelper.ProjectInformationHelper;
import com.mc.device.access.utils.DeviceStateListenerAdapter;
import com.mc.device.access.utils.phone_resources.PhoneResourceManager;
import com.mc.studio.DAStudioContext;
import com.mc.studio.MainFrame;
import com.mc.studio.MainFrameLite;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.PropertyTracker;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DeviceAccessContext extends DAStudioContext {

	/**
	 * Guarded by synchronizing on the map itself. Every read or write below takes that lock, and
	 * controller calls and events run only after it is released.
	 */
	private final Map<DeviceModel, DeviceController> m_devices = new HashMap<DeviceModel, DeviceController>();
	
	/**
	 * Walks the default context's controllers in the order getDevices yields them. Returns the
	 * screen rectangle of the first one whose model is locked and whose rectangle is non-null, or
	 * null when none qualifies; throws if no default context has been set.
	 */
	public static Rectangle getScreenRectangle()
	{
	  Collection<DeviceController> c = s_defaultContext.getDevices();
	  for (DeviceController deviceController : c) {
		if (deviceController.getModel().isLocked() && deviceController.getDeviceScreenRectangle()!=null)
		{
		  return deviceController.getDeviceScreenRectangle();
		}
	  }
	  return null;
	}

	
	/**
	 * Volatile so that a context set on one thread is seen by static lookups on others; it is
	 * assigned once, by setDefaultContext.
	 */
	protected static volatile DeviceAccessContext s_defaultContext = null;
		
	private final DeviceModelManager m_deviceModelManager;
	private final ApplicationManager m_applicationManager;
	private final AudioManager m_audioManager;
	private final TimeManager m_timeManager;
	
	private PhoneResourceManager m_phoneResourceManager;

	private ProjectInformationHelper m_projectInformationHelper;
	
	private Rectangle m_screenRect;
	
	public DeviceAccessContext(MainFrame mainFrame, PropertyTracker propertyTracker, DeviceModelManager deviceModelManager) {
		super(mainFrame, propertyTracker);
		
		if (deviceModelManager == null) throw new IllegalArgumentException("No device model manager specified");
		m_deviceModelManager = deviceModelManager;
		m_deviceModelManager.addDeviceStateListener(new DeviceStateListenerAdapter() {
			
			@Override
			public void deviceAdded(DeviceModel device) {
				handleDeviceAdded(device);
			}
			
			@Override
			public void deviceHidden(DeviceModel device) {
				handleDeviceHidden(device);
			}
			
			@Override
			public void deviceUpdated(DeviceModel device) {
				handleDeviceUpdated(device);
			}
		});
		
		m_applicationManager = new ApplicationManager(this);
		m_applicationManager.initialize();
		
		m_audioManager = new AudioManager(this);
		m_audioManager.initialize();
		
		m_timeManager = new TimeManager(getDataAccess());

		m_phoneResourceManager = new PhoneResourceManager();
		
		putObject(AcquireDeviceManager.class, new AcquireDeviceManager(this));
		putObject(WaitForDeviceManager.class, new WaitForDeviceManager(this));
		
		// Must come before the lite branch below, which reaches this instance through
		// getDefaultContext and would otherwise hit its not-set exception. A second construction
		// in the same process throws here.
		setDefaultContext(this);
		
		
		// Only a MainFrameLite gets a project information helper; for other frames
		// getProjectInformationHelper returns null.
		if (mainFrame instanceof MainFrameLite) {
			
			showOneDeviceTab=true;
			
			AFSProjectManager m_projectManager= new AFSProjectManager(getDefaultContext().getDataAccess().getDataNetwork(),getDefaultContext().getDataAccess().getMuser().getLastName(),NameUtils.getWorkspaceFolder(getDefaultContext().getDataAccess()).getAbsolutePath());
			   m_projectInformationHelper= new ProjectInformationHelper(getDataAccess(),m_projectManager);
			  m_projectManager.registerInterestInPublishEvents();
		}  
	}

	
	
	public ProjectInformationHelper getProjectInformationHelper() {
		return m_projectInformationHelper;
	}



	public DeviceModelManager getDeviceManager() {
		return m_deviceModelManager;
	}
	
	public AudioManager getAudioManager() {
		return m_audioManager;
	}
	
	public TimeManager getTimeManager() {
		return m_timeManager;
	}
	
	public ApplicationManager getApplicationManager() {
		return m_applicationManager;
	}
	
	public PhoneResourceManager getPhoneResourceManager(){
		return m_phoneResourceManager;
	}


	/**
	 * getScreenRectangle and the exit callback iterate this result rather than the map itself.
	 */
	public Collection<DeviceController> getDevices() {
		return CollectionUtils.copyValuesSyncronous(m_devices);
	}
	
	public DeviceController getDevice(
			DeviceModel device) {
		synchronized (m_devices) {
			return m_devices.get(device);
		}
	}
	
	/**
	 * Creates the controller inside the lock only when the model has none, so a repeated add for
	 * the same model is ignored and fires nothing. The loaded event is fired outside the lock.
	 */
	private void handleDeviceAdded(DeviceModel device) {
		DeviceController newController = null;
		synchronized (m_devices) {
			if (!m_devices.containsKey(device)) {
				newController = DeviceController.create(device, this);
				m_devices.put(device, newController);
			}
		}
		
		if (newController != null) {
			fireControllerLoaded(newController);
		}
	}
	
	/**
	 * Unloads the controller and fires the unloaded event but leaves the entry in the map.
	 * getDevice therefore still returns it, and a later add of the same model does not create a
	 * new controller.
	 */
	private void handleDeviceHidden(DeviceModel device) {
		DeviceController deviceController = null;
		
		synchronized (m_devices) {
			deviceController = m_devices.get(device);
		}
		if (deviceController != null) {
			deviceController.unloadDevice();
			fireControllerUnloaded(deviceController);
		}
	}
	
	/**
	 * A model without a controller is ignored.
	 */
	private void handleDeviceUpdated(DeviceModel device) {
		DeviceController deviceController = null;
		
		synchronized (m_devices) {
			deviceController = m_devices.get(device);
		}
		if (deviceController != null) {
			deviceController.refreshViews();
		}
	}
	
	public DeviceController retreiveController(DeviceModel device) {
		synchronized (m_devices) {
			return m_devices.get(device);
		}
	}


	
	/**
	 * Throws until a constructor has called setDefaultContext.
	 */
	public static DeviceAccessContext getDefaultContext() {
		if (s_defaultContext == null) {
			throw new RuntimeException("Programming error: default device access context was not set");
		}
		return s_defaultContext;
	}

    /**
     * Sets both the framework Context default and this class's own field. A null or second context
     * throws before either one is changed.
     */
    static void setDefaultContext(DeviceAccessContext context) {
        if (context == null) throw new IllegalArgumentException("No context specified");
        if (s_defaultContext != null) {
            throw new RuntimeException("Programming error: default context has already been set");
        }
        Context.setDefaultContext(context);
        s_defaultContext = context;
		
    }


	
	
}
