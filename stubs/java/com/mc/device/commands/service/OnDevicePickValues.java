// Replacement of outside code: reads and sets the wheels of an on-device picker in the device layout.
package com.mc.device.commands.service;

import com.mc.api.device.ObjectException;
import com.mc.common.ensemble.DeviceIF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * A picker is a frame whose class starts with the picker class asked for; its wheels are the
 * frames directly inside it, each with its values (comma separated) as description and its
 * current value as text. Wheels are written as "values--current", joined by "---".
 */
public class OnDevicePickValues
{
	private static final OnDevicePickValues s_instance = new OnDevicePickValues();

	public static OnDevicePickValues getInstance()
	{
		return s_instance;
	}

	/** Today's date as a date picker shows it. */
	public static String getTodayInDateFormat()
	{
		return new SimpleDateFormat("MMMM d yyyy").format(new Date());
	}

	/**
	 * Writes the wheels of the picker with the given address into valuesOut.
	 */
	public void getPickerWheelValues(String pickerClass, String pickerAddress, DeviceIF device, StringBuilder valuesOut) throws ObjectException
	{
		List<LFrame> wheels = findWheels(pickerClass, pickerAddress, device);
		for (LFrame wheel : wheels)
		{
			if (valuesOut.length() > 0)
			{
				valuesOut.append("---");
			}
			valuesOut.append(wheel.description).append("--").append(wheel.text);
		}
	}

	/**
	 * Sets the picker's wheels to the wanted values (one per wheel, "; " between wheels, as the
	 * pick-data page joins them; each wheel's values "values--current" or just the value), once
	 * each is one its wheel offers.
	 *
	 * @throws ObjectException when the picker is not on the screen or a value is not offered
	 */
	public void selectValuesInPickerView(String pickerClass, String pickerAddress, String wheelValues, DeviceIF device, int timeoutSeconds) throws ObjectException
	{
		long end = System.currentTimeMillis() + Math.max(0, timeoutSeconds) * 1000L;
		List<LFrame> wheels = null;
		while (wheels == null)
		{
			try
			{
				wheels = findWheels(pickerClass, pickerAddress, device);
			}
			catch (ObjectException e)
			{
				if (System.currentTimeMillis() >= end || !OnDeviceLayoutService.pause())
				{
					throw e;
				}
			}
		}
		String[] wanted = wheelValues == null ? new String[0] : wheelValues.split(";");
		for (int i = 0; i < wanted.length; i++)
		{
			String[] parts = wanted[i].split("--");
			String value = parts[parts.length - 1].trim();
			if ("Today".equalsIgnoreCase(value))
			{
				value = getTodayInDateFormat();
			}
			if (i >= wheels.size() || !Arrays.asList(wheels.get(i).description.split("\\s*,\\s*")).contains(value))
			{
				throw new ObjectException("The picker has no value " + value + " on wheel " + (i + 1));
			}
			wanted[i] = value;
		}
		if (!device.getCloudDevice().pick(Integer.parseInt(pickerAddress.trim()), wanted))
		{
			throw new ObjectException("The picker " + pickerAddress + " could not be set");
		}
	}

	private List<LFrame> findWheels(String pickerClass, String pickerAddress, DeviceIF device) throws ObjectException
	{
		StringBuilder error = new StringBuilder();
		Vector<LFrame> frames = OnDeviceLayoutService.requestFrames(device, error, null, null);
		if (frames == null)
		{
			throw new ObjectException(error.toString());
		}
		for (int i = 0; i < frames.size(); i++)
		{
			LFrame picker = frames.get(i);
			if (picker.className.startsWith(pickerClass) && String.valueOf(picker.address).equals(pickerAddress.trim()))
			{
				List<LFrame> wheels = new ArrayList<LFrame>();
				for (int j = i + 1; j < frames.size() && frames.get(j).depth > picker.depth; j++)
				{
					if (frames.get(j).depth == picker.depth + 1)
					{
						wheels.add(frames.get(j));
					}
				}
				return wheels;
			}
		}
		throw new ObjectException("No picker " + pickerAddress + " on the screen");
	}
}
