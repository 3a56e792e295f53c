/*
 * Turns a touch on the device screen into a recorded ClickText command that is handed to a
 * callback. setDevice must be called first, because eventRecordClick reads the stored device model
 * and passes each command it builds to the stored ObjectCommandOperations. A click requests the
 * current layout, parses the touch point, and finds the layout frame under it. The frame must also
 * lie within RECORD_MAX pixels of the touch on each axis. The recorded command then carries the
 * layout XML, the frame's matching text, and that frame's index among frames with the same text.
 * startRecording does nothing, and eventRecordSwipe records nothing and returns false.
 */
package com.mc.device.access.objectRecording;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.util.line.TouchCommandParser;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLayoutService;
import com.mc.script.commands.element.ClickText;
import com.mc.script.commands.element.ElementInstance;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

/**
 * On device object recorder
 */
public class ObjectCommandRecorder {

    /**
     * Stays null until setDevice is called; eventRecordClick would then throw a
     * NullPointerException on its first call.
     */
    protected DeviceModel deviceModel;
    /**
     * Receives every ClickText that eventRecordClick builds, on both the matched path and the
     * empty-click path.
     */
    protected ObjectCommandOperations objectCommandOperations;

    protected LFrame lastSelectedFrame;
    protected ClickText lastRecordedClick;

    /**
     * Applied to x and y separately, not as a straight-line distance, so a touch 500 pixels off on
     * both axes (about 707 diagonally) still passes.
     */
    static final int RECORD_MAX = 500;   // pixels

    public ObjectCommandRecorder() {
    }

    public void startRecording() {
    }

    // eventRecordClick - This method requests the device layout be loaded
    // and records the frame under the touch point, if there is one within RECORD_MAX of the
    // touch point in the device layout.
    // Returns false if the touch point cannot be parsed or no frame is close enough.
    // If the layout cannot be loaded, an empty click is recorded and the error is logged.
    public boolean eventRecordClick(String mousePointString) {
        // Fresh buffers on each call; after the request, the error text and layout XML are read
        // from them.
        StringBuilder errorMessage = new StringBuilder();
        StringBuilder layoutXML = new StringBuilder();
        boolean result = deviceModel.getCommandList().requestCurrentLayout(errorMessage, layoutXML);
        if (result) {
            Point locPoint = new Point();
            try {
                locPoint = TouchCommandParser.parseTouchCommandXY(mousePointString);
            } catch (Exception e) {

                // A touch string that cannot be parsed ends the call without recording or logging
                // anything.
                return false;
            }

            int textIndexOverall;
            // Passed to parseXML but not read again in this method.
            Dimension XMLWidthHeight = new Dimension();
            try {
                Vector<LFrame> layoutTree = OnDeviceLayoutService.parseXML(deviceModel.getDeviceIF(), layoutXML.toString(), XMLWidthHeight);
                LFrame selectedframe = OnDeviceLayoutService.getlFrame(layoutTree, locPoint);
                if (selectedframe == null) {
                    return false;
                }
                if (checkFrameLocation(selectedframe, locPoint)) {
                    // Figure out the overall index based on the XML and the matching text.
                    textIndexOverall = OnDeviceLayoutService.indexOfFrameMatchingText(layoutTree, selectedframe, selectedframe.getTextForFrameMatching(), false);
                    // The command carries the whole layout XML string, not just the selected
                    // frame.
                    ClickText recordedClickTextCommand = createClickText(layoutXML, selectedframe, textIndexOverall);
                    recordedClickTextCommand.setCheckPoint(true);
                    this.objectCommandOperations.recordClickTextCommand(recordedClickTextCommand);
                    return true;
                }
                return false;
            } catch (Exception e) {
                // Any exception from parsing, frame lookup or command building is logged and
                // turned into false, and no command is recorded.
                Log.error(e);
                return false;
            }
        } else {
            // Did not work: record an empty click and log the error message.
            ClickText recordedClickTextCommand = createEmptyClickText(layoutXML);
            recordedClickTextCommand.setCheckPoint(true);
            // The empty click gets an empty layout string and no text or index. The method still
            // returns true, so callers cannot tell this path from a matched click by the result.
            recordedClickTextCommand.setDeviceXMLString(new String());
            this.objectCommandOperations.recordClickTextCommand(recordedClickTextCommand);
            Log.error("ObjectCommandRecorder", errorMessage.toString());
            return true;
        }
    }

    public boolean eventRecordSwipe(Point p1, Point p2, long time) {
        return false;
    }

    /**
     * Measures from the frame's deviceX/deviceY and accepts a distance of exactly RECORD_MAX. For
     * example, touch (600,100) against frame (50,80) gives dx=550, which is over 500, so false;
     * touch (300,900) against frame (100,450) gives dx=200 and dy=450, so true.
     */
    private boolean checkFrameLocation(LFrame selectedframe, Point point) {
        int frameDeviceX = selectedframe.deviceX;
        int frameDeviceY = selectedframe.deviceY;
        int dx = point.x - frameDeviceX;
        int dy = point.y - frameDeviceY;
        if (Math.abs(dx) > RECORD_MAX) {
            return false;
        }
        if (Math.abs(dy) > RECORD_MAX) {
            return false;
        }
        return true;
    }

    /**
     * Builds the command through the element factory from a command node named "ClickText"; the
     * cast relies on the factory returning a ClickText for that name. It then sets fixed defaults:
     * 50 hold time, 30.0 timeout with failure on timeout, and single-space categories.
     */
    private ClickText createClickText(StringBuilder layoutXML, LFrame selectedframe, int textIndexOverall) {
        DataNode dataNode = DataNode.createCommandNode();
        dataNode.setName("ClickText");
        ClickText recordedClickTextCommand = (ClickText) ElementInstance.elementFactory(dataNode);
        recordedClickTextCommand.setHoldTime(50);
        recordedClickTextCommand.setDeviceXMLString(layoutXML.toString());
        recordedClickTextCommand.setTextToClick(selectedframe.getTextForFrameMatching());
        recordedClickTextCommand.setMainCategory(" ");
        recordedClickTextCommand.setErrorType(" ");
        recordedClickTextCommand.setSubCategory(" ");
        recordedClickTextCommand.setTextIndex(textIndexOverall);
        recordedClickTextCommand.setTimeout(30.0);
        recordedClickTextCommand.setFailOnTimeout(true);
        return recordedClickTextCommand;
    }

    /**
     * Uses the same defaults as createClickText but sets no layout XML, text or index; the
     * layoutXML argument is not read.
     */
    private ClickText createEmptyClickText(StringBuilder layoutXML) {
        DataNode dataNode = DataNode.createCommandNode();
        dataNode.setName("ClickText");
        ClickText recordedClickTextCommand = (ClickText) ElementInstance.elementFactory(dataNode);
        recordedClickTextCommand.setHoldTime(50);
        recordedClickTextCommand.setMainCategory(" ");
        recordedClickTextCommand.setErrorType(" ");
        recordedClickTextCommand.setSubCategory(" ");
        recordedClickTextCommand.setTimeout(30.0);
        recordedClickTextCommand.setFailOnTimeout(true);
        return recordedClickTextCommand;
    }

    public void setDevice(DeviceModel deviceModel, ObjectCommandOperations objectCommandOperations) {
        this.deviceModel = deviceModel;
        this.objectCommandOperations = objectCommandOperations;
    }

    /**
     * Clears only lastRecordedClick; the device and callback stay set.
     */
    public void eventStopRecording() {
        lastRecordedClick = null;
    }

    /**
     * Uses the model passed in rather than the stored one, and discards the layout and error text,
     * returning only whether the layout request succeeded.
     */
    public boolean supportObjectCommands(DeviceModel deviceModel) {
        StringBuilder errorMessage = new StringBuilder();
        StringBuilder layoutXML = new StringBuilder();
        boolean result = deviceModel.getCommandList().requestCurrentLayout(errorMessage, layoutXML);
        return result;
    }

    public LFrame getLastSelectedFrame() {
        return lastSelectedFrame;
    }
}
