/*
 * Handles a TakeSnapshot device command by parsing its FileName parameter and, at playback,
 * writing the device's current screen image to that path as PNG. convertToDataNode runs the
 * inherited parseXML on the device details, then replaces incomingDataNode with the result of
 * parseCommand on the command details, with FileName as the only accepted parameter.
 * getMethodParameters formats that node using the static FileName/String signature, and
 * convertToQTP passes straight through to QTPDevice.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;

import java.awt.image.RenderedImage;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;

public class QTPTakeSnapshot extends QTPDevice implements IQTPExecutor {
	
	public static final String DA_OBJECT_NAME = "TakeSnapshot";
	public static final String DA_OBJECT_TYPE = "command";
	private static HashMap<String, String> propertyMap = new HashMap<String, String>();
	private static LinkedHashMap<String, CommandParameters[]> commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();
	
	static {
		CommandParameters[] qtp_da_snapshot = { new CommandParameters("FileName", "String") };
		commandParameterMap.put("TakeSnapshot", qtp_da_snapshot);
	}
	
	public QTPTakeSnapshot() {
		super();

	}
	
	public QTPTakeSnapshot(int mcdid, String deviceName, DataNode incomingDataNode) {
		super(mcdid, deviceName);
		this.incomingDataNode = incomingDataNode;
	}
	
	@Override
	public String getQTPObjectType() {
		return "KDADevice";
	}
	
	@Override
	public void convertToDataNode(String deviceOjbectDetails, String commandDetails) {
		// Name-to-name map of accepted parameters; FileName is the only name handed to the
		// inherited parseCommand.
		HashMap<String, String> validCommands = new HashMap<String, String>();
		validCommands.put("FileName", "FileName");
		super.parseXML(deviceOjbectDetails);
		this.incomingDataNode = super.parseCommand(commandDetails, validCommands);
	}

	@Override
	public boolean isSupportedCommand(String command) {
		return commandParameterMap.containsKey(command);
	}
	
	@Override
	public DataNode getDataNode() {
		return incomingDataNode;
	}
	
	@Override
	public String getMethodParameters(String commandName) {
		return QTPXmlHelper.getCommandLineParameters(incomingDataNode, commandName, commandParameterMap.get(commandName), propertyMap);
	
	}
	
	@Override
	public String convertToQTP(String filename, boolean parentOnly) {
		String documentString = super.convertToQTP(filename, parentOnly);
		return documentString;
	}
	
	@Override
	public QTPExecutionResult execute(Device device, IScriptContext context) throws ScriptFailureException, InterruptedException, DeviceExecutionException {
		// The image is captured before the file-name check, so the device is read even when
		// nothing is written.
		RenderedImage ri = device.getCurrentImage();
		QTPExecutionResult rtnResult = new QTPExecutionResult();
		// With no node or a blank FileName nothing is written, and the result goes back without a
		// result code set in this method.
		if (incomingDataNode != null && StringUtils.isNotBlank(incomingDataNode.get("FileName"))) {
			String fileName = incomingDataNode.get("FileName");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(fileName);
				// ImageIO.write throws IllegalArgumentException for a null image, which the catch
				// below turns into ERROR_OCCURRED.
				ImageIO.write(ri, "png", fos);
				rtnResult.setResult(QTP_RETURN_CODE.SUCCESS);
				fos.close();
			} catch (Exception e) {
				// Any failure, such as a file that cannot be created, is logged and reported as
				// ERROR_OCCURRED instead of being thrown.
				rtnResult.setResult(QTP_RETURN_CODE.ERROR_OCCURRED);
				Log.error(e);
			} finally {
				// The finally block closes the stream when writing failed before the close in the
				// try; closing an already closed FileOutputStream has no effect, and close errors
				// are ignored.
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
		return rtnResult;
	}

}
