/*
 * Builds the caption and the on/off state captions for one hardware feature of a device.
 * getDeviceHWFeatureLabels derives three property names from the feature's prefix, and getProperty
 * looks each one up in the device's software properties, falling back to fixed English text when
 * no property matches. The three strings are returned in an immutable DeviceHWFeatureLabels
 * holder.
 */
package com.mc.device.access.models;

import com.mc.common.resource.Messages;
import com.mc.obmodel.DeviceSoftwareProperty;

public class DeviceHWFeatureLabels {
	private static final String WALL_WART_BASE_STR = "HW_FEATURE_WALL_WART_";
	private static final String BATTERY_BASE_STR = "HW_FEATURE_BAT_";
	private static final String DATA_CABLE_BASE_STR = "HW_FEATURE_DATA_CABLE_";
	private static final String CAMERA_LIGHT_BASE_STR = "HW_FEATURE_CAM_LIGHT_";
	private static final String FLIP_BASE_STR = "HW_FEATURE_FLIP_";
	private static final String LABEL_STR = "LABEL";
	private static final String ON_STR = "ON";
	private static final String OFF_STR = "OFF";

	/**
	 * The declaration order must match the featureStrings array, because the prefix is looked up
	 * by ordinal; a constant added without an array entry makes the lookup throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public enum DeviceHWFeature {
		WALL_WART,
		BATTERY,
		DATA_CABLE,
		CAMERA_LIGHT,
		FLIP
	}

	// Indexed by DeviceHWFeature ordinal
	private static final String[] featureStrings = {
		WALL_WART_BASE_STR,
		BATTERY_BASE_STR,
		DATA_CABLE_BASE_STR,
		CAMERA_LIGHT_BASE_STR,
		FLIP_BASE_STR
	};

	public final String featureLabel;
	public final String onStateLabel;
	public final String offStateLabel;

	public DeviceHWFeatureLabels(String featureLabel, String onStateLabel, String offStateLabel) {
		this.featureLabel = featureLabel;
		this.onStateLabel = onStateLabel;
		this.offStateLabel = offStateLabel;
	}

	/**
	 * The properties array must not be null, since getProperty iterates it directly; an empty
	 * array yields all the defaults.
	 */
	public static DeviceHWFeatureLabels getDeviceHWFeatureLabels(DeviceHWFeature feature, DeviceSoftwareProperty[] properties) {
		String labelStr;
		String onStateLabel;
		String offStateLabel;

		// Worked example: BATTERY has ordinal 1, so the keys are HW_FEATURE_BAT_LABEL,
		// HW_FEATURE_BAT_ON and HW_FEATURE_BAT_OFF.
		String propLabelStr = featureStrings[feature.ordinal()] + LABEL_STR;
		String propOnStr = featureStrings[feature.ordinal()] + ON_STR;
		String propOffStr = featureStrings[feature.ordinal()] + OFF_STR;

		switch (feature) {
		case WALL_WART:
			labelStr = getProperty(propLabelStr, properties, "Charger");
			onStateLabel = getProperty(propOnStr, properties, "Connect");
			offStateLabel = getProperty(propOffStr, properties, "Disconnect");
			break;
		case BATTERY:
			labelStr = getProperty(propLabelStr, properties, "Battery");
			onStateLabel = getProperty(propOnStr, properties, "Connect");
			offStateLabel = getProperty(propOffStr, properties, "Disconnect");
			break;
		case DATA_CABLE:
			labelStr = getProperty(propLabelStr, properties, "Data cable");
			onStateLabel = getProperty(propOnStr, properties, "Connect");
			offStateLabel = getProperty(propOffStr, properties, "Disconnect");
			break;
		case CAMERA_LIGHT:
			labelStr = getProperty(propLabelStr, properties, "Camera light");
			onStateLabel = getProperty(propOnStr, properties, "Turn on");
			offStateLabel = getProperty(propOffStr, properties, "Turn off");
			break;
		case FLIP:
			labelStr = getProperty(propLabelStr, properties, Messages.MSG_COMPONENT_FLIP_STATE);
			onStateLabel = getProperty(propOnStr, properties, "Flip Open");
			offStateLabel = getProperty(propOffStr, properties, "Flip Closed");
			break;
		// No current enum constant reaches this branch; an unhandled constant gets empty labels
		// here instead of failing.
		default:
			labelStr = "";
			onStateLabel = "";
			offStateLabel = "";
			break;
		}

		return new DeviceHWFeatureLabels(labelStr, onStateLabel, offStateLabel);
	}

	private static String getProperty(String key, DeviceSoftwareProperty[] properties, String defaultVal) {
		// This is a linear scan per key, so each call makes three passes over the array; with
		// duplicate names, the first match wins.
		for (DeviceSoftwareProperty property : properties) {
			// Calling equals on the key means a property with a null name is skipped instead of
			// throwing.
			if (key.equals(property.getPropertyName())) {
				return property.getPropertyValue();
			}
		}
		return defaultVal;
	}
}
