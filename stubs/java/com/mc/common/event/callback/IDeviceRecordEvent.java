// Replacement of outside code: a callback the device cloud calls with the input a device gets, for recording.
package com.mc.common.event.callback;

import java.awt.Point;

/**
 * Receives the input sent to a device (keys, text, swipes), so it can be recorded. Every method
 * does nothing by default; a listener overrides those it needs.
 */
public interface IDeviceRecordEvent
{
	/** Where an input came from. */
	enum KeySource
	{
		/** the device's own skin (clicked buttons or screen) */
		DEVICE,
		/** the computer's keyboard */
		KEYBOARD,
		/** anything else (scripts, commands) */
		OTHER
	}

	default void eventDeviceKey(KeySource source, String keyCodes, String mode)
	{
	}

	default void eventDeviceKeyDown(KeySource source, String keyCodes)
	{
	}

	default void eventDeviceKeyDown(KeySource source, String keyCodes, boolean isShiftDown)
	{
	}

	default void eventDeviceKeyUp(KeySource source)
	{
	}

	default void eventDeviceKeyUp(KeySource source, String keyCodes)
	{
	}

	default void eventDeviceKeySent()
	{
	}

	default void eventStringSent(KeySource source, String text, String mode)
	{
	}

	default void eventSwipe(KeySource source, Point from, Point to, long duration)
	{
	}

	default void eventStopRecording()
	{
	}
}
