/*
 * Translates a KDAText wait-for-text object between Object Repository XML and a DataNode, and
 * replays it on a device. The static maps drive both directions: reversePropertyMap is handed to
 * QTPDAHelper when parsing, and propertyMap is handed to QTPXmlHelper when building XML. execute
 * builds a HelperWaitText from incomingDataNode and waits for the text. It then writes the match
 * coordinates back into incomingDataNode, rebuilds the XML and pushes it to QTPRecordingSupport.
 * incomingDataNode, objectID, document and parentElement are inherited state shared by all these
 * steps, so a DataNode must be present before converting back or executing.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.device.helper.TextHelper;
import com.mc.api.device.helper.WaitMatch;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.exception.ScriptFailureException;
import com.mc.api.util.TextUtils;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPTestCaseInterpreter;
import com.mc.script.commands.element.HelperWaitText;
import com.mc.studio.QTPRecordingSupport;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Converts QTP KDAText objects from an Object Repository XML to a DataNode
 * (objects and commands) and back, and executes the wait-text command.
 */
public class WaitText extends QTPDevice implements IQTPExecutor {
    public static final String QTP_WAIT_TEXT_OBJECT_TYPE = "KDAText";
    public static final String QTP_WAIT_TEXT_OBJECT_NAME = "DAWaitText";
    public static final String DA_OBJECT_NAME = "HelperWaitText";
    public static final String DA_OBJECT_TYPE = "helper";
    public static final String QTP_WAIT_METHOD = "WaitAndVerify";
    public static final String QTP_EXISTS_METHOD = "KDAExists";
    // map of QTP key names and comm engine name
    public static HashMap<String, String> propertyMap = new LinkedHashMap<String, String>();
    /**
     * Inverse of propertyMap keyed by the lowercased engine name, e.g. "allowedmismatchcharacters"
     * maps back to "FailThreshold"; this is the map both parsing paths pass to QTPDAHelper.
     */
    public static HashMap<String, String> reversePropertyMap = new LinkedHashMap<String, String>();
    /**
     * Commands this translator accepts, each with its ordered parameter list; isSupportedCommand
     * and getMethodParameters consult only this map.
     */
    public static HashMap<String, CommandParameters[]> commandParameterMap = new LinkedHashMap<String, CommandParameters[]>();

    static {
        // LinkedHashMap keeps insertion order, so iteration over propertyMap follows this listing;
        // keys are QTP property names and values are the engine's names.
        propertyMap.put("IncludeSelection", "UsePartOfImage");
        propertyMap.put("SelectX", "SelectX");
        propertyMap.put("SelectY", "SelectY");
        propertyMap.put("SelectW", "Width");
        propertyMap.put("SelectH", "Height");
        propertyMap.put("ImageWidth", "ImageWidth");
        propertyMap.put("ImageHeight", "ImageHeight");
        propertyMap.put("SecondaryDisplay", "IsSecondaryDisplay");
        propertyMap.put("Timeout", "TimeOut");
        propertyMap.put("ImageHeaderId", "ImageID");
        propertyMap.put("KDAObjectID", "KDAObjectID");
        propertyMap.put("TextToWait", "TextToWait");
        propertyMap.put("TextToWaitLanguage", "TextLanguage");
        propertyMap.put("TextForeground", "TextForeground");
        propertyMap.put("TextBackground", "TextBackground");
        propertyMap.put("SelectedColor", "SelectedColor");
        propertyMap.put("FailThreshold", "AllowedMismatchCharacters");

        propertyMap.put("xTextLocation", "xTextLocation");
        propertyMap.put("yTextLocation", "yTextLocation");

        propertyMap.put("Timeout", "TimeOut");

        // Create backward map as well
        for (String key : propertyMap.keySet()) {
            String value = propertyMap.get(key);
            // Values are lowercased before being used as keys, so lookups in reversePropertyMap
            // need lowercase names.
            reversePropertyMap.put(value.toLowerCase(), key);
        }

        // WaitAndVerify takes a single Integer parameter filled from the TimeOut property, which
        // makes it the only supported command.
        CommandParameters[] timeOutMethod = { new CommandParameters(
                "TimeOut", "Integer") };
        commandParameterMap.put("WaitAndVerify", timeOutMethod);
    }

    /**
     * mcd and deviceName go to QTPDevice unchanged; incomingXMLNode becomes the DataNode read by
     * convertToQTP and execute.
     */
    public WaitText(int mcd, String deviceName, DataNode incomingXMLNode) {
        super(mcd, deviceName);
        this.incomingDataNode = incomingXMLNode;
    }

    /**
     * Leaves incomingDataNode unset; createDataNode fills it when the parsed XML holds a KDAText
     * object.
     */
    public WaitText() {
    }

    @Override
    public String getQTPObjectType() {
        return QTP_WAIT_TEXT_OBJECT_TYPE;
    }

    @Override
    public boolean isSupportedCommand(String commandName) {
        // True only for WaitAndVerify, the sole key of commandParameterMap.
        if (commandParameterMap.containsKey(commandName)) {
            return true;
        }
        return false;
    }

    /*
     * Parses the xml string of the wait-text object and passes the command
     * details to a QTPDAHelper together with the incoming DataNode.
     */
    @Override
    public void convertToDataNode(String qtpObject, String methodName) {
        // Going through createDataNode fills incomingDataNode and objectID first; the second
        // QTPDAHelper call, which passes methodName with that node, runs only when parsing
        // produced a node and the object is a KDAText.
        DataNode superDataNode = createDataNode(qtpObject);
        if (superDataNode != null) {
            QTPDAHelper helperUnit = null;
            if (getObjectType(QTP_WAIT_TEXT_OBJECT_TYPE)) {
                helperUnit = new QTPDAHelper();
                helperUnit.invoke(reversePropertyMap,
                        methodName, DA_OBJECT_TYPE, DA_OBJECT_NAME,
                        incomingDataNode);
            }
        }
    }

    @Override
    protected DataNode createDataNode(String qtpString) {
        // parseXML fills the inherited nodeList that the helper reads below; a null result skips
        // translation and leaves incomingDataNode as it was.
        DataNode connectNode = super.parseXML(qtpString);
        QTPDAHelper helperUnit = null;

        if (connectNode != null) {
            if (getObjectType(QTP_WAIT_TEXT_OBJECT_TYPE)) {
                helperUnit = new QTPDAHelper();
                incomingDataNode = helperUnit.invoke(reversePropertyMap,
                        DA_OBJECT_NAME, nodeList, DA_OBJECT_TYPE);
                // objectID is read from the KDAObjectID entry of the newly translated node.
                objectID = incomingDataNode.get("KDAObjectID");
            }
        }
        return connectNode;
    }

    @Override
    public void convertToDataNode(String qtpString) {
        // Discards the parsed node; callers get the outcome through incomingDataNode and objectID.
        createDataNode(qtpString);
    }

    @Override
    public String convertToQTP(String subElementObjectName,
            boolean isParentObjectName) {
        // setupXML prepares the document and parentElement that QTPXmlHelper is constructed with,
        // so it has to come first.
        super.setupXML(isParentObjectName);
        this.generateObjectID();

        QTPXmlHelper waitTextQTPHelper = new QTPXmlHelper(propertyMap,
                QTP_WAIT_TEXT_OBJECT_TYPE, subElementObjectName, this.document,
                this.parentElement, this.parameterOnlyPropertiesSet);
        String xmlString;
        xmlString = waitTextQTPHelper.invoke(this.incomingDataNode);
        // The element the helper created replaces parentElement, so this object keeps a reference
        // to its own XML element after the call.
        this.parentElement = waitTextQTPHelper.getChildElement();
        return xmlString;
    }

    /**
     * Same sequence as convertToQTP, except that the XML is built with invokeNoProperties instead
     * of invoke.
     */
    public String convertToQTPNoWaitTextProperties(String subElementObjectName,
            boolean isParentObjectName) {
        super.setupXML(isParentObjectName);
        this.generateObjectID();

        QTPXmlHelper waitTextQTPHelper = new QTPXmlHelper(propertyMap,
                QTP_WAIT_TEXT_OBJECT_TYPE, subElementObjectName, this.document,
                this.parentElement, this.parameterOnlyPropertiesSet);
        String xmlString;
        xmlString = waitTextQTPHelper.invokeNoProperties(this.incomingDataNode);
        this.parentElement = waitTextQTPHelper.getChildElement();
        return xmlString;
    }

    @Override
    public String getMethodParameters(String commandName) {
        // Unsupported commands give null; for WaitAndVerify the helper builds the parameter text
        // from incomingDataNode, using the TimeOut parameter definition and propertyMap to relate
        // QTP and engine names.
        if (commandParameterMap.containsKey(commandName)) {
            return QTPXmlHelper.getCommandLineParameters(this.incomingDataNode,
                    commandName, commandParameterMap.get(commandName),
                    propertyMap);
        } else {
            return null;
        }
    }

    @Override
    public QTPExecutionResult execute(Device givenDevice, IScriptContext context)
            throws ScriptFailureException, InterruptedException,
            DeviceExecutionException {
        long timeOut = 30000;
        HelperWaitText helperWaitText = null;
        helperWaitText = new HelperWaitText();
        helperWaitText.fromDataNode(incomingDataNode);
        // The stored Timeout is multiplied by 1000 for waitText, e.g. 20 becomes 20000.
        timeOut = incomingDataNode.getInt("Timeout") * 1000;

        TextHelper helper = TextUtils.createTextHelper(helperWaitText);
        Log.debug2(WaitText.class, "Executing", this.getDataNode().toXML());
        Log.debug2(WaitText.class, "Time Out", "Time out is" + timeOut);
        WaitMatch waitMatch = givenDevice.waitText(
                helperWaitText.getTextToWait(), timeOut, helper);
        QTPExecutionResult executionResult = new QTPExecutionResult();
        // The device name is looked up in qtpObjectMap by the device ID as a string, e.g. ID 3
        // looks up "3".
        String deviceName = QTPTestCaseInterpreter.qtpObjectMap
                .get(Integer.toString(this.getDeviceID()));
        this.setDeviceName(deviceName);
        // Coordinates are written into incomingDataNode before convertToQTP below, so the rebuilt
        // object carries xTextLocation and yTextLocation, both listed in propertyMap; a miss, or a
        // match without a location, stores -1 for both.
        if (waitMatch.isMatched() && waitMatch.getMatchLocation() != null) {
            incomingDataNode.putInt("xTextLocation",
                    (int) waitMatch.getMatchLocation().getX());
            incomingDataNode.putInt("yTextLocation",
                    (int) waitMatch.getMatchLocation().getY());
        } else {
            // coordinates (-1,-1) in case of unmatched text
            incomingDataNode.putInt("xTextLocation", -1);
            incomingDataNode.putInt("yTextLocation", -1);
        }

        String name = QTPTestCaseInterpreter.qtpObjectMap.get(this
                .getObjectID());

        // QTPName is resolved from qtpObjectMap by this object's ID and stored so the XML built
        // next includes it.
        incomingDataNode.put("QTPName", name);
        String xmlString = convertToQTP(QTP_WAIT_TEXT_OBJECT_NAME, false);
        // The object is rebuilt under the DAWaitText name, without a parent object name, and
        // handed to QTPRecordingSupport so the recorded object holds the values from this run.
        QTPRecordingSupport.updateQTPObject(xmlString);
        String createdByExecution;
        if (waitMatch != null && waitMatch.isMatched()
                && waitMatch.getMatchLocation() != null) {
            // Joins both coordinates with a semicolon, e.g. a location at x 120, y 45 gives
            // "120;45", matching what was just stored in incomingDataNode.
            createdByExecution = "" + (int) waitMatch.getMatchLocation().getX()
                    + ";" + (int) waitMatch.getMatchLocation().getY();
            executionResult.setResult(QTP_RETURN_CODE.SUCCESS);
        } else {
            createdByExecution = "-1;-1";
            // A miss gives "-1;-1" and TEXT_NOT_FOUND with the searched text attached, so a
            // missing text is reported in the result rather than thrown.
            executionResult.setResult(QTP_RETURN_CODE.TEXT_NOT_FOUND,
                    helperWaitText.getTextToWait());
        }

        executionResult.setCreatedByExecutionString(createdByExecution);

        return executionResult;
    }
}
