/*
 * Holds an immutable snapshot of a device's hardware switches, orientation, virtual port type and
 * software connection state. Callers either take the all-off default or build one from a DeviceIF
 * and a HardwareControl.
 */
package com.mc.device.access.models;

import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.DeviceIF;
import com.mc.netobjects.HardwareControl;

public class DeviceHardwareState {
	public final Orientation orientation;
	public final boolean isChargerConnected;
	public final boolean isBatteryConnected;
	public final boolean isLowBatteryConnected;
	public final boolean isDataCable;
	public final String virtualPortType;
	public final boolean isCameraLightOn;
	public final boolean isRFSwitchOn;
	public final BridgeConnectionState softwareConnectionState;

	public DeviceHardwareState(
		Orientation orientation,
		boolean isChargerConnected,
		boolean isBatteryConnected,
		boolean isLowBatteryConnected,
		boolean isDataCable,
		String virtualPortType,
		boolean isCameraLightOn,
		boolean isRFSwitchOn,
		BridgeConnectionState softwareConnectionState
	) {
		this.orientation = orientation;
		this.isChargerConnected = isChargerConnected;
		this.isBatteryConnected = isBatteryConnected;
		this.isLowBatteryConnected = isLowBatteryConnected;
		this.isDataCable = isDataCable;
		this.virtualPortType = virtualPortType;
		this.isCameraLightOn = isCameraLightOn;
		this.isRFSwitchOn = isRFSwitchOn;
		this.softwareConnectionState = softwareConnectionState;
	}

	/**
	 * The fallback state has orientation OPEN, every switch false, no port type and connection
	 * state ERROR.
	 */
	public static DeviceHardwareState createDefaultState() {
		return new DeviceHardwareState(
			Orientation.OPEN,
			false,
			false,
			false,
			false,
			null,
			false,
			false,
			BridgeConnectionState.ERROR
		);
	}

	/**
	 * Orientation.valueOf requires the device's orientation string to exactly match an Orientation
	 * constant name, or it throws. Some names are mapped rather than copied: wall power becomes
	 * isChargerConnected, and the bright LED becomes isCameraLightOn.
	 */
	public static DeviceHardwareState createDeviceHardwareState(DeviceIF device, HardwareControl hardwareControl) {
		return new DeviceHardwareState(
			Orientation.valueOf(device.getOrientationState()),
			hardwareControl.getEnableWallPower(),
			hardwareControl.getEnableBattery(),
			hardwareControl.getEnableLowBattery(),
			hardwareControl.getEnableDataCable(),
			device.getVirtualPortType(),
			hardwareControl.getEnableBrightLED(),
			hardwareControl.getEnableRfSwitch(),
			device.getConnectionState()
		);
	}
}
