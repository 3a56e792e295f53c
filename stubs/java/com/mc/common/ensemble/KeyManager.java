// Stand-in for the device cloud: sends keys, touches and swipes to a device and tells the recorders.
package com.mc.common.ensemble;

import com.mc.common.device_bridge.Orientation;
import com.mc.common.event.callback.IDeviceRecordEvent;
import com.mc.common.event.callback.IDeviceRecordEvent.KeySource;
import com.mc.common.util.line.TouchCommandParser;
import com.mc.net.cloud.CloudRecord;
import java.awt.Point;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The input of a device: keys (by name, by keyboard character, or by the mask index of a button
 * on the device's picture), touches and swipes. Each input goes to the stand-in device and to the
 * recording interfaces. A touch is told to recorders as the key text of {@link TouchCommandParser}
 * ("[Touch:x,y]").
 * Button masks map to keys through the device's {@code <key mask="..." vkey="..."/>} entries
 * in the cloud's data file; other masks are the key "[Key n]".
 */
public class KeyManager extends KeyGeneric
{
	private final List<IDeviceRecordEvent> m_recorders = new CopyOnWriteArrayList<IDeviceRecordEvent>();
	private volatile boolean m_isOrientation;

	KeyManager(DeviceIF device)
	{
		super(device);
	}

	public void addRecordingInterface(IDeviceRecordEvent recorder)
	{
		if(recorder != null && !m_recorders.contains(recorder))
			m_recorders.add(recorder);
	}

	public void removeRecordingInterface(IDeviceRecordEvent recorder)
	{
		m_recorders.remove(recorder);
	}

	/** While set, fast keys are orientation commands, not keys of the device. */
	public void setIsOrientation(boolean isOrientation)
	{
		m_isOrientation = isOrientation;
	}

	public boolean supportsTouchscreen()
	{
		CloudRecord type = m_device.getEnsembleManager().getDataAccess().getCloud().find("DeviceType",
				m_device.getCloudDevice().getRecord().getInt("DeviceTypeID", -1));
		return type == null || type.getBool("IsTouchClick", true);
	}

	// ----- button masks

	/** @return the key of the button with the mask index, e.g. "Power" */
	public String maskToVKey(int mask, Orientation orientation)
	{
		for(CloudRecord key : m_device.getCloudDevice().getRecord().getChildren("key"))
			if(key.getInt("mask", -1) == mask)
				return key.get("vkey");
		return "Key " + mask;
	}

	/** @return the key of the button as the user sees it */
	public String maskToVkeyForUI(int mask, Orientation orientation)
	{
		return maskToVKey(mask, orientation);
	}

	public boolean maskMapsToPowerKey(int mask, Orientation orientation)
	{
		return "Power".equalsIgnoreCase(maskToVKey(mask, orientation));
	}

	public void sendKeyDownFromMask(int mask, Orientation orientation)
	{
		keyDown(maskToVKey(mask, orientation), false);
	}

	public void sendKeyUpFromMask(int mask, int holdTime, Orientation orientation)
	{
		keyUp(maskToVKey(mask, orientation));
	}

	public void sendKeyDownAndUpFromMask(int mask, Orientation orientation)
	{
		String key = maskToVKey(mask, orientation);
		keyDown(key, false);
		keyUp(key);
	}

	// ----- keyboard

	/** Sends a fast key: a key name, or "updateTimer" to keep the device's session alive. */
	public void sendFastKey(String key)
	{
		m_device.setActivity();
		if("updateTimer".equals(key))
			return;
		if(m_isOrientation)
		{
			m_device.getCloudDevice().command("orientation " + key);
			return;
		}
		m_device.getCloudDevice().key("[" + key + "]");
		for(IDeviceRecordEvent recorder : m_recorders)
			recorder.eventDeviceKey(KeySource.DEVICE, "[" + key + "]", m_device.getKeyMode());
	}

	public void sendKeyboard(char c)
	{
		m_device.setActivity();
		m_device.getCloudDevice().text(String.valueOf(c));
		for(IDeviceRecordEvent recorder : m_recorders)
			recorder.eventStringSent(KeySource.KEYBOARD, String.valueOf(c), m_device.getKeyMode());
	}

	public void sendKeyboardDown(String key)
	{
		keyDown(key, false);
	}

	public void sendKeyboardDown(String key, int x, int y)
	{
		keyDown(key, false);
	}

	public void sendKeyboardUp(String key)
	{
		keyUp(key);
	}

	public void sendSingleKeyRelease(String key)
	{
		keyUp(key);
	}

	private void keyDown(String key, boolean isShiftDown)
	{
		m_device.setActivity();
		m_device.getCloudDevice().key("[" + key + "]");
		for(IDeviceRecordEvent recorder : m_recorders)
			recorder.eventDeviceKeyDown(KeySource.KEYBOARD, "[" + key + "]"); // the form with a shift flag is for touches
	}

	private void keyUp(String key)
	{
		for(IDeviceRecordEvent recorder : m_recorders)
		{
			recorder.eventDeviceKeyUp(KeySource.KEYBOARD);
			recorder.eventDeviceKeySent();
		}
	}

	void fireStringSent(String text, String mode)
	{
		for(IDeviceRecordEvent recorder : m_recorders)
			recorder.eventStringSent(KeySource.OTHER, text, mode);
	}

	// ----- touch

	public void sendTouchDown(int x, int y, boolean isShiftDown, int display)
	{
		m_device.setActivity();
		m_device.getCloudDevice().touch("down", x, y);
		for(IDeviceRecordEvent recorder : m_recorders)
			recorder.eventDeviceKeyDown(KeySource.DEVICE, TouchCommandParser.createTouchCommand(x, y), isShiftDown);
	}

	public void sendTouchUp(int x, int y, int display)
	{
		m_device.getCloudDevice().touch("up", x, y);
		for(IDeviceRecordEvent recorder : m_recorders)
		{
			recorder.eventDeviceKeyUp(KeySource.DEVICE);
			recorder.eventDeviceKeySent();
		}
	}

	/** A touch on the second (remote) screen. */
	public void sendRTouchDown(int x, int y, boolean isShiftDown)
	{
		sendRTouchDown(x, y, isShiftDown, 1);
	}

	public void sendRTouchDown(int x, int y, boolean isShiftDown, int display)
	{
		sendTouchDown(x, y, isShiftDown, display);
	}

	public void sendRTouchUp(int x, int y)
	{
		sendTouchUp(x, y, 1);
	}

	/**
	 * Swipes from one point to another in the duration.
	 */
	public void sendSwipe(Point from, Point to, long duration, int steps, boolean isShiftDown, int display)
	{
		m_device.setActivity();
		m_device.getCloudDevice().swipe(from.x, from.y, to.x, to.y, duration);
		for(IDeviceRecordEvent recorder : m_recorders)
			recorder.eventSwipe(KeySource.DEVICE, new Point(from), new Point(to), duration);
	}
}
