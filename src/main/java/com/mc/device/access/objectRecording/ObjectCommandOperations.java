package com.mc.device.access.objectRecording;

import com.mc.script.commands.element.ClickText;
import com.mc.script.commands.element.EnterText;

/**
 * An <code>ObjectCommandOperations</code> object provides callbacks that receive
 * the commands recorded by the <code>ObjectCommandRecorder</code>
 */
public interface ObjectCommandOperations {
    /**
     * Add a click text command to the recorded script
     *
     * @param recordedClickTextCommand    The click text command to add
     */
    void recordClickTextCommand(final ClickText recordedClickTextCommand);

    /**
     * Add a enter text command to the recorded script
     *
     * @param recordedEnterTextCommand    The enter text command to add
     */
    void recordEnterTextCommand(final EnterText recordedEnterTextCommand);
}
