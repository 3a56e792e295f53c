package com.mc.device.access.controllers;

import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.cache.ImageCache;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.DeviceIcon;
import com.mc.device.access.views.device.SmallDeviceIcon;
import com.mc.obmodel.ImageHeader;
import com.mc.ui.framework.controllers.RepaintConsumerSupport;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * The utility class for {@link DeviceController} that is responsible for
 * device icon load and display.
 * 
 */
class DeviceIconSupport {

	/**
	 * Limit on icon loads queued or running across all devices. Forced loads ignore it, so the set
	 * can grow past 50.
	 */
	private static final int MAXIMUM_ICON_QUEUE = 50;
	/**
	 * Shared by all instances and guarded by its own monitor. An entry means that instance's load
	 * is queued or running. Equality is by identity, because equals is not overridden.
	 */
	private static final Collection<DeviceIconSupport> s_iconsBeingLoaded = new HashSet<DeviceIconSupport>();
	private static final Executor s_deviceIconLoadExecutor;
	static {
		ThreadFactory factory =  new ThreadFactory() {
			public Thread newThread(Runnable r) {
				return new Thread(r, "device icon loader");
			}
		};
		// One thread, so icons load one at a time in the order they were queued.
		s_deviceIconLoadExecutor = Executors.newSingleThreadExecutor(factory);
	}
	
	private final DeviceModel m_model;
	private final DeviceAccessContext m_context;
	
	/** The component that displays device icon on this controller */
	protected final DeviceIcon m_deviceIcon;
	/** The component that displays small device icon on this controller */
	protected final SmallDeviceIcon m_smallDeviceIcon;

	/** The flag that indicates whether the device icon that is hosted by this controller is loaded */
	protected final AtomicBoolean m_deviceIconLoaded = new AtomicBoolean(false);

	protected final RepaintConsumerSupport m_deviceIconsConsumers = 
		new RepaintConsumerSupport();
	
	DeviceIconSupport(DeviceModel device, DeviceAccessContext context) {
		m_model = device;
		m_context = context;
		m_deviceIcon = new DeviceIcon();
		m_smallDeviceIcon = new SmallDeviceIcon();
	}
	
	/**
	 * Gets the device icon for this controller.
	 *
	 * @return
	 * 			The device icon for this controller
	 */
	DeviceIcon getDeviceIcon() {
		return getDeviceIcon(null);
	}
	
	/**
	 * Gets the device icon for this controller.
	 *
	 * @param consumer 
	 * 			The GUI component which will consume the device icon
	 * @return
	 * 			The device icon for this controller
	 */
	DeviceIcon getDeviceIcon(JComponent consumer) {
		addDeviceIconConsumer(consumer);
		return m_deviceIcon;
	}

	/**
	 * Returns the device icon displayed in the device list icon to the left of
	 * individual [PA] (and other such) badges.
	 * 
	 * @return The small device icon
	 */
	Icon getSmallDeviceIcon() {
		return getSmallDeviceIcon(null);
	}

	/**
	 * Returns the device icon displayed in the device list icon to the left of
	 * individual [PA] (and other such) badges.
	 * 
	 * @param consumer The component that will consume this device icon
	 * @return The small device icon
	 */
	Icon getSmallDeviceIcon(JComponent consumer) {
		addDeviceIconConsumer(consumer);
		return m_smallDeviceIcon;
	}

	/**
	 * Starts loading the device icon.
	 *
	 */
	void startLoadingDeviceIcon(boolean forceLoading) {
		String imageHeaderID = m_model.getIconID();
		boolean hasValidID = imageHeaderID != null;
		// checkCanLoadAndAdd comes last because it adds to the shared set. If it ran first and
		// another check then failed, the entry would never be removed and later loads would be
		// refused.
		if (hasValidID && !m_deviceIconLoaded.get() && checkCanLoadAndAdd(this, forceLoading)) {
			Runnable loadIconOperation = new LoadDeviceIconOperation(imageHeaderID);
			s_deviceIconLoadExecutor.execute(loadIconOperation);
		}
	}
	
	/**
	 * Adds the consumer for the device icon model.
	 * 
	 * @param consumer
	 *            The consumer for the device icon model.
	 */
	void addDeviceIconConsumer(JComponent consumer) {
		m_deviceIconsConsumers.addConsumer(consumer);
	}

	// -------------------------------------------------------------------------
	// Protected methods
	// -------------------------------------------------------------------------
	
	/**
	 * Update these icons on all consumer components
	 */
	protected void refreshSmallIcon() {
		// Does nothing until the model is loaded.
		if (m_model.isLoaded()) {
			m_smallDeviceIcon.setLocked(m_model.isLocked());
			m_smallDeviceIcon.setWaiting(m_model.isWaitedFor());
			// Update icon consumer components
			refreshDeviceIconConsumers();
		}
	}

	// -------------------------------------------------------------------------
	// Privates
	// -------------------------------------------------------------------------
	
	private void refreshDeviceIconConsumers() {
		m_deviceIconsConsumers.refreshConsumers();
	}

	private static void removeLoadedIcon(DeviceIconSupport iconSupport) {
		synchronized (s_iconsBeingLoaded) {
			s_iconsBeingLoaded.remove(iconSupport);
		}
	}

	private static boolean checkCanLoadAndAdd(
			DeviceIconSupport iconSupport, boolean forceLoad) {
		// The contains check and the add share one lock, so two threads cannot queue the same
		// instance twice.
		synchronized (s_iconsBeingLoaded) {
			if (s_iconsBeingLoaded.contains(iconSupport)) {
				return false;
			}
			else {
				if (forceLoad) {
					s_iconsBeingLoaded.add(iconSupport);
					return true;
				}
				else if (s_iconsBeingLoaded.size() < MAXIMUM_ICON_QUEUE) {
					s_iconsBeingLoaded.add(iconSupport);
					return true;
				}
				else {
					return false;
				}
			}
		}
	}

	// -------------------------------------------------------------------------
	// Contained classes
	// -------------------------------------------------------------------------
	
	/*
	 * The load device icon task, which is not executed immediately, but it is queued up so 
	 * that we do not load too many device icons in parallel. 
	 * 
	 */
	private class LoadDeviceIconOperation implements Runnable {
		
		private final String m_imageHeaderID;
		
		LoadDeviceIconOperation(String imageHeaderID) {
			m_imageHeaderID = imageHeaderID;
		}

		public void run() {
			try {
				// First load the image header so we can find out what image to load
				m_context.getDataAccess().loadCollection(ImageHeader.class, m_imageHeaderID);
				
				// Then load the image itself
				ImageHeader imageHeader = (ImageHeader) m_context.getDataAccess().findObject(ImageHeader.class, m_imageHeaderID);
				if (imageHeader != null) {
					byte[] bytesIconImage = ImageCache.loadImage(imageHeader);
					m_deviceIcon.setDeviceIcon(ImageUtil.getBufferedImage(bytesIconImage));
					// m_deviceIconLoaded is set only on success. After a failure the flag stays
					// false, so a later call can queue the icon again.
					m_deviceIconLoaded.set(true);
					// Refresh icons only after successfully loading it
					refreshDeviceIconConsumers();
				}
				else {				
					// Thrown only to reach the catch below, which logs it. The instance is still
					// removed from the set afterwards.
					throw new RuntimeException("Programming error: no image header loaded for ID " + m_imageHeaderID);
				}
			}
			catch (Exception e) {
				Log.error("Unable to load device icon for ID " + m_imageHeaderID, e);
			}
			// Runs after success or after a caught exception. It frees the queue slot and allows
			// another request for this instance.
			removeLoadedIcon(DeviceIconSupport.this);
		}
	}

}
