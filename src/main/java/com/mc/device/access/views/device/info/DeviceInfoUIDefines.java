/*
 * Holds string constants for the titles, tooltips and field captions of the device information
 * views. Some values match literals written directly in the pages and dialog here, such as
 * "Features", "View device features", "Close", "Copy to Clipboard" and "Device Information". Those
 * literals are separate strings, so editing a constant here does not change that text. The caption
 * constants have no trailing colon, while the feature page's own labels do.
 */
package com.mc.device.access.views.device.info;

/**
 * UI defines for UIs in the com.mc.device.access.views.device.info package
 */
public class DeviceInfoUIDefines
{
	/**
	 * Title text for the device wiki view.
	 */
	public static final String DEVICE_WIKI_TITLE = "Device Wiki";
	
	public static final String TITLE_DEVICE_INFO = "DeviceAnywhere Info";
	
	/**
	 * Title and tooltip for an attributes view, followed by captions for host and server rows.
	 */
	public static final String TITLE_DEVICE_ATTRIBUTES = "Attributes";
	public static final String TEXT_HOSTNAME = "Hostname";
	public static final String TEXT_SERVER = "Server";
	
	/**
	 * Captions for device identity rows; ESN is given both in hexadecimal and in decimal form, and
	 * the feature page shows only the decimal form from the device.
	 */
	public static final String TEXT_MCD = "MCD";
	public static final String TEXT_PHONE_NUMBER = "Phone number";
	public static final String TEXT_LOCATION = "Device location";
	public static final String TEXT_ESN_HEX = "ESN (Hex)";
	public static final String TEXT_ESN_DEC = "ESN (Dec)";
	public static final String TEXT_VALUE = "Value";
	public static final String TEXT_NAME = "Name";
	public static final String TEXT_CARRIER = "Carrier";
	public static final String TEXT_UNKNOWN = "Unknown";
	public static final String TOOLTIP_DEVICE_INFO = "View internal information about the device";
	public static final String TOOLTIP_DEVICE_ATTRIBUTES = "Attributes this device has";
	
	/**
	 * Captions for SIM switch state and for the SIM's own phone number, carrier and IMEI.
	 */
	public static final String TEXT_SIM_SWITCH_CONNECTED = "SIM Switch connected";
	public static final String TEXT_SIM_SWITCH_PRESENT = "SIM Switch present";
	public static final String TEXT_LOCAL_SIM_PRESENT = "Local SIM present";
	public static final String TEXT_SIM_PHONE_NUMBER = "SIM phone number";

	public static final String TEXT_SIM_CARRIER = "SIM carrier";
	public static final String TEXT_SIM_IMEI = "SIM IMEI number";

	
	public static final String TITLE_PHONE_PROPERTIES = "Device Properties";
	
	public static final String TEXT_CLOSE = "Close";
	/**
	 * Same page title and tooltip pattern as the other pages: one constant for the tab name and
	 * one for its tooltip.
	 */
	public static final String TITLE_SIM_SWITCH = "SIM Switch";
	public static final String TOOLTIP_SIM_SWITCH = "Information about SIM Switch";
	
	public static final String TEXT_ENABLED = null;
	/**
	 * Captions for hardware capability rows, with Present and None as their possible values.
	 */
	public static final String TEXT_TOUCHSCREEN = "Touch screen";
	public static final String TEXT_PRESENT = "Present";
	public static final String TEXT_NONE = "None";
	public static final String TEXT_CAMERA = "Camera";
	public static final String TEXT_ACCELEROMETER = "Accelerometer";
	public static final String TEXT_FLIP_CONTROL = "Flip control";
	/**
	 * TEXT_FEATURES and TEXT_FEATURES_TOOLTIP below hold the same strings the feature page returns
	 * literally as its name and tooltip.
	 */
	public static final String TITLE_FEATURES = "Features";
	public static final String TOOLTIP_FEATURES = "Information about supported device features";
	
	/**
	 * Integration type caption with its three plain values; the express variants below give three
	 * more.
	 */
	public static final String TEXT_INTEGRATION_TYPE = "Integration type";
	public static final String TEXT_SOFTWARE = "Software";
	public static final String TEXT_HYBRID = "Hybrid";
	public static final String TEXT_HARDWARE = "Hardware";
	
	/**
	 * Title, tooltip and captions for a status notes view.
	 */
	public static final String TITLE_STATUS = "Status";
	public static final String TOOLTIP_STATUS = "Device status notes";
	
	public static final String TEXT_DETAILS = "Details";
	public static final String TEXT_STATUS = "Status";
	
	/**
	 * Caption, tooltip and title for an alert view.
	 */
	public static final String TEXT_ALERT_DETAILS = "Alert details";
	public static final String TOOLTIP_ALERT = "Alert message";
	public static final String TITLE_ALERT = "Alert";
	
	public static final String DEVICE_INFO_TITLE = "Device Information";
	public static final String TEXT_EXPRESS_HARDWARE = "Express hardware";
	public static final String TEXT_EXPRESS_HYBRID = "Express hybrid";
	public static final String TEXT_EXPRESS_SOFTWARE = "Express software";
	/**
	 * Captions matching the feature page's field labels without their colons, plus user agent,
	 * screen size, input type and agent version captions it does not show.
	 */
	public static final String TEXT_OPERATING_SYSTEM = "Operating system";
	public static final String TEXT_SCREEN_RESOLUTION = "Screen resolution";
	public static final String TEXT_SCREEN_SIZE = "Screen size";
	public static final String TEXT_SUPPORTED_INPUT = "Supported input types";
	public static final String TEXT_CPU_TYPE = "CPU Type";
	public static final String TEXT_MEMORY = "Onboard Memory";
	public static final String TEXT_IMEI = "IMEI/ESN";
	public static final String TEXT_USER_AGENT = "User agent";
	public static final String TEXT_FEATURES = "Features";
	public static final String TEXT_FEATURES_TOOLTIP = "View device features";
	public static final String ON_DEVICE_AGENT_VERSION = "On Device Agent Version";
	public static final String TEXT_OS_VER = "OS Version";
	public static final String TEXT_UDID = "UDID";
	public static final String TEXT_CPU_NAME = "CPU Name";
	public static final String TEXT_COPY_TO_CLIPBOARD = "Copy to Clipboard";
	public static final String TEXT_FEATURE_LIST = "Supported Device Functions";
	
	/**
	 * Caption for bridge information.
	 */
	public static final String BRIDGE_INFO = "Ensemble Bridge";
}
