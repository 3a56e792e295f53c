/*
 * Handles the "ObjectTouch" method on an on-screen object. The class's static block registers the
 * method's four Integer arguments in order and adds Timeout to the shared command map. On
 * playback, handleExecute picks the text to find, waits for it on the device screen, and touches
 * its position using the hold time and offsets. A missing text or a failed wait gives
 * CLICK_TEXT_FAILED, and any exception becomes ERROR_OCCURRED through the base class's execute.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.helper.KeyMode;
import com.mc.api.device.helper.KeysHelper;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceClickObject;
import com.mc.device.commands.service.OnDeviceScroll;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Handles the "ObjectTouch" method of the QTP "KDAObject" object: waits for the object's text on
 * the device screen, then touches it.
 */
public class QTPClickTextTranslator extends QTPAbstractObjectTranslator
{
	public static final String QTP_DA_CLICK_TEXT_OBJECT_NAME = "DAObject";
	public static final String QTP_DA_CLICK_TEXT_METHOD = "ObjectTouch";

	// static map between Key Data Object and qtp method arguments
	public static HashMap<String, CommandParameters[]> commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();

	/**
	 * The argument order here (HoldTime, XOffset, YOffset, Timeout) is the order of the method's
	 * arguments. commandMap is a static map of the base class, so the Timeout entry is shared with
	 * every translator that reads it.
	 */
	static
	{
		// order of the method arguments
		CommandParameters[] parameters =
		{
				new CommandParameters("HoldTime", "Integer"),
				new CommandParameters("XOffset", "Integer"),
				new CommandParameters("YOffset", "Integer"),
				new CommandParameters("Timeout", "Integer")
		};
		commandParameterMap.put(QTP_DA_CLICK_TEXT_METHOD, parameters);
		commandMap.put("Timeout", "Timeout");
	}

	public QTPClickTextTranslator(int mcd, String deviceName, DataNode node)
	{
		super(mcd, deviceName, node);
	}

	public QTPClickTextTranslator()
	{
	}

	@Override
	public String getQtpDaObjectName()
	{
		return QTP_DA_CLICK_TEXT_OBJECT_NAME;
	}

	@Override
	public String commandName()
	{
		return QTP_DA_CLICK_TEXT_METHOD;
	}

	@Override
	public String getMethodParameters(String commandName)
	{
		// The argument XML is looked up by method name in this class's map, so any name other than
		// "ObjectTouch" finds no entry there.
		return methodParameters(commandName, commandParameterMap);
	}

	/**
	 * Waits up to the Timeout argument for the text (TextToClick, else ObjectToClick) at the
	 * TextIndex, scrolling as the object says, then touches the found text with the HoldTime and
	 * the X/Y offsets.
	 */
	@Override
	protected QTPExecutionResult handleExecute(Device device) throws Exception
	{
		// The device model is found by the device's jumper position through the default context.
		// If none is found, the call below fails and execute turns that into ERROR_OCCURRED.
		DeviceModel dm = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(device.getDataObject().getJumperPosition());
		// TextToClick wins, and ObjectToClick is used only when TextToClick is null or empty.
		String text = incomingDataNode.get("TextToClick");
		if (text == null || text.isEmpty())
		{
			text = incomingDataNode.get("ObjectToClick");
		}
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
		if (text == null || text.isEmpty())
		{
			qtpExecutionResult.setResult(QTP_RETURN_CODE.CLICK_TEXT_FAILED, "no text to click");
			return qtpExecutionResult;
		}
		// Timeout comes from the parsed method call (commandNode), while every other value is read
		// from the object's data node.
		int timeOut = commandNode.getInt("Timeout");
		StringBuilder errorMessageOut = new StringBuilder();
		StringBuilder layoutXMLOut = new StringBuilder();
		LFrame frame = OnDeviceClickObject.waitForText(dm.getDeviceIF(), null, text, incomingDataNode.getInt("TextIndex"),
				timeOut, OnDeviceScroll.ScrollDirection.fromInt(incomingDataNode.getInt("ScrollDirection")),
				OnDeviceScroll.ScrollSize.fromInt(incomingDataNode.getInt("ScrollSize")), new Dimension(),
				new Vector<String>(), 0, errorMessageOut, layoutXMLOut, incomingDataNode.getBool("UseDescription"));
		// A null frame means the text was not found in time; the reason is written into
		// errorMessageOut and logged.
		if (frame == null)
		{
			Log.error(errorMessageOut.toString());
			qtpExecutionResult.setResult(QTP_RETURN_CODE.CLICK_TEXT_FAILED, text);
			return qtpExecutionResult;
		}
		KeysHelper keysHelper = new KeysHelper();
		keysHelper.setHoldTime(incomingDataNode.getInt("HoldTime"));
		keysHelper.setTouchXOffset(incomingDataNode.getInt("XOffset"));
		keysHelper.setTouchYOffset(incomingDataNode.getInt("YOffset"));
		keysHelper.setWaitForCompletion(true);
		// The touch goes to the found frame's device coordinates, so a frame at (120,340) sends
		// "[Touch(120,340)]". The hold time and offsets travel in keysHelper, and waiting for
		// completion means SUCCESS is set only after the touch is done.
		device.sendKeys("[Touch(" + frame.deviceX + "," + frame.deviceY + ")]", KeyMode.NUMERIC, keysHelper);
		qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		return qtpExecutionResult;
	}
}
