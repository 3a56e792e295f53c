/*
 * Shared string names for QTP command methods, object types and UI titles, plus the default
 * timeout for command models.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

public class QTPConstants {
	public static final String SWIPE = "Swipe";
	public static final String SEND_KEYS = "SendKeys";
	public static final String SEND_TOUCH = "SendTouch";
	public static final String HELPER_WAIT_TEXT = "HelperWaitText";
	public static final String HELPER_WAIT_IMAGE = "HelperWaitImage";
	public static final String FIND_AND_TOUCH_IMAGE = "FindAndTouch"; //FindAndTouch method used for both Image and Text.
	/**
	 * Has the same value as FIND_AND_TOUCH_IMAGE, so comparing a method name against either
	 * constant gives the same result.
	 */
	public static final String FIND_AND_TOUCH_TEXT = "FindAndTouch";
	public static final String WAIT_AND_VERIFY = "WaitAndVerify";
	public static final String ADVANCED_FIND_AND_TOUCH = "AdvancedFindAndTouch";
	public static final String HELPER_EXTRACT_TEXT = "HelperExtractText";
	public static final String EXTRACT_TEXT = "ExtractText";
	public static final String ORIENTATION = "Orientation";
	public static final String ACTION = "Action";
	public static final String TESTCASE = "TestCase";
	/**
	 * The constant name differs from its value; code that uses it sends ObjectTouch.
	 */
	public static final String CLICKTEXT = "ObjectTouch";
	public static final String s_PANEL_CREATED = "NEW_PANEL_CREATED";

	/**
	 * Starting value of m_timeOut in every QTPAbstractCommandModel until setTimeOut changes it.
	 */
	public static final int DEFAULT_TIME_OUT = 30;
	/**
	 * Same key that QTPFindAndTouchCommandModel uses when it puts the timeout into its DataNode.
	 */
	public static final String XML_TIME_OUT_TAG = "Timeout";
	
	public static final String QTP_WEBCLICK = "WebClick";
	public static final String QTP_CLICK = "Click";
	public static final String QTP_KDAEXISTS = "KDAExists";
	public static final String QTP_WEB_ELEMENT = "WebElement";
	public static final String QTP_SET = "Set";
	public static final String QTP_CHECKED = "Checked";
	public static final String QTP_UNCHECKED = "Unchecked";
	/**
	 * String forms of booleans, for values written as text.
	 */
	public static final String DA_FALSE = "false";
	public static final String DA_TRUE = "true";       
	public static final String QTP_GetInnerHTML="GetInnerHTML";
	public static final String QTP_Attribute = "GetAttribute";
	public static final String QTP_Exist = "Exist";
	public static final String QTP_IsVisible = "IsVisible";
	public static final String QTP_WaitVisible = "WaitVisible";
	
	//QTPObjectConstants begins here
	public static final String QTP_OBJECT_KDAOBJECT = "KDAObject";
	public static final String QTP_OBJECT_DA_OBJECT = "DAObject";
	public static final String QTP_TAG_ELEMENT = "tag";
	
	/**
	 * Titles for UI panels and dialogs, not method or object names.
	 */
	public static final String QTP_MSG_OBJECTS_LIST = "Objects List";                                                         
	public static final String QTP_SELECT_DEVICE = "Select Device";
	public static final String QTP_RECORDING_OPTIONS = "Recording Options";	
	public static final String QTP_OBJECT_EDITOR = "Object Editor";


}
