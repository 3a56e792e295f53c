/*
 * Registers the argument order of the ObjectEdit method in a static map of its own, which
 * getMethodParameters uses instead of the device-command map, and adds Timeout to the commandMap
 * it inherits. At run, handleExecute reads Timeout and the text from commandNode (the method call
 * read), taking the text from the data node when the call has none. If the data node holds a
 * DeviceObjectId, it first waits for that object and fails without typing when it isn't found. It
 * then sends the text as key strokes.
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
import com.mc.device.commands.service.OnDeviceAsyncWait;
import com.mc.script.commands.element.HelperWaitObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Handles the "ObjectEdit" method of the QTP "KDAObject" object: waits for the object on the
 * device screen, then types the text into it.
 */
public class QTPEnterTextTranslator extends QTPAbstractObjectTranslator
{
	public static final String QTP_DA_ENTER_TEXT_OBJECT_NAME = "DAObject";
	public static final String QTP_DA_ENTER_TEXT_METHOD = "ObjectEdit";
	public static final String QTP_DA_ENTER_TEXT_PARAMETER = "TextToEnter";

	// static map between Key Data Object and qtp method arguments
	public static HashMap<String, CommandParameters[]> commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();

	static
	{
		// order of the method arguments
		CommandParameters[] parameters =
		{
				new CommandParameters(QTP_DA_ENTER_TEXT_PARAMETER, "String"),
				new CommandParameters("Timeout", "Integer")
		};
		// The key is the method name and the array order is the order the arguments are written:
		// TextToEnter first, then Timeout.
		commandParameterMap.put(QTP_DA_ENTER_TEXT_METHOD, parameters);
		commandMap.put("Timeout", "Timeout");
	}

	public QTPEnterTextTranslator(int mcd, String deviceName, DataNode node)
	{
		super(mcd, deviceName, node);
	}

	public QTPEnterTextTranslator()
	{
	}

	@Override
	public String getQtpDaObjectName()
	{
		return QTP_DA_ENTER_TEXT_OBJECT_NAME;
	}

	@Override
	public String commandName()
	{
		return QTP_DA_ENTER_TEXT_METHOD;
	}

	@Override
	public String getMethodParameters(String commandName)
	{
		// Only this class's map is searched, so any name other than ObjectEdit gives null, even a
		// device command.
		return methodParameters(commandName, commandParameterMap);
	}

	/**
	 * Waits up to the Timeout argument for the object (its DeviceObjectId), then types TextToEnter
	 * on the device.
	 */
	@Override
	protected QTPExecutionResult handleExecute(Device device) throws Exception
	{
		DeviceModel dm = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(device.getDataObject().getJumperPosition());
		int timeOut = commandNode.getInt("Timeout");
		String text = commandNode.get(QTP_DA_ENTER_TEXT_PARAMETER);
		// A text in the method call wins; the data node's TextToEnter is used only when the call
		// has none.
		if (text == null)
		{
			text = incomingDataNode.get(QTP_DA_ENTER_TEXT_PARAMETER);
		}
		String deviceObjectId = incomingDataNode.get("DeviceObjectId");
		QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
		// A missing or empty id skips the wait, so the keys are sent at once.
		if (deviceObjectId != null && !deviceObjectId.isEmpty())
		{
			// The id is written under "ObjectId" so HelperWaitObject.fromDataNode picks it up.
			incomingDataNode.put("ObjectId", deviceObjectId);
			HelperWaitObject waitObject = new HelperWaitObject();
			waitObject.fromDataNode(incomingDataNode);
			// Waits up to timeOut for the object; a false result ends the run with
			// ENTER_TEXT_FAILED and "<id> not found", and no keys are sent.
			OnDeviceAsyncWait.WaitStatus status = OnDeviceAsyncWait.waitForObject(waitObject, timeOut, dm.getDeviceIF());
			if (!status.result)
			{
				Log.error(status.errorMessage);
				qtpExecutionResult.setResult(QTP_RETURN_CODE.ENTER_TEXT_FAILED, deviceObjectId + " not found");
				return qtpExecutionResult;
			}
		}
		// Checked after the wait, so an empty text still waits for the object before failing.
		if (text == null || text.isEmpty())
		{
			qtpExecutionResult.setResult(QTP_RETURN_CODE.ENTER_TEXT_FAILED, "no text to enter");
			return qtpExecutionResult;
		}
		KeysHelper keysHelper = new KeysHelper();
		// Asks sendKeys to wait for the keys to finish, so SUCCESS is set only after typing.
		keysHelper.setWaitForCompletion(true);
		device.sendKeys(text, KeyMode.fromString("Alpha"), keysHelper);
		qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
		return qtpExecutionResult;
	}
}
