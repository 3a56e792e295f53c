/*
 * Holds the options for recording touches and keyboard input: a touch recording mode that defaults
 * to RECORD_EVERY_TOUCH, and two delay values that each default to 3000. Every field is volatile,
 * so a value set on one thread is seen by readers on other threads without locking. The setters
 * accept any value, including null or a negative number.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder;

public class ScriptRecordingOptions
{

    public static enum TouchRecordingMode
    {
        RECORD_EVERY_TOUCH,
        RECORD_TOUCH_SEQUENCE
    }

    private volatile TouchRecordingMode m_recordingMode = TouchRecordingMode.RECORD_EVERY_TOUCH;
    private volatile long m_keyboardDelay = 3000;
    private volatile long m_touchDelay = 3000;

    public TouchRecordingMode getRecordingMode()
    {
        return m_recordingMode;
    }

    public void setRecordingMode(
            final TouchRecordingMode recordingMode)
    {
        m_recordingMode = recordingMode;
    }

    public long getKeyboardDelay()
    {
        return m_keyboardDelay;
    }

    public void setKeyboardDelay(
            final long keyboardDelay)
    {
        m_keyboardDelay = keyboardDelay;
    }

    public long getTouchDelay()
    {
        return m_touchDelay;
    }

    public void setTouchDelay(
            final long touchDelay)
    {
        m_touchDelay = touchDelay;
    }

}
