package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import java.text.MessageFormat;

/**
 * Result codes, each with a MessageFormat template whose {0} holds one argument. SUCCESS is 0 and
 * the failures are negative. NOT_SET uses Integer.MIN_VALUE, which differs from every other code
 * here.
 */
public enum QTP_RETURN_CODE
{

	/**
	 * Return code not set.
	 */
	NOT_SET(Integer.MIN_VALUE, "Return code not set.")
	/**
	 * Message: Done. Step <X> executed successfully.
	 */
	, SUCCESS(0, "Done. Step <{0}> executed successfully.")
	/**
	 * Message: Device <X> disconnected.
	 */
	, DEVICE_DISCONNECTED(-501, "Device <{0}> disconnected.")
	/**
	 * Message: Key <X> does not exist.
	 */
	, KEY_DOES_NOT_EXIST(-502, "Key <{0}> does not exist.")
	/**
	 * Message: Touchscreen not supported.
	 */
	, TOUCHSCREEN_NOT_SUPPORTED(-503, "Touchscreen not supported.")
	/**
	 * Message: Image <X> not found.
	 */
	, IMAGE_NOT_FOUND(-504, "Image <{0}> not found.")
	, TEXT_NOT_FOUND(-505, "Text <{0}> not found.")
	/**
	 * Message: Can not touch image <X>.
  	 */
	, CANNOT_TOUCH_IMAGE(-506, "Can not touch image <{0}>.")
	/**
	 * Message: Cannot acquire device <X>.
	 */
	, CANNOT_ACQUIRE_DEVICE(-507, "Cannot acquire device <{0}>.")
	, TIMEOUT(-508,"Time out trying to do Web Operation <{0}>")
	, EXTRACTED_TEXT_NOT_SETUP(-509,"Extract Text command not setup")
	, CANT_UPLOAD_FILE(-510,"File upload failed. <{0}>")
	, STOPPED_BY_USER(-511,"Stopped by user.")
	, DEVICE_IS_NOT_AVAILABLE(-512,"Device <{0}> is not available.")
	, CLICK_TEXT_FAILED(-513,"Click text failed: <{0}>.")
	, ENTER_TEXT_FAILED(-514,"Enter text failed: <{0}>.")
	, EXTRACT_TEXT_FAILED(-514,"Extract text failed: <{0}>.")
	, LAUNCH_APP__FAILED(-515,"Launch Application failed: <{0}>.")
	, Close_APP__FAILED(-516,"Close Application failed: <{0}>.")
	, OPEN_BROWSER_FAILED(-517,"Open Browser failed: <{0}>.")
	, CLOSE_BROWSER_FAILED(-518,"Close Browser failed: <{0}>.")
	, PICK_DATA_FAILED(-519,"Pick data failed: <{0}>.")
	/**
	 * Message: Error occurred. <X>
	 */
	, ERROR_OCCURRED(-599, "Error occurred. <{0}>")
	;
	/**
	 * Used in place of the SUCCESS template when the step name is WaitAndVerify.
	 */
	private static String WAIT_AND_VERIFY_SUCCESS_MSG="Passed. <{0}> as expected.";
	private static String UNKNOWN = "UNKNOWN"; 
	private int m_value;
	private String m_message;
	
	private QTP_RETURN_CODE(int value, String message)
	{
		m_value = value;
		m_message = message;
	}
	
	public int getValue()
	{
		return m_value;
	}

	public String getMessage()
	{
		return m_message;
	}
	
	/**
	 * format message with the given value inserted in the marked position specified within the message.
	 * @param arg -- value to be inserted; null is replaced by UNKNOWN.
	 * @return -- message with the value inserted in the marked position specified within the message.
	 */
	public String formatMessage(Object arg)
	{
		// A null argument would otherwise show as "null" in the text.
		if (arg == null)
		{
			arg = UNKNOWN;
		}
	    Object[] objs = { arg };
	    // Templates without {0} ignore the argument. Numbers get locale grouping, so 1234 may
	    // print as "1,234".
	    MessageFormat mf = new MessageFormat(getMessage());
	    String s = mf.format(objs);
	    return s;
	}
	/**
	 * Always uses the SUCCESS or WaitAndVerify template, whichever constant it is called on. The
	 * name is matched ignoring case: "waitandverify" gives "Passed. <waitandverify> as expected.",
	 * and "Tap" gives "Done. Step <Tap> executed successfully."
	 */
	public String formatSuccessMessage(String name)
	{
		if (name == null)
		{
			name = UNKNOWN;
		}
	    MessageFormat mf;
	    if (name.equalsIgnoreCase("WaitAndVerify"))
	    {
	    	mf = new MessageFormat(WAIT_AND_VERIFY_SUCCESS_MSG );
	    }
	    else
	    {
	    	mf= new MessageFormat( SUCCESS.getMessage());
	    }
	    Object[] objs = { name };
	    String s = mf.format(objs);
	    return s;
	}

}
