package com.mc.device.access.qtpmode;

import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.tab.QTPDeviceTab;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.studio.MainFrameLite;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * For the tests of the studio started as the slim window of the QTP add-in: acquires and releases
 * the device as the menus do, finds its QTP device tab and image, switches recording and waits for
 * recorded steps.
 */
final class QtpModeSupport
{
	static final String DEVICE = "Galaxy S10 (Android)"; // No i18n

	private QtpModeSupport()
	{
	}

	static MainFrameLite frame() throws Exception
	{
		return (MainFrameLite) TestStudio.start();
	}

	static DeviceModel acquire() throws Exception
	{
		final DeviceModel device = TestStudio.device(DEVICE);
		new AcquireDevice(device, 1, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "acquire")); // No i18n
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return device.isLocked() && device.getDeviceIF().getIsLockedPrimary();
			}
		});
		return device;
	}

	static void release(final DeviceModel device) throws Exception
	{
		setRecording(false);
		if (device == null || !device.isLocked())
		{
			return;
		}
		new ReleaseDevice(device, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "release")); // No i18n
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !device.getDeviceIF().getIsLockedPrimary() && !device.isLocked();
			}
		});
	}

	/** The QTP device tab of the device, once it is open (shown or not). */
	static QTPDeviceTab tab(final DeviceModel device) throws Exception
	{
		return TestStudio.waitFor(new Callable<QTPDeviceTab>()
		{
			public QTPDeviceTab call()
			{
				for (java.awt.Window window : java.awt.Window.getWindows())
				{
					QTPDeviceTab tab = find(window, device);
					if (tab != null)
					{
						return tab;
					}
				}
				return null;
			}
		});
	}

	private static QTPDeviceTab find(java.awt.Component component, DeviceModel device)
	{
		if (component instanceof QTPDeviceTab && ((QTPDeviceTab) component).getCaption() != null
				&& ((QTPDeviceTab) component).getCaption().contains(device.getDeviceName()))
		{
			return (QTPDeviceTab) component;
		}
		if (component instanceof java.awt.Container)
		{
			for (java.awt.Component child : ((java.awt.Container) component).getComponents())
			{
				QTPDeviceTab tab = find(child, device);
				if (tab != null)
				{
					return tab;
				}
			}
		}
		return null;
	}

	/** Switches QTP recording as the tab's record button does, on the event thread. */
	static void setRecording(final boolean on) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				TestStudio.context().setQTPRecordingOn(on);
			}
		});
	}

	/** Waits for the step recorded after the first {@code before} ones. */
	static RecordedStep stepAfter(final int before) throws Exception
	{
		return TestStudio.waitFor(new Callable<RecordedStep>()
		{
			public RecordedStep call()
			{
				List<RecordedStep> steps = QTPRecordingSupport.getRecordedSteps();
				return steps.size() > before ? steps.get(before) : null;
			}
		});
	}

	/** The device image under the tab, once its screen is laid out. */
	static DeviceImage image(final java.awt.Component tab, final DeviceModel device) throws Exception
	{
		return TestStudio.waitFor(new Callable<DeviceImage>()
		{
			public DeviceImage call()
			{
				for (DeviceImage image : TestStudio.find(DeviceImage.class))
				{
					if (image.getDeviceModel() == device && image.getScreenRectangle().width > 20)
					{
						return image;
					}
				}
				return null;
			}
		});
	}

	/** A left click at the point of the image, on the event thread. */
	static void click(final DeviceImage image, final int x, final int y) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
				image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	static Rectangle screen(DeviceImage image)
	{
		return image.getScreenRectangle();
	}
}
