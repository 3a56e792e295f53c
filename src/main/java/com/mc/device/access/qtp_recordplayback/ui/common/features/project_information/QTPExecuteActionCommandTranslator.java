/*
 * Runs a saved execute-action step against a device. Both constructors register the keys "Path",
 * "Folder" and "ActionName" under their own names and index them lowercased in reversePropertyMap.
 * handleExecute prepares the project, resolves the action from the node's Path value and runs it
 * through the inherited doExecute.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

import com.mc.api.action.Action;
import com.mc.api.action.helper.ActionHelper;
import com.mc.api.device.Device;
import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;

public class QTPExecuteActionCommandTranslator extends QTPAbstractExecuteCommandTranslator {

    public static final String QTP_ACTION_OBJECT_TYPE = "KDAAction";

    public QTPExecuteActionCommandTranslator(int mcd, String deviceName, DataNode incomingDataNode) {
        super(mcd, deviceName, incomingDataNode);
        kdaExecuteObjectPropertyMap.put("Path", "Path");
        kdaExecuteObjectPropertyMap.put("Folder", "Folder");
        kdaExecuteObjectPropertyMap.put("ActionName", "ActionName");

        for (String key : kdaExecuteObjectPropertyMap.keySet()) {
            String value = kdaExecuteObjectPropertyMap.get(key);
            // Keys are lowercased, so "ActionName" is indexed as "actionname".
            reversePropertyMap.put(value.toLowerCase(), key);
        }
    }

    /**
     * Builds the same property maps without a data node, MCD or device name.
     */
    public QTPExecuteActionCommandTranslator() {

        kdaExecuteObjectPropertyMap.put("Path", "Path");
        kdaExecuteObjectPropertyMap.put("Folder", "Folder");
        kdaExecuteObjectPropertyMap.put("ActionName", "ActionName");

        for (String key : kdaExecuteObjectPropertyMap.keySet()) {
            String value = kdaExecuteObjectPropertyMap.get(key);
            reversePropertyMap.put(value.toLowerCase(), key);
        }
    }

    @Override
    protected String getDAObjectName() {
        return "Action";
    }

    @Override
    protected QTPExecutionResult handleExecute(Device device) throws Exception {
        // Prepares the project before the action is looked up by its path.
        initializeProject();
        // Path is the value QTPExecuteActionCommandModel wrote from its action helper when saving.
        Action action = Action.get(incomingDataNode.get("Path"));
        // This is the API ActionHelper, a different type from the model's project helper of the
        // same name; it is pointed at the given device.
        ActionHelper actionHelper = new ActionHelper();
        actionHelper.setPrimaryDevice(device);

        return doExecute(action, actionHelper);
    }

    @Override
    public String getQTPObjectType() {
        return QTP_ACTION_OBJECT_TYPE;
    }
}
