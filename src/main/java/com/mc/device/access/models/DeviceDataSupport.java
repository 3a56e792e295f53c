package com.mc.device.access.models;

import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.net.NetMessage;
import com.mc.netobjects.DeviceDataUpdate;
import com.mc.netobjects.DeviceUsageTip;
import com.mc.netobjects.DeviceUsageTipsRequest;
import com.mc.netobjects.DeviceUsageTipsResponse;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class saves all the device dynamic data, the data like Known Issues,
 * Usage Tips etc. which are retrieved from the device manager.
 */
public class DeviceDataSupport {
	/**
	 * TIPS_TIMEOUT value sets the timeout value while retrieving
	 * device's usage tips from the DM
	 */
	private static final int TIPS_TIMEOUT = 10;

	/**
	 * m_deviceModel represents the DeviceModel class object reference
	 */
	private final DeviceModel m_deviceModel;

	/**
	 * m_context represents the DeviceAccessContext object reference
	 */
	private final DeviceAccessContext m_context;

	/**
	 * m_isGhosted is set if the device is reported as ghosted
	 */
	private boolean m_isGhosted = false;

	/**
	 * m_hasKnownIssues is set if the device has known issues
	 */
	private boolean m_hasKnownIssues = false;

	/**
	 * m_hasUsageTips is set if the device manager has device usage tips
	 */
	private boolean m_hasUsageTips = false;

	/**
	 * m_usageTips variable stores the usage tips of the device
	 */
	private String m_usageTips = null;

	/**
	 * m_tipsLoaded is set if the usage tips for the device is loaded
	 */
	private boolean m_tipsLoaded = false;

	/**
	 * m_knownIssues variable stores the known issues of the device
	 */
	private String m_knownIssues = "";

	/**
	 * m_tipsLoading is set while the usage tips are being loaded
	 */
	private AtomicBoolean m_tipsLoading = new AtomicBoolean(false);

	/**
	 * 
	 * Constructor is declared with the below parameters
	 * 
	 * @param deviceModel
	 *            Represents DeviceModel class object
	 * @param context
	 *            Represents DeviceAccessContext interface object
	 */
	DeviceDataSupport(DeviceModel deviceModel, DeviceAccessContext context) {
		m_deviceModel = deviceModel;
		m_context = context;
	}

	/**
	 * Method to retrieve the device usage tips
	 * 
	 * @return : Returns the usage tips of the device
	 */
	public String retrieveUsageTips() {
		// Tips are fetched only if the last data update reported them. Otherwise this returns null
		// without any network call.
		if (m_hasUsageTips) {
			// A failed or empty fetch leaves m_tipsLoaded false, so every later call asks the
			// device manager again.
			if (m_tipsLoaded == false) {
				loadUsageTips();
			}
			return m_usageTips;
		}
		return null;
	}

	/**
	 * Method to retrieve the boolean value to check whether the device has
	 * known issues
	 * 
	 * @return returns the status value
	 */
	boolean hasKnownIssues() {
		return m_hasKnownIssues;
	}

	/**
	 * Method to retrieve the value whether the device is ghosted
	 * 
	 * @return : Returns the status value
	 */
	public boolean isGhosted() {
		return m_isGhosted;
	}

	/**
	 * Method to retrieve the known issues of the device
	 * 
	 * @return : Returns the known issues
	 * 
	 */
	String getKnownIssues() {
		return m_knownIssues;
	}

	/**
	 * Method to retrieve the value whether device has usage tips or not
	 * 
	 * @return : returns true if device has usage tips. false otherwise
	 */
	boolean hasUsageTips() {
		return m_hasUsageTips;
	}

	/**
	 * Method to update the device specific details by saving
	 * the below details
	 * 
	 * @param deviceDataUpdate
	 *            represent received device details
	 */
	void handleDeviceDataUpdate(DeviceDataUpdate deviceDataUpdate) {
		// m_tipsLoaded and m_usageTips are not reset here, so tips already fetched stay cached
		// across later updates.
		m_hasKnownIssues = deviceDataUpdate.getHasKnownIssues();
		m_hasUsageTips = deviceDataUpdate.getHasUsageTips();
		m_isGhosted = deviceDataUpdate.getIsGhosted();
		m_knownIssues = deviceDataUpdate.getKnownIssueData();

	}

	/**
	 * Method to load the device usage tips from device manager before reading
	 */
	private synchronized void loadUsageTips() {
		// Callers load one at a time: a concurrent caller waits for the running load and then
		// finds the tips loaded, so it returns them too.
		if (m_tipsLoading.compareAndSet(false, true) && m_tipsLoaded == false) {
			DeviceUsageTipsRequest requset = new DeviceUsageTipsRequest();
			requset.setServerToken(m_deviceModel.getDeviceIF().getServerToken());
			requset.setDeviceMCD(m_deviceModel.getMCD());
			// Blocks the calling thread until a reply arrives or the TIPS_TIMEOUT limit passes.
			NetMessage response = requset.sendSync(m_context.getDataAccess().getDataNetwork(), TIPS_TIMEOUT);
			DeviceUsageTipsResponse usageTipsResponse = DeviceUsageTipsResponse.factory(response);
			if (usageTipsResponse != null) {
				DeviceUsageTip usageTip = usageTipsResponse.getDeviceUsageTip();
				if (usageTip != null && usageTip.getUsageTipHTML() != null) {
					m_usageTips = new String(usageTip.getUsageTipHTML());
					// Only a non-null HTML body marks the tips as loaded. An empty tip is retried
					// on the next read.
					m_tipsLoaded = true;
				} else {
					m_usageTips = null;
				}
			} else {
				// A null message is reported as a timeout. Any other message the factory rejects
				// is logged with its type.
				String reason = (response == null) ? "network timeout" : "unexpected response (" + response.getMessageType() + ")";
				Log.error("Unable to retrieve device usage tips for MCD " + m_deviceModel.getMCD() + ": " + reason);
				m_usageTips = null;
			}
		}
		// else already loading or loaded
		m_tipsLoading.set(false);
	}

}
