/*
 * Builds the DeviceModel entries held by DeviceModelManager from package and device data, and
 * keeps them loaded as data arrives. initialize() first creates models for every device listed in
 * the tracked package instances, then attaches one listener for added Device objects and one for
 * successful logins. startLoadingDeviceDescriptors() then works on a background task: it requests
 * descriptors package by package, marks tracked models that no package returned as invalid, may
 * request the full Device objects, and finally asks for device updates and retained devices. The
 * invalid-model map and the creation lock are shared by the background task and the listener
 * callbacks, so initialize() must run first for the object listener to see the responses.
 */
package com.mc.device.access;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceDescriptorInformation;
import com.mc.device.access.utils.PackageInstanceLoadComparator;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.DeviceDescriptor;
import com.mc.netobjects.LoginResponse;
import com.mc.netobjects.PackageDeviceRequest;
import com.mc.netobjects.PackageDeviceResponse;
import com.mc.netobjects.SendDeviceUpdate;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Device;
import com.mc.obmodel.PackageInstance;
import com.mc.obmodel.PackageInstanceDevice;
import com.mc.obmodel.callback.IDataAdded;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceModelLoader
{
	private final DeviceModelManager m_deviceModelManager;
	
	private final DeviceAccessContext m_context;
	
	/**
	 * Makes the look-up-or-create in handleDeviceDefinitionLoaded atomic between the loading task
	 * and the data listener thread; without it both could create and announce a separate model for
	 * the same ID.
	 */
	private final Object m_deviceModelCreateLock = new Object();
	
	DeviceModelLoader(DeviceModelManager deviceModelManager, DeviceAccessContext context)
	{
		if(deviceModelManager == null)
			throw new IllegalArgumentException("No device model manager specified");
		
		if(context == null)
			throw new IllegalArgumentException("No context specified");
		
		m_deviceModelManager = deviceModelManager;
		m_context = context;
	}
	
	/**
	 * Clearing the invalid map first lets a later pass start from no invalid devices. Models are
	 * created from local package data before any listener is attached.
	 */
	void initialize()
	{
		m_invalideDeviceModels.clear(); 
		
		// Load the list of available devices as soon as possible
		this.loadDeviceDefinitions();
		
		// Attach the device object listener
		this.attachDeviceObjectListener();
		
		// Listen for Reconnect Event
		this.attachReconnectListener();
	}
	
	void startLoadingDeviceDescriptors()
	{
		// Schedule the device descriptor / object loading in a separate thread
		m_context.getBackgroundTaskManager().executeTask("load devices", new Runnable() {
			@Override
			public void run()
			{
				// When hasResourceManager() is false, only the descriptors are loaded; otherwise
				// the full Device objects are also requested after the invalid devices have been
				// marked.
				boolean canLoadDescriptorsOnly = !hasResourceManager();

				ArrayList<Integer> validDeviceIDs = null;
				if(canLoadDescriptorsOnly)
				{
					validDeviceIDs = loadDeviceDescriptors();
					cleanDevices(validDeviceIDs);
				}
				else
				{
					validDeviceIDs = loadDeviceDescriptors();
					cleanDevices(validDeviceIDs);
					loadDeviceObjects();
				}
				
				// Runs in both branches, after the descriptor pass has released the manager's
				// latch.
				requestDeviceUpdates();
				
				// Relies on DeviceModelManager.initialize() creating the retained-devices support
				// before it creates this loader.
				m_deviceModelManager.getRetainedDevicesSupport().requestRetainedDevices();
			}
		});
	}
	
	// Tracked devices which weren't returned by any package
	Map<Integer,DeviceModel> m_invalideDeviceModels = new ConcurrentHashMap<Integer,DeviceModel>();
	
	/**
	 * Marks each tracked model whose ID came back in no descriptor response. For example, tracked
	 * IDs 5, 7 and 9 with 5 and 9 returned put 7 in the invalid map; the model stays tracked in
	 * the manager, but every later descriptor or object load for it is skipped.
	 */
	private void cleanDevices(ArrayList<Integer> validDeviceIDs) {
		for(DeviceModel deviceModel : m_deviceModelManager.getAllDevices())
		{
			if(!validDeviceIDs.contains(deviceModel.getDeviceID()))
				m_invalideDeviceModels.put(deviceModel.getDeviceID(), deviceModel);
		}
	}
	
	/**
	 * Called by DeviceModelManager.loadDevice(). An invalid device returns silently here, so that
	 * caller then sees an unloaded model and throws. Otherwise the Device is loaded and awaited
	 * with a limit of 30 (in findObjectWait's units); a missing Device is a hard failure.
	 */
	void loadDeviceObject(int deviceID)
	{
		if(deviceID < 0)
			throw new IllegalArgumentException("Invalid device ID specified: " + deviceID);

		// Skip devices which were marked as invalid
		if(m_invalideDeviceModels.get(deviceID) != null)
		{
			return;
		}
		
		m_context.getDataAccess().loadCollection(Device.class, deviceID);
		final Device device = m_context.getDataAccess().findObjectWait(Device.class, deviceID, 30);
		if(device == null)
			throw new RuntimeException("Programming error: unable to load device " + deviceID);
		
		// Reuses the model created during the definition pass, or creates one if this ID was not
		// in any tracked package.
		DeviceModel deviceModel = handleDeviceDefinitionLoaded(device.getID());
		handleDeviceObjectLoaded(deviceModel, device);
	}
	
	/**
	 * Works only from package instances already tracked locally, with no network call. Each model
	 * records every package that lists it; IDs of zero or below are logged and skipped.
	 */
	private void loadDeviceDefinitions()
	{
		PackageInstance[] packages = m_context.getDataAccess().getTrackingObjects(PackageInstance.class);
		for(PackageInstance packageInstance : packages)
		{
			for(PackageInstanceDevice packageDevice : packageInstance.getPackageInstanceDevices())
			{
				int deviceID = packageDevice.getDeviceID();
				if(deviceID > 0)
				{
					DeviceModel deviceModel = handleDeviceDefinitionLoaded(deviceID);
					deviceModel.addDevicePackage(packageDevice.getPackageInstanceID());
				}
				else
					Log.error("Found device with negative ID (\"" + deviceID +
							"\") in package instance " + packageInstance.getID());
			}
		}
	}
	
	private void attachDeviceObjectListener()
	{
		// Every added data object reaches this callback; only Device objects are handled, which
		// includes those delivered by the requests in loadDeviceObjects().
		m_context.getDataAccess().addListener(new IDataAdded() {
			@Override
			public void eventObjectAdded(DataObject dataObject)
			{
				if(dataObject instanceof Device)
				{
					Device device = (Device)dataObject;
					DeviceModel deviceModel = handleDeviceDefinitionLoaded(device.getID());
					handleDeviceObjectLoaded(deviceModel, (Device)dataObject);
				}
			}
		});
	}
	
	/**
	 * Returns every device ID that any package reported, and these become the valid set for
	 * cleanDevices(). A device in several packages takes its descriptor from the first package in
	 * the sorted order; later packages only add their package ID.
	 */
	private ArrayList<Integer> loadDeviceDescriptors()
	{
		// Load the packages in the order defined by PackageInstanceLoadComparator
		PackageInstance[] packages = m_context.getDataAccess().getTrackingObjects(PackageInstance.class);
		Arrays.sort(packages, new PackageInstanceLoadComparator(m_deviceModelManager));
		ArrayList<Integer> retrievedDeviceIDs = new ArrayList<Integer>();
		for(PackageInstance packageInstance : packages)
		{
			int packageID = packageInstance.getID();
			try
			{
				PackageDeviceRequest packageDevicesRequest = new PackageDeviceRequest();
				packageDevicesRequest.setLoadDefinitionOnly(true);
				packageDevicesRequest.setPackageID(packageID);
				// Blocks this background thread for each package in turn, with a limit of 300 in
				// sendSync's units.
				NetMessage response = packageDevicesRequest.sendSync(m_context.getDataAccess().getDataNetwork(), 300);
				PackageDeviceResponse packageDeviceResponse = PackageDeviceResponse.factory(response);
				if(packageDeviceResponse != null)
				{
					for(DeviceDescriptor deviceDescriptor : packageDeviceResponse.getDeviceDescriptor())
					{
						handleDeviceDescriptorLoaded(
								deviceDescriptor.getDeviceID(),
								deviceDescriptor.getMCD(),
								deviceDescriptor.getDeviceTypeID(),
								new DeviceDescriptorInformation(deviceDescriptor),
								packageID);
						// The ID is recorded even when the device was already marked invalid and
						// its descriptor was skipped.
						retrievedDeviceIDs.add(deviceDescriptor.getDeviceID());
					}
				}
				else
					Log.error("Unable to load device information for package " + packageID);
			}
			catch(Throwable e)
			{
				// A failure in one package is logged and the loop continues with the next, so one
				// bad package does not stop the others.
				Log.error("Unable to to load devices in package " + packageID, e);
			}
		}
		
		// The manager's latch is released even if every package failed, so callers waiting in
		// getDevice(mcd) are not held until their timeout.
		m_deviceModelManager.handleAllDeviceDescriptorsLoaded();
		return retrievedDeviceIDs;
	}
	
	private void loadDeviceObjects()
	{
		PackageInstance[] packages = m_context.getDataAccess().getTrackingObjects(PackageInstance.class);
		Arrays.sort(packages, new PackageInstanceLoadComparator(m_deviceModelManager));
		for(PackageInstance packageInstance : packages)
		{
			int packageID = packageInstance.getID();
			PackageDeviceRequest packageDevicesRequest = new PackageDeviceRequest();
			// A full-object request, sent without waiting; each Device in the reply arrives
			// through the listener from attachDeviceObjectListener().
			packageDevicesRequest.setLoadDefinitionOnly(false);
			packageDevicesRequest.setPackageID(packageID);
			packageDevicesRequest.send(m_context.getDataAccess().getDataNetwork());
			// Device object will be loaded during the processing of the server response
			// and eventObjectAdded() will be invoked
		}
		
		// Has no further effect here, because loadDeviceDescriptors() has already counted the
		// latch down to zero.
		m_deviceModelManager.handleAllDeviceDescriptorsLoaded();
	}
	
	/**
	 * Returns the model tracked for the ID, or creates, tracks and announces a new one. The
	 * tracked event fires while the lock is held, so its listeners run inside it.
	 */
	private DeviceModel handleDeviceDefinitionLoaded(int deviceID)
	{
		synchronized(m_deviceModelCreateLock)
		{
			DeviceModel existingDevice = m_deviceModelManager.getDeviceForID(deviceID);
			if(existingDevice == null)
			{
				DeviceModel newDeviceModel = new DeviceModel(deviceID, m_context);
				m_deviceModelManager.trackDeviceModel(newDeviceModel);
				m_deviceModelManager.getDeviceEventSupport().fireDeviceTracked(newDeviceModel);
				return newDeviceModel;
			}
			
			return existingDevice;
		}
	}

	private void handleDeviceDescriptorLoaded(
			int deviceID,
			int deviceMCD,
			int deviceTypeID,
			DeviceDescriptorInformation descriptorInformation,
			int sourcePackageID)
	{
		// Skip devices which were marked as invalid
		if(m_invalideDeviceModels.get(deviceID) != null)
		{
			return;
		}

		DeviceModel deviceModel = handleDeviceDefinitionLoaded(deviceID);
		if(deviceModel == null)
			throw new IllegalStateException("Unable to info of device " + deviceID + ": unable to find model");
		
		// The first descriptor seen wins; later calls for the same device do not overwrite its
		// MCD, type or information.
		if(!deviceModel.isDescriptorLoaded())
		{
			deviceModel.setDeviceInformation(deviceMCD, deviceTypeID, descriptorInformation);
			m_deviceModelManager.getDeviceEventSupport().fireDeviceDescriptorLoaded(deviceModel);
		}		
		
		// An update event fires only when the package is new for this model, so a repeated
		// descriptor from the same package fires nothing.
		if(!deviceModel.isIncludedInPackage(sourcePackageID))
		{
			deviceModel.addDevicePackage(sourcePackageID);
			m_deviceModelManager.getDeviceEventSupport().fireDeviceUpdated(deviceModel);
		}
	}

	
	/**
	 * Completes a model from its Device object once. A second Device for an already loaded model
	 * is only logged.
	 */
	private void handleDeviceObjectLoaded(DeviceModel deviceModel, Device device)
	{
		// Skip devices which were marked as invalid
		if(m_invalideDeviceModels.get(device.getID()) != null)
		{
			return;
		}

		if(!deviceModel.isLoaded())
		{
			Log.debug3("DeviceModelLoader", "Processing device object for " + deviceModel + "...");
			// When no descriptor response covered the device, the Device object supplies it: its
			// jumper position is used as the MCD, -1 is passed as the source package, and the
			// packages are then copied from the device's own package links.
			if(!deviceModel.isDescriptorLoaded())
			{
				this.handleDeviceDescriptorLoaded(
						device.getID(),
						device.getJumperPosition(),
						device.getDeviceTypeID(),
						new DeviceDescriptorInformation(device),
						-1);
				                
				for(PackageInstanceDevice packageInstanceDevice : device.getPackageInstanceDevices())
					deviceModel.addDevicePackage(packageInstanceDevice.getPackageInstanceID());
			}
			
			// The ensemble manager must supply an interface for the device; otherwise the model is
			// left unloaded and an exception is thrown.
			DeviceIF deviceIF = m_deviceModelManager.getDeviceIF(device);
			if(deviceIF == null)
				throw new IllegalStateException("Unable to update state of device " + device + ": unable to find device IF");
			
			deviceModel.setDevice(device, deviceIF);
			// The event listener is attached before the loaded event fires, so handlers of that
			// event already receive the device's later events.
			m_deviceModelManager.getDeviceEventSupport().attachDeviceEventListener(deviceModel);
			m_deviceModelManager.getDeviceEventSupport().fireDeviceLoaded(deviceModel);
			Log.debug3("DeviceModelLoader", deviceModel + " is fully loaded");
		}
		else
			Log.error(device + " is already loaded. Unable to process eventObjectAdded() event again.");
	}
	
	private void requestDeviceUpdates()
	{
		SendDeviceUpdate sendDeviceUpdate = new SendDeviceUpdate();
		// Sent without waiting; its replies are handled elsewhere.
		sendDeviceUpdate.send(m_context.getDataAccess().getDataNetwork());
	}

	private void attachReconnectListener()
	{
		m_context.getDataAccess().getDataNetwork().addMessageListener(new INetMessageEvent() {
			@Override
			public void netMessageCompleteEvent(NetSession netSession, NetMessage newMessage)
			{
				// Every completed network message is checked; only a successful LoginResponse, for
				// example after a reconnect, triggers a new update request.
				LoginResponse loginResponse = LoginResponse.factory(newMessage);
				if(loginResponse != null && loginResponse.getSuccess())
				{
					requestDeviceUpdates();
				}
				
			}
		});
	}

	/**
	 * Decides from the customer model. Without the DOS feature it is false. With DOS and a non-DA
	 * customer it is true. A DA customer also needs either AUTOMATION with a Pro license whose
	 * trial has not expired (or a support user), or MONITORING with a support user. Any exception
	 * yields false.
	 */
	private boolean hasResourceManager()
	{
		try
		{
			if (!StaticCustomerModel.isFeatureAvailable(DAFeature.DOS))
				return false;
			
			if (!StaticCustomerModel.isDA() && StaticCustomerModel.isFeatureAvailable(DAFeature.DOS))
				return true;
			
			if (StaticCustomerModel.isFeatureAvailable(DAFeature.AUTOMATION) && ((StaticCustomerModel.isHavingDAProLicense() &&
					!StaticCustomerModel.isCustomerTrialExpired())||
					StaticCustomerModel.isRoleSupportUser()))
				return true;
			
			if(StaticCustomerModel.isDA() && StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING) &&
					StaticCustomerModel.isRoleSupportUser())
				return true;
			
			return false;
		}
		catch (Exception e)
		{
			return false;
		}
	}

}
