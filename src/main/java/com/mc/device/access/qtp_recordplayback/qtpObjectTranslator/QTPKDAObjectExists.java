/*
 * Handles the KDAExists command on an object. Conversion reuses the object wait translator and
 * defaults Timeout to 10. handleExecute waits on the device for the object described by
 * incomingDataNode, looking the device model up by the device's jumper position. The wait result
 * becomes SUCCESS, or TEXT_NOT_FOUND carrying the object ID.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.commands.service.OnDeviceAsyncWait;
import com.mc.script.commands.element.HelperWaitObject;

import java.util.HashMap;

public class QTPKDAObjectExists extends QTPObjectWaitCommandTranslator
{
    public static HashMap<String, CommandParameters[]> commandParameterMap = new HashMap<String, CommandParameters[]>();
    static
    {
        commandParameterMap.put("KDAExists", new CommandParameters[1]);
    }

    public QTPKDAObjectExists(int mcd, String deviceName, DataNode xmlNode)
    {
        super(mcd, deviceName, xmlNode);
    }

    public QTPKDAObjectExists()
    {
        super();
    }

    @Override
    public boolean isSupportedCommand(String command)
    {
        // Only keys in this class's own static map count, so KDAExists is the single supported
        // command.
        return commandParameterMap.containsKey(command);
    }

    @Override
    public void convertToDataNode(String objectDetails, String commandDetails)
    {
        super.convertToDataNode(objectDetails, commandDetails);

        // Add Timeout with default value of 10
        // if not specified on the object details
        if (incomingDataNode.get("Timeout") == null)
        {
            incomingDataNode.putInt("Timeout", 10);
        }
    }

    @Override
    protected QTPExecutionResult handleExecute(Device device) throws Exception
    {
       DeviceModel deviceModel = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(device.getDataObject().getJumperPosition());
        // The wait limit is read from commandNode, while the object description below comes from
        // incomingDataNode.
        int timeOut = commandNode.getInt("Timeout");
        
        HelperWaitObject ct = new HelperWaitObject();
        ct.fromDataNode(incomingDataNode);
        // The outcome comes back as a WaitStatus: its result flag picks the branch below, and its
        // errorMessage is logged on failure.
        OnDeviceAsyncWait.WaitStatus status = OnDeviceAsyncWait.waitForObject(ct, timeOut, deviceModel.getDeviceIF());
        
        QTPExecutionResult qtpExecutionResult = new QTPExecutionResult();
        if (status.result)
        {
            qtpExecutionResult.setResult(QTP_RETURN_CODE.SUCCESS);
        }
        else
        {
        	// Report the object as not found and log the error
        	qtpExecutionResult.setResult(QTP_RETURN_CODE.TEXT_NOT_FOUND, objectID);
        	Log.error(status.errorMessage);
        	// Example: an objectID of "btn1" gives the result string "btn1 not found".
        	qtpExecutionResult.setResultString(objectID + " not found");
        }

        return qtpExecutionResult;
    }

}
