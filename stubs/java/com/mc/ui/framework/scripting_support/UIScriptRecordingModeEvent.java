// Replacement of outside code: listener of the script recording mode changing.
package com.mc.ui.framework.scripting_support;

/**
 * Told when the touch recording mode changes.
 */
public interface UIScriptRecordingModeEvent
{
	void modeChanged(UIScriptRecordingOptions.TouchRecordingMode recordingMode);
}
