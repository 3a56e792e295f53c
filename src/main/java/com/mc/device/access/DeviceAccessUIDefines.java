/*
 * Holds the icons and user-facing text for the device access screens as public static fields,
 * alongside those inherited from CommonUIDefines. The icons are built once, during static
 * initialization. Some come from image URLs already defined on UIDefines, others from relative
 * image paths that Config.getFullUrl turns into URLs; an exception thrown there surfaces as a
 * class initialization error. The String fields are mainly plain labels, java.text.MessageFormat
 * patterns with {n} slots and doubled apostrophes, String.format patterns with %s slots, and HTML
 * fragments that Swing renders when the text begins with <html>. One field, device, is mutable
 * static state shared by every reader of the class.
 */
package com.mc.device.access;

import com.mc.common.Config;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.UIDefines;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Declares no constructor or methods, only static fields, and extends CommonUIDefines, so
 * inherited constants can also be reached through this class name.
 */
public class DeviceAccessUIDefines extends CommonUIDefines
{
	/**
	 * Stores the raw URL rather than an Icon, so code that reads it builds its own icon from it;
	 * the value is copied from UIDefines.IMG_VIEW_DEVICE_ACCESS24 during static initialization.
	 */
	public static final URL s_deviceAccessURL16 = UIDefines.IMG_VIEW_DEVICE_ACCESS24;
	/**
	 * The only non-final field: it starts as null and any code may reassign it, so every reader of
	 * the class sees whichever value was written last. It is not a compile-time constant, so it is
	 * read at run time rather than copied into the classes that use it.
	 */
	public static String device;
	
	/**
	 * Each ImageIcon field is created during static initialization, and ImageIcon loads its image
	 * synchronously then. A slow image location therefore delays the first read of an Icon field
	 * or of device. The literal String constants are inlined by the compiler, and reading them
	 * does not start this initialization.
	 */
	public static final Icon s_application24 = new ImageIcon(UIDefines.IMG_GEAR_24);
	
	/**
	 * Normal and light variants of the blue circle image, both taken from UIDefines URLs.
	 */
	public static final Icon s_blueNote14 = new ImageIcon(UIDefines.IMG_CIRCLE_BLUE_14);
	public static final Icon s_blueNoteLight14 = new ImageIcon(UIDefines.IMG_CIRCLE_BLUE_LIGHT_14);
	/**
	 * The relative path is turned into a URL by Config.getFullUrl and handed straight to
	 * ImageIcon. The URL constructor of ImageIcon dereferences its argument, so a null URL here
	 * would make class initialization fail.
	 */
	public static final Icon s_connectionsSection32 = new ImageIcon(Config.getFullUrl("images/ConnectionsSection32.png"));

	/**
	 * ImageIcon keeps the loaded image's own pixel size and never rescales it. The size suffix in
	 * a field name is therefore not checked against the image actually loaded.
	 */
	public static final Icon s_deviceCleanup16 = new ImageIcon(UIDefines.IMG_CLEANUP_SCRIPT);
	public static final Icon s_interactionSection32 = new ImageIcon(Config.getFullUrl("images/InteractionSection32.png"));
	public static final Icon s_takeSnapshot24 = new ImageIcon(UIDefines.IMG_SNAPSHOT24);

	public static final Icon s_toolsSection32 = new ImageIcon(Config.getFullUrl("images/ToolsSection32.png"));
	/**
	 * The two info icons load separate image files through Config, while s_information24 and
	 * s_information32 below reuse UIDefines URLs.
	 */
	public static final Icon s_infoIcon16 = new ImageIcon(Config.getFullUrl("images/infoIcon16.png"));
	public static final Icon s_infoIcon24 = new ImageIcon(Config.getFullUrl("images/infoIcon24.png"));
	public static final Icon s_saveIcon16 = new ImageIcon(Config.getFullUrl("images/Save16.png"));
	public static final Icon s_information24 = new ImageIcon(UIDefines.IMG_INFO24);
	public static final Icon s_information32 = new ImageIcon(UIDefines.IMG_INFO32);
	public static final Icon s_wikiIcon16 = new ImageIcon(Config.getFullUrl("images/Wiki16.png"));
	public static final Icon s_wikiSection32 = new ImageIcon(Config.getFullUrl("images/WikiSection32.png"));
	public static final Icon s_webSection32 = new ImageIcon(Config.getFullUrl("images/WebSection32.png"));

	/**
	 * Action label texts. As compile-time String constants they are copied into every class that
	 * references them, so an edited value shows up there only after those classes are recompiled.
	 */
	public static final String ACTION_ACQUIRE_DEVICE = "Acquire Device";
	public static final String ACTION_ALERT_DEVICE_ONLINE = "Send Alert When Back Online...";
	public static final String TITLE_KEYBOARD = "Keyboard";
	public static final String ACTION_REPORT_AN_ISSUE = "Report an Issue...";
	public static final String ACTION_RELEASE_DEVICE = "Release Device";
	public static final String ACTION_RESERVE_DEVICE = "Reserve Device...";
	public static final String ACTION_RESET_DEVICE = "Restart Device";
	public static final String ACTION_PASTE_TO_DEVICE = "Enter Text From Clipboard";
	public static final String ACTION_SEND_TEXT_TO_DEVICE = "Send Text";
	public static final String ACTION_SET_KEYBOARD_MODE = "Set Keyboard Mode";
	public static final String ACTION_SEND_START_TRACE_TO_DEVICE = "Start trace command";
	public static final String ACTION_SEND_SEND_TRACE_TO_DEVICE = "Stop trace command";
	public static final String ACTION_STOP_WAITING_FOR_DEVICE = "Stop Waiting for Device";
	public static final String ACTION_VIEW_DEVICE_PROPERTIES = "Device Properties...";
	public static final String ACTION_WAKE_UP_DEVICE = "Wake Device Up";
	public static final String ACTION_WAIT_FOR_DEVICE = "Wait for Device";
	public static final String ACTION_WEBTEST_SUBSCRIBE = "Connect to the WebTest Server...";
	public static final String ACTION_RESTART_OBJECT_SERVICE = "Restart Object Service";
	
	/**
	 * TITLE_DEVICE_ACCESS and TITLE_DEVICE_ACCESS_DEVELOPER hold the same text but are separate
	 * constants, so editing one leaves the other unchanged.
	 */
	public static final String TITLE_DEVICE_ACCESS = "Test Center";
	public static final String TITLE_DEVICE_ACCESS_DEVELOPER = "Test Center";
	public static final String TITLE_DEVICE_PACKAGE = "Device Package";
	public static final String TITLE_HARDWARE = "Hardware";
	public static final String TITLE_SHOULD_RELEASE = "Release Device";
	public static final String TITLE_SHOULD_STOP_WAITING = "Stop Waiting for Device";
	public static final String TITLE_WAIT_FOR_DEVICE = "Wait for Device";
	
	/**
	 * Text that begins with <html> is rendered by Swing components as HTML, so the <br> splits the
	 * tooltip over two lines. Without the prefix the tags would appear as literal characters.
	 */
	public static final String TOOLTIP_ALPHA_MODE = "<html>Set keyboard in alpha mode. <br>Use This mode when entering an SMS";
	public static final String TOOLTIP_CLOSE_FLIP = "Close device flip/Slide device slider in";
	public static final String TOOLTIP_DEVICE_ACCESS = "Remotely access devices";
	public static final String TOOLTIP_INTERACTION_SECTION = "Control device hardware and software";
	public static final String TOOLTIP_NUMERIC_MODE = "<html>Set keyboard in numeric mode. <br>Use this mode is when entering a phone number";
	public static final String TOOLTIP_OPEN_FLIP = "Open device flip/Slide device slider out";
	public static final String TOOLTIP_ORIENTATION_LEFT = "Turn device counter-clockwise";
	public static final String TOOLTIP_ORIENTATION_RIGHT = "Turn device clockwise";
	public static final String TOOLTIP_ORIENTATION_VERTICAL = "Turn device vertically";
	public static final String TOOLTIP_ORIENTATION_DOWN = "Turn device down";
	public static final String TOOLTIP_SEND_TO_DEVICE = "Send entered text to the device";
	public static final String TOOLTIP_TOOLS_SECTION = "Additional tools to work with the device";
	public static final String TOOLTIP_WAIT_FOR_DEVICE = "Wait until device is available";
	public static final String TOOLTIP_WEB_MODE = "<html>Set keyboard in web mode. <br>This mode is when are entering a URL";
	public static final String TOOLTIP_WIKI_SECTION = "Learn more about the device";
	/**
	 * Another HTML tooltip whose <br> breaks after the first sentence. The same prefix rule
	 * applies: remove <html> and the tag shows as text.
	 */
	public static final String TOOLTIP_WEB_SECTION = "<html>View the Web Inspector panel.<br>This allows you to view the http traffic from the device browser";
	
	public static final String TEXT_APP_ACTIVITY = "App Activity";
	public static final String TEXT_START_TRACE = "Start";
	public static final String TEXT_STOP_TRACE = "Stop";
	public static final String TEXT_NETWORK_TRACE = "Network Trace:";
	public static final String TEXT_MAX_PCAP_SIZE = "Maximum Pcap size:";
	public static final String TEXT_MAX_TIMEOUT_TRACE = "Maximum Trace Timeout:";
	/**
	 * Unit captions that pair by name with TEXT_MAX_PCAP_SIZE and TEXT_MAX_TIMEOUT_TRACE above.
	 */
	public static final String TEXT_MAX_PCAP_SIZE_UT = "Mbs";
	public static final String TEXT_MAX_TRACE_TIMEOUT_UT = "Secs";
	public static final String TEXT_DEFAULT_LOC = "Default Location:" ;
	public static final String TEXT_BROWSE = "...";
	public static final String TEXT_SAVE = "Save";
	public static final String TEXT_RESET = "Reset";
	public static final String TEXT_APPLIST = "Application List";
	public static final String TEXT_PROCESS_NAME = "Process Name";
	public static final String TEXT_MONITORING = "Monitoring";
	public static final String TEXT_RESUME = "Resume";
	public static final String TEXT_SUSPEND = "Suspend";
	
	public static final String TEXT_SCHEDULE_JOBS = "Scheduled Jobs:";
	public static final String TEXT_RELEASE = "Release";
	public static final String TEXT_STOP_WAITING = "Stop Waiting";
	public static final String TEXT_WAIT = "Wait";
	public static final String TEXT_WAIT_FOR = "Wait for";
	
	/**
	 * The _1 and _2 halves wrap a name by string concatenation, not through a format slot. For
	 * example, QUESTION_SHOULD_RELEASE_1 + "Phone X" + QUESTION_SHOULD_RELEASE_2 gives "Are you
	 * sure you want to release Phone X ?", where the space before the question mark comes from _2.
	 */
	public static final String QUESTION_SHOULD_RELEASE_1 = "Are you sure you want to release ";
	public static final String QUESTION_SHOULD_RELEASE_2 = " ?";
	public static final String QUESTION_SHOULD_STOP_WAITING_1 = "Are you sure you want to stop waiting for ";
	public static final String QUESTION_SHOULD_STOP_WAITING_2 = " ?";
	
	/**
	 * {0} is a MessageFormat-style slot: formatting with "Phone X" gives "Unable to Acquire Phone
	 * X". ERROR_CANT_ACQUIRE_DEVICE_1 is the fixed wording with no slot.
	 */
	public static final String ERROR_CANT_ACQUIRE_DEVICE = "Unable to Acquire {0}";
	public static final String ERROR_CANT_ACQUIRE_DEVICE_1 = "Unable to Acquire Device";
	public static final String ERROR_CANT_UPDATE_HARDWARE_STATE = "Unable to update device state";
	public static final String TEXT_ACQUIRE_IMMEDIATELY = "Acquire immediately when available";
	public static final String TEXT_CONTROLS = "Controls";
	public static final String TEXT_CLOSE_FLIP = "Close Flip or Slide In";
	public static final String TEXT_GETTING_STARTED = "Getting Started";
	public static final String TEXT_MY_DEVICES = "My Devices";
	public static final String TEXT_INPUT_MODE = "Input mode";
	public static final String TEXT_OPEN_FLIP = "Open Flip or Slide Out";
	public static final String TEXT_PACKAGE_UPDATES = "Device Alerts";
	public static final String TEXT_REQUEST_TIMED_OUT = "Request timed out";
	public static final String TEXT_REVOKE_MESSAGE = "A user with an active reservation has acquired the device";
	/**
	 * String.format pattern with five %s slots filled in order: daily used, daily limit, monthly
	 * used, monthly limit, then a trailing text. For example, arguments 12, 60, 100, 600, "X" give
	 * "You have used 12/60 daily minutes and 100/600 monthly minutes of X" inside a centred HTML
	 * paragraph.
	 */
	public static final String TEXT_USAGE_TEXT_1 = "<html><p align=center>You have used %s/%s daily <br>minutes and %s/%s monthly minutes of <br>%s</p></html>";
	/**
	 * Two %s slots: used minutes, then the same trailing text as in TEXT_USAGE_TEXT_1. If
	 * String.format receives fewer arguments than slots, it throws MissingFormatArgumentException.
	 */
	public static final String TEXT_USAGE_TEXT_2 = "<html><p align=center>You have used %s minutes of <br>%s</p></html>";
	public static final String TEXT_USAGE_TEXT_3 = "unlimited";
	/**
	 * TEXT_USAGE_TEXT_4 and TEXT_USAGE_TEXT_5 have no trailing-text slot. _4 takes used and limit
	 * (30 and 60 give "30/60 minutes"), and _5 takes only the used minutes.
	 */
	public static final String TEXT_USAGE_TEXT_4 = "<html><p align=center>You have used %s/%s minutes of your time</p></html>";
	public static final String TEXT_USAGE_TEXT_5 = "<html><p align=center>You have used %s minutes of your time</p></html>";
	
	public static final String TEXT_TEXT_ENTRY = "Text entry";
	public static final String TEXT_MODE_NUMERIC = "Numeric keyboard";
	public static final String TEXT_MODE_WEB = "Web keyboard";
	public static final String TEXT_MODE_ALPHA = "Alpha keyboard";
	
	public static final String TEXT_ABC = "abc";
	public static final String TEXT_123 = "123";
	public static final String TEXT_WWW = "www";
	public static final String TEXT_DEVICE_ENTRY_INSTRUCTIONS = "Type directly into device or enter and send text here";
	public static final String TEXT_CLIPBOARD = "Clipboard";
	
	public static final String TEXT_CONNECTED = "connected";
	public static final String TEXT_DISCONNECTED = "disconnected";
	public static final String TEXT_CONNECT = "Connect";
	
	public static final String TEXT_DISCONNECT = "Disconnect";
	public static final String TEXT_BATTERY = "Battery";
	public static final String TEXT_CHARGER = "Charger";
	public static final String TEXT_DEVICE_BATTERY = "Device battery";
	public static final String TEXT_DEVICE_LOW_BATTERY = "Low battery";
	public static final String TEXT_DATA_CABLE = "Data cable";
	public static final String TEXT_CAMERA_LIGHT = "Camera light";
	public static final String TEXT_RF_SWITCH = "RF switch";
	
	public static final String TEXT_DEVICE_FLIP = "Device flip/slide";
	public static final String TEXT_DEVICE_ORIENTATION = "Device orientation";
	public static final String TEXT_TURN_RF_SWITCH = "Turn RF Switch";
	public static final String TEXT_ON = "on";
	public static final String TEXT_OFF = "off";
	public static final String TEXT_TURN_CAMERA_LIGHT = "Turn Camera Light";
	public static final String TEXT_TURN_ON = "Turn on";
	public static final String TEXT_TURN_OFF = "Turn off";
	public static final String TEXT_SIGNAL_BOOSTER = "Signal booster";
	public static final String TEXT_ENABLED = "enabled";
	public static final String TEXT_DISABLED = "disabled";
	public static final String TEXT_VERTICAL = "Vertical";
	public static final String TEXT_ORIENTATION = "Orientation";
	
	/**
	 * {0} takes the audio device name; for example, "Headset" yields "Make Headset Active Audio
	 * Device".
	 */
	public static final String ACTION_SET_AUDIO_DEVICE_ACTIVE = "Make {0} Active Audio Device";
	public static final String ACTION_CLEAR_AUDIO_DEVICE_ACTIVE = "Clear Audio Device";
	
	public static final String TEXT_UNMUTE = "Unmute";
	public static final String TEXT_MUTE = "Mute";
	public static final String TEXT_TURN_SPEAKER_OFF = "Mute Speaker";
	public static final String TEXT_TURN_SPEAKER_ON = "Unmute Speaker";
	public static final String TEXT_TURN_MIC_OFF = "Mute Microphone";
	public static final String TEXT_TURN_MIC_ON = "Unmute Microphone";
	public static final String TEXT_VOLUME = "Volume";
	public static final String TEXT_MICROPHONE = "Microphone";
	public static final String TEXT_SPEAKER = "Speaker";
	
	public static final String TITLE_AUDIO_VIDEO = "Audio & Video";
	public static final String TEXT_AUDIO_QUALITY = "Audio quality";
	public static final String TEXT_BEST_QUALITY = "Best quality";
	public static final String TEXT_FEWER_DELAYS = "Fewer delays";
	public static final String TEXT_VIDEO = "Video";
	public static final String TEXT_ENABLE_FAST_BLURRY_IMAGES = "Speed Interaction for Fast Motion Video";
	public static final String TEXT_VIDEO_HISTORY = "Video history";
	public static final String TEXT_PAUSE = "Pause";
	public static final String TOOLTIP_TIVE_PAUSE = "Pause live video feed";
	public static final String TOOLTIP_TIVE_PLAY_LIVE = "Resume live video feed";
	public static final String TEXT_PLAY_LIVE = "Resume";
	public static final String TEXT_STEP_FORWARD = "Forward";
	public static final String TOOLTIP_STEP_FORWARD = "Step forward in phone history";
	public static final String TEXT_STEP_BACKWARD = "Back";
	public static final String TOOLTIP_STEP_BACKWARD = "Step back in phone history";
	public static final String TEXT_BEST_PERFORMANCE = "Best performance";
	public static final String ACTION_SET_VIDEO_QUALITY = "Set Video Quality";
	public static final String TEXT_VIDEO_QUALITY = "Video quality";
	public static final String ACTION_EXPORT_VIDEO = "Video from history...";
	public static final String ACTION_EXPORT_FRAMES = "Frames from history...";
	public static final String ACTION_PRIMARY_DISPLAY = "Primary Display";
	public static final String ACTION_SECONDARY_DISPLAY = "Secondary Display";
	
	public static final String ACTION_EXPORT_CURRNET_FRAME = "Current frame";
	
	public static final String TEXT_EXPORT_FRAMES = "Export Frames";
	public static final String ACTION_UPLOAD_FRAMES = "Upload frames...";
	
	
	public static final String TITLE_SHOULD_STOP_MONITORING = "Stop Monitoring";
	public static final String TEXT_STOP_MONITORING = "Stop monitoring";
	/**
	 * Unlike the release and stop-waiting pairs, _2 here has no leading space, so "Phone X" yields
	 * "Would you like to stop monitoring Phone X?".
	 */
	public static final String QUESTION_SHOULD_STOP_MONITORING_1 = "Would you like to stop monitoring ";
	public static final String QUESTION_SHOULD_STOP_MONITORING_2 = "?";
	
	public static final String TEXT_ZOOM = "Zoom";
	public static final String TEXT_ZOOM_IN = "Zoom in";
	public static final String TEXT_ZOOM_OUT = "Zoom out";
	
	public static final String TEXT_NO_TOUCHSCREEN_SUPPORTED = "Touchscreen not supported.";
	
	// ------------------------------------------------------
	// Common Messages
	// ------------------------------------------------------
	public static final String MSG_COMPONENT_DEVICE_CONNECTION_ERROR_DETECTED = "Some of device components may not be operational. Please check this device in Device Manager";
	
	public static final String MSG_COMPONENT_ADD_FILE = "Add file";
	
	/**
	 * The doubled apostrophe is MessageFormat quoting. Formatting with "host1" yields Can't
	 * connect to "host1". with a single apostrophe, but text shown without formatting keeps both
	 * apostrophes. Double quotes need no escaping in MessageFormat.
	 */
	public static final String TEXT_CANT_TALK_TO_ENSEMBLE_SERVER = "Can''t connect to \"{0}\". Check your network connection to that server.";
	/**
	 * {0} is the server and {1} the rejection reason, so arguments must be passed in that order.
	 */
	public static final String TEXT_ENSEMBLE_SERVER_REJECTED_REQUEST = "Server \"{0}\" has rejected device request. Reason: \"{1}\".";
	
	public static final String MSG_COMPONENT_CANT_UNZIP_IPHONE_APP = "Unable to un-zip application. Make sure provided zip archive is valid.";
	public static final String MSG_COMPONENT_CANT_FIND_IPHONE_APP_DESCRIPTOR = "Application does not contain \"Info.plist\" file. Make sure this file is in the application folder.";
	public static final String MSG_COMPONENT_CANT_FIND_IPHONE_APP_FOLDER = "Can not find application folder. Make sure zip file name matches name of application folder.";
	public static final String MSG_COMPONENT_IPHONE_APPLICATION_UPLOADED = "Application uploaded. If you do not see your app please restart the device.";
	public static final String MSG_COMPONENT_WAIT_TOO_MANY_DEVICES = "Wait Queue Full";
	public static final String MSG_COMPONENT_WAIT_TOO_MANY_DEVICES_MESSAGE = "You are already waiting for too many devices.";
	
	/**
	 * {0} is the subject named at the start of the sentence. The matching _REASON text carries the
	 * reason the server reported in its own {0}, inside literal double quotes.
	 */
	public static final String MSG_COMPONENT_DEVICE_LOCK_REVOKED = "{0} has been revoked.";
	public static final String MSG_COMPONENT_DEVICE_LOCK_REVOKED_REASON = "Device is no longer acquired. Ensemble server reported: \"{0}\".";
	public static final String MSG_COMPONENT_DEVICE_REVOKED = "Device Revoked";
	
	public static final String MSG_COMPONENT_CONNECTION_ERROR = "Connection Error";
	/**
	 * {0} names what could not be reached; the DETAILS text that follows has no slots.
	 */
	public static final String MSG_COMPONENT_ENSEMBLE_CONNECTION_ERROR = "Can not connect to {0}.";
	public static final String MSG_COMPONENT_ENSEMBLE_CONNECTION_ERROR_DETAILS = "Ensemble server is currently disconnected, a reconnect is being attempted.";
	public static final String MSG_COMPONENT_DEVICE_RESERVATION_CLOSE = "{0} will soon be revoked";
	/**
	 * {0} is a number of minutes. MessageFormat formats an Integer argument with the locale's
	 * grouping, so 1500 would appear as 1,500 in an English locale.
	 */
	public static final String MSG_COMPONENT_DEVICE_HAS_AN_ACTIVE_RESERVATION_STARTING_IN_MINUTES = "Device has an active reservation starting in {0} minutes.";
	public static final String MSG_COMPONENT_ENSEMBLE_MESSAGE = "Ensemble Message";

	/**
	 * Queue counterparts of the revoked messages above, with the same slot use: the subject in the
	 * first {0}, the server's reason in the second.
	 */
	public static final String MSG_COMPONENT_DEVICE_LOCK_REVOKED_FROM_QUEUE = "{0} is no longer waited for";
	public static final String MSG_COMPONENT_DEVICE_LOCK_REVOKED_FROM_QUEUE_REASON = "Device is no longer waited for. Ensemble server reported: \"{0}\".";
	
	public static final String TOOLTIP_CLAIM_DEVICE_TOOLTIP = "Acquire device right now";

	public static final String TITLE_DEVICE_AVAILABLE = "Device Available";
	/**
	 * {0} is the device name; for example, "Phone X" gives "Phone X is available".
	 */
	public static final String TEXT_DEVICE_AVAILABLE = "{0} is available";
	public static final String TEXT_ACQUIRE = "Acquire";
	public static final String TEXT_ENTER_APPLICATION_URL="Enter application URL";
	
	/**
	 * {0} is the width and {1} the height: 320 and 480 give "Expected image size is 320x480".
	 */
	public static final String MSG_COMPONENT_WRONG_IMAGE_SIZE = "Imported image has wrong image size. Expected image size is {0}x{1}";
	
	public static final String MSG_COMPONENT_REQUEST_MORE_PACKAGES = "Request More Packages";
	public static final String MSG_COMPONENT_REQUEST_SENT = "Request Sent";
	public static final String MSG_COMPONENT_PACKAGE_REQUEST_SENT = "Package request submitted";
	public static final String MSG_COMPONENT_REQUEST_SELECTED = "Submit";
	public static final String MSG_COMPONENT_REQUEST_SELECTED_TOOLTIP = "Requset access to selected packages from the account adminstrator";
	public static final String MSG_COMPONENT_LOADING_AVAILABLE_PACKAGES = "Loading available packages...";
	public static final String MSG_COMPONENT_SELECT_PACKAGES_TO_REQUSET = "Select packages to request access to";
	
	/**
	 * The parentheses are part of the pattern: 5 gives "(5 devices)".
	 */
	public static final String MSG_COMPONENT_DEVICES_COUNT = "({0} devices)";
	
	public static final String MSG_COMPONENT_OPEN_FLIP = "Flip Open";
	public static final String MSG_COMPONENT_CLOSED_FLIP = "Flip Closed";
	public static final String MSG_COMPONENT_FLIP_STATE = "Flip State";
	
	/**
	 * {0} is filled with the upload limit text and appears inside the parentheses.
	 */
	public static final String MSG_COMPONENT_APPLICATION_TOO_LARGE_WARNING = "Application size exceeds upload limit for this device ({0}). Try a newer iPhone device.";
	
	public static final String MSG_COMPONENT_TOOLTIP_INFO_SECTION = "View device usage tips";
	
	public static final String MSG_COMPONENT_DEVICE_USAGE_TIPS = "Usage Tips";
	public static final String MSG_COMPONENT_KNOWN_ISSUES = "Known issues";
	
	public static final String MSG_COMPONENT_SOME_DEVICE_COMPONENTS_DISCONNECTED = "Some device components may not be fully operational. Please report an issue if you encounter any problems.";
	
	public static final String MSG_COMPONENT_VIDEO_TYPE = "Video type";
	/**
	 * Each video type has a label with its extension written as (.ext) and, below, a file-filter
	 * description with (*.ext). When adding a format, add both.
	 */
	public static final String MSG_COMPONENT_VIDEO_TYPE_AVI = "Uncompressed (.avi)";
	public static final String MSG_COMPONENT_VIDEO_TYPE_FLV = "Flash (.flv)";
	public static final String MSG_COMPONENT_VIDEO_TYPE_MOV = "Quicktime (.mov)";
	public static final String MSG_COMPONENT_VIDEO_TYPE_MPEG = "MPEG 4 (.mp4)";
	public static final String MSG_COMPONENT_VIDEO_TYPE_FILTER_AVI = "Uncompressed movies (*.avi)";
	public static final String MSG_COMPONENT_VIDEO_TYPE_FILTER_FLV = "Flash movies (*.flv)";
	public static final String MSG_COMPONENT_VIDEO_TYPE_FILTER_MOV = "Quicktime movies (*.mov)";
	public static final String MSG_COMPONENT_VIDEO_TYPE_FILTER_MPEG = "MPEG movies (*.mp4)";
	
	/**
	 * The slots appear out of order: {1} is the update time and {0} the user. Arguments ("admin",
	 * "today") give "Known issues were last updated today by admin". The _1 variant drops the user
	 * and takes only the time in {0}.
	 */
	public static final String MSG_COMPONENT_KNOWN_ISSUES_LAST_UPDATED = "Known issues were last updated {1} by {0}";
	public static final String MSG_COMPONENT_KNOWN_ISSUES_LAST_UPDATED_1 = "Known issues were last updated {0}";
	/**
	 * MessageFormat turns ''s into 's, so "Phone X" gives "Phone X's known issues".
	 */
	public static final String MSG_COMPONENT_DEVICES_KNOWN_ISSUES = "{0}''s known issues";
	
	public static final String MSG_COMPONENT_DEVICE_STATE = "Device state";
	public static final String MSG_COMPONENT_DEVICE_FULLY_OPERATIONAL = "Device is fully operational";
	public static final String MSG_COMPONENT_DEVICE_HAS_ISSUES = "Device has issues";
	public static final String MSG_COMPONENT_ISSUE_DESCRIPTION = "Issue description";
	public static final String MSG_COMPONENT_GHOST_DEVICE = "Ghost device";
	public static final String MSG_COMPONENT_SAVE_KNOWN_ISSUES = "Save changes to device known issues";
	public static final String MSG_COMPONENT_EDIT_KNOWN_ISSUES = "Edit Known Issues";
	public static final String MSG_COMPONENT_UNKNOWN_USER = "unknown user";
	public static final String MSG_COMPONENT_FILTER = "Filter";
	
	public static final String MSG_COMPONENT_CONNECTION_PROBLEM = "Connection Problem";
	/**
	 * Four slots read as two coordinate pairs: 10, 20, 30, 40 give "Swipe from (10,20) to
	 * (30,40)". Integer arguments of 1000 or more gain locale grouping, such as 1,200, inside the
	 * parentheses.
	 */
	public static final String MSG_COMPONENT_SWIPE_FROM_TO = "Swipe from ({0},{1}) to ({2},{3})";
	
	public static final String MSG_COMPONENT_EXPORT_VIDEO_FROM_HISTORY = "Export Video from History";
	/**
	 * Only this AVI variant includes choosing a compressed format (MPEG, Flash or Quicktime),
	 * matching the uncompressed AVI option among the video types. The plain variant below instead
	 * places choosing fewer frames under Settings.
	 */
	public static final String MSG_COMPONENT_EXPORTED_VIDEO_TOO_BIG_AVI = "<html>You have exceeded the allowable video file size. Please adjust your video by one or more of the following:<br>&nbsp;- Go to \"Settings\" and choose a compressed video option (MPEG, Flash or Quicktime)<br>&nbsp;- Go to \"Settings\" and lower the frame rate<br>&nbsp;- Choose fewer frames<br></html>";
	public static final String MSG_COMPONENT_EXPORTED_VIDEO_TOO_BIG = "<html>You have exceeded the allowable video file size. Please adjust your video by one or more of the following:<br>&nbsp;- Go to \"Settings\" and lower the frame rate<br>&nbsp;- Go to \"Settings\" and choose fewer frames<br></html>";
	
	public static final String MSG_COMPONENT_UNABLE_TO_LOAD_DEVICE_IMAGE = "Unable to load device image.";
	/**
	 * {0} is the device that has become available.
	 */
	public static final String MSG_DEVICE_WAIT_EXPIRED_ACQUIRE_DEVICE_NOW =  "The device you were waiting for ({0}) is now available for you.";
	/**
	 * {0} is the device and {1} the time it became available. The 3-minute hold is fixed wording
	 * rather than a slot, so it will not follow a hold time changed anywhere else.
	 */
	public static final String MSG_DEVICE_WAIT_EXPIRED_WAIT_FOR_DEVICE_NOW =  "The device you were waiting for earlier ({0}) was available for you at {1} and we notified you by e-mail. However, we cannot hold devices for more than 3 minutes and it is now being used by another user. Please wait for the device again if you still need it.";
	public static final String MSG_COMPONENT_PLEASE_SELECT_A_FOLDER_TO_EXPOT_FRAMES_TO = "Please select a folder to export frames into";
	
	public static final String MSG_COMPONENT_PLEASE_SELECT_A_FILE_TO_EXPOT_FRAME_TO = "Please select a file to export the frame into";
	
	public static final String MSG_COMPONENT_DEVICE_IS_POWERED_OFF = "Device is powered off";
	public static final String MSG_COMPONENT_DEVICE_ACQUIRED_BY_SOMEONE_ELSE = "Device is acquired by another user";
	public static final String MSG_COMPONENT_DEVICE_IS_OFFLINE = "Device is offline";
	/**
	 * Declared as Object, not String. It is therefore not a compile-time constant and is not
	 * inlined, and code that needs a String must cast it or call toString on it.
	 */
	public static final Object MSG_COMPONENT_STOP_WAITING = "Stop Waiting";
	
	public static final String MSG_COMPONENT_DEVICE_BACKLIGHT_IS_OFF = "Device backlight is off";
	public static final String MSG_COMPONENT_DEVICE_BACKLIGHT_IS_OFF_NO_POWER = "Device backlight is off or the device is powered down";
	public static final String ACTION_POWER_DEVICE_ON = "Power On";
	public static final String MSG_COMPONENT_LOST_CONNECTION_TO_DEVICE = "Lost Connection to {0}";
	/**
	 * Begins with <html> and uses an inline style for a 12pt font, which Swing's HTML rendering
	 * applies. The line break pair separates the status from the explanation.
	 */
	public static final String MSG_COMPONENT_CLEANUP_SCRIPTS_NOT_LOADED = "<html><div style=\"font-size:12pt\">Cleanups scripts not loaded.<br><br>Cleanup scripts will be loaded when device is acquired.</div>";
	public static final String MSG_COMPONENT_CLEANUP_SCRIPTS_LOADING = "Loading cleanup scripts...";
	/**
	 * {0} is the error code, wrapped in literal double quotes; for example, 42 shows as "42".
	 */
	public static final String MSG_COMPONENT_CLEANUP_SCRIPTS_FAILED_LOADING = "<html>Unable to load cleanup scripts. Error code: \"{0}\"";
	
	public static final String MSG_COMPONENT_SAVE_AND_CONTINUE = "Continue";
	
	/**
	 * Two wordings of the same hint: the _OSX variant names the Command key where the other names
	 * Control.
	 */
	public static final String MSG_COMPONENT_GUESTURE_DETECTED = "Are you trying to perform a gesture? Please hold down either the Control or Shift key.";
	public static final String MSG_COMPONENT_GUESTURE_DETECTED_OSX = "Are you trying to perform a gesture? Please hold down either the Command or Shift key.";
	public static final String MSG_COMPONENT_TELL_ME_MORE = "Tell Me More";
	
	/**
	 * {0} is the package name, shown inside literal double quotes.
	 */
	public static final String MSG_COMPONENT_ACQUIRE_ERROR_PACKAGE_TIME_EXPIRED = "You have exceeded your allotted time in package \"{0}\". Please contact the administrator for additional time.";
	/**
	 * Contains HTML markup but no leading <html> tag. Slots: {0} is the package, {1} the link
	 * target, and {2} an e-mail address used twice, in the mailto link and as its visible text.
	 */
	public static final String MSG_COMPONENT_ACQUIRE_ERROR_PACKAGE_TIME_EXPIRED_ADMIN = "You have exceeded your allotted time in package \"{0}\". <br />You can upgrade your Test Center Developer account by clicking <a href=\"{1}\" target=\"_blank\">here</a> or by contacting us at <a href=\"mailto:{2}?subject=New Subscription\">{2}</a>.";
	/**
	 * {0} is the maximum number of devices that can be held at once; for example, 2 gives "Only 2
	 * device(s) could be acquired simultaneously".
	 */
	public static final String MSG_COMPONENT_ACQUIRE_ERROR_MAX_DEVICES_REACHED = "Only {0} device(s) could be acquired simultaneously. Please release some devices to acquire a new one.";
	/**
	 * The slot order differs from the package-expired text above: here {0} is the e-mail address
	 * (used twice) and {1} the link target, so callers must pass the address first.
	 */
	public static final String MSG_COMPONENT_ACQUIRE_ERROR_TRIAL_EXPIRED = "Attention! Your trial has expired, and devices can no longer be acquired.<br /><br />To continue using Acmeware Test Center Developer click <a href=\"{1}\" target=\"_blank\">here</a> or contact us at <a href=\"mailto:{0}?subject=New Subscription\">{0}</a>.";
	
	public static final String MSG_COMPONENT_CONVERT_ACCOUNT = "Convert Account";
	public static final String MSG_COMPONENT_CONVERT_ACCOUNT_QUESTION = "Would you like to convert this to a Standard Account?";
	/**
	 * Same slot order as the trial-expired text: {0} is the e-mail address, used in both the
	 * mailto link and its text, and {1} the link target.
	 */
	public static final String MSG_COMPONENT_CONVERT_ACCOUNT_MESSAGE = "You are currently using a trial account with limited access time.<br />You can upgrade your Test Center Developer account by clicking <a href=\"{1}\" target=\"_blank\">here</a> or by contacting us at <a href=\"mailto:{0}?subject=New Subscription\">{0}</a>.";
	public static final String MSG_COMPONENT_CONVERT_ACCOUNT_HELP = "You are using a Trial Account with limited access time. Select Convert Account to launch a web browser and complete the conversion process.";
	
	
	public static final String MSG_COMPONENT_CANT_PROCESS_DEVICE_AVAILABLE = "Can not process device availability event";
	
	/**
	 * {0} is the number of minutes the user has to claim the device; for example, 3 gives "You
	 * will have 3 minutes to claim the device once it is available."
	 */
	public static final String MSG_COMPONENT_CLAIM_TIME = "<html>You will have {0} minutes to claim the device once it is available.";
	
	public static final String MSG_COMPONENT_NOTIFY_ME_WHEN_DEVICE_IS_AVAILABLE = "Notify me when device is available";
	
	/**
	 * {0} is the device name placed at the start of the e-mail subject.
	 */
	public static final String MSG_EMAIL_DEVICE_AVAILABLE_SUBJECT = "{0} is available to be acquired in Acmeware Workbench";
	/**
	 * HTML table markup for the e-mail body, with \n line breaks embedded in the string. {0} is
	 * the addressee in the greeting and {1} the device in the wait-list sentence.
	 */
	public static final String MSG_EMAIL_DEVICE_AVAILABLE_BODY = "<tr>\n<td>\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"596\" style=\"vertical-align: top;\" height=\"113\">\n<tr>\n<td width=\"25\" valign=\"top\"><img src=\"/images/1.gif\" width=\"25\" height=\"1\"></td>\n</tr>\n<tr>\n<td>\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" style='padding-left:22px;padding-right:22px'>\n<tr valign=\"top\">\n<td valign=\"top\">\n<br><span class=\"hdrMail\">Dear {0},</span><br><br>\n</td>\n</tr>\n<tr valign=\"top\">\n<td colspan=\"2\" valign=\"top\">\n<span class=\"txt\">You were on the wait list for {1}. The device is available to be acquired now.\n</span><br><br>\n</td>\n</tr>\n</table>\n</td> </tr>\n</table>\n</td>\n</tr><tr><br><br><br><span>Thanks,<br>Acmeware Remote Labs <sup>&#8482;</sup> Team</span></span></td><td width=\"1\">&nbsp;</td></tr></tbody></table>";
	
	
	
	public static final String MSG_COMPONENT_DEVICE_BEING_WAITED_FOR = "Adding device to the wait queue...";
	
	public static final String MSG_COMPONENT_RELEASING_DEVICES = "Releasing devices...";
	public static final String MSG_COMPONENT_RETAINING_DEVICES = "Retaining devices...";
	
	public static final String MSG_COMPONENT_MORE_INFO = "More Info";
	
	public static final String MSG_COMPONENT_DEVICE_DISCONNECTED = "Problem communicating with device";
	public static final String MSG_COMPONENT_DEVICE_DISCONNECTED_TITLE = "Problem Communicating With Device";
	public static final String MSG_COMPONENT_DEVICE_DISCONNECTED_HELP = "We have detected that some of the basic device input/output controls such as touch screen and video are not operational. This may be due to the device being powered off. Try to re-start the device. If the problem persists please contact Acmeware support.";
	public static final String MSG_COMPONENT_IGNORE_FURTHER_NOTIFICATIONS = "Ignore These Notifications";
	
	public static final String TEXT_NOT_NOW = "Not Now";
	
	public static final String MSG_COMPONENT_DEVICE_BEING_POWERED_ON = "Device is being powered on...";
	public static final String MSG_COMPONENT_UNABLE_TO_LOAD_APPLICATIONS = "Unable to load applications";
	
	public static final String MSG_COMPONENT_REMOVE_APPLICATION_QUESTION_HELP = "Note: the application will be removed from Acmeware system. It will not be removed from the device.";
}
