/*
 * Drives the device menu's and console's actions on one held device and checks that each reaches
 * the device, reading the result back from the cloud device, the device model and the remembered
 * UI state. Each action runs to its end through TestStudio.run, and the test then polls until the
 * change shows, since the device reports back asynchronously. Every test shares the device
 * acquired in acquire and released in release. So each test that changes a setting restores it in
 * finally, and counts recorded texts or commands beforehand so that entries left by earlier tests
 * are ignored.
 */
package com.mc.device.access.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.Compression;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.DeviceVideoQualityManager;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.RestartDevice;
import com.mc.device.access.actions.SendPcapFileRequest;
import com.mc.device.access.actions.SendStartTraceCommand;
import com.mc.device.access.actions.SendStopTraceCommand;
import com.mc.device.access.actions.SendTextToDevice;
import com.mc.device.access.actions.SetDeviceBlurryImage;
import com.mc.device.access.actions.SetDeviceColorDepth;
import com.mc.device.access.actions.SetDeviceCompressionParameters;
import com.mc.device.access.actions.SetDeviceOrientation;
import com.mc.device.access.actions.SetDeviceZoom;
import com.mc.device.access.actions.ToggleDeviceBattery;
import com.mc.device.access.actions.ToggleDeviceCameraLight;
import com.mc.device.access.actions.ToggleDeviceCharger;
import com.mc.device.access.actions.ToggleDeviceLowBattery;
import com.mc.device.access.actions.ToggleDeviceSignalBooster;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.net.cloud.CloudDevice;
import com.mc.netobjects.PcapResponse;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The device menu's and console's actions on a locked device, read back from the stand-in device.
 */
class DeviceActionsTest
{
	/**
	 * Shared by every test and held from acquire to release, so no test may leave a changed
	 * setting behind.
	 */
	private static DeviceModel s_device;

	@BeforeAll
	static void acquire() throws Exception
	{
		// ScreenTestSupport.acquire returns only once this user holds the device, so no test
		// starts on an unheld device.
		s_device = ScreenTestSupport.acquire();
	}

	@AfterAll
	static void release() throws Exception
	{
		ScreenTestSupport.release(s_device);
	}

	private static DeviceAccessContext context()
	{
		return TestStudio.context();
	}

	private static DeviceController controller()
	{
		// Looked up from the context on each call rather than kept in a field.
		return context().getDevice(s_device);
	}

	private static CloudDevice cloud()
	{
		// The read-backs below (texts, commands, hardware switches, orientation) all come from
		// this cloud device.
		return s_device.getDeviceIF().getCloudDevice();
	}

	/** Performs the action as its menu item does and waits until it ends, so that its hardware event comes before the next action's. */
	private static void run(BackgroundActionBase action) throws Exception
	{
		TestStudio.run(action);
	}

	@Test
	void sendingTextTypesItWithItsBrackets() throws Exception
	{
		// Texts typed by earlier tests stay below this index and are left out of the comparison.
		final int texts = cloud().getTexts().size();
		run(new SendTextToDevice("a[b{", s_device, context()));
		// Returns null until new texts appear, so waitFor keeps polling. The new texts are joined,
		// so the check holds whether "a[b{" arrives whole or as, say, "a[" and "b{".
		String typed = ScreenTestSupport.waitFor(() -> cloud().getTexts().size() > texts ? String.join("", cloud().getTexts().subList(texts, cloud().getTexts().size())) : null);
		assertEquals("a[b{", typed);
	}

	@Test
	void turningTheDeviceSetsItsOrientationAndSendsTheTurn() throws Exception
	{
		// The cloud device's orientation ID, turned back into an Orientation through valueOf when
		// finally restores it.
		final int before = cloud().getOrientation();
		try
		{
			run(new SetDeviceOrientation(Orientation.CLOSED_LEFT, s_device, context()));
			// Three separate waits check each layer in turn: the cloud device's orientation ID,
			// the recorded "orientation TurnLeft" command, and the model's hardware state.
			ScreenTestSupport.waitFor(() -> cloud().getOrientation() == Orientation.CLOSED_LEFT.getNetID());
			ScreenTestSupport.waitFor(() -> cloud().getCommands().contains("orientation TurnLeft"));
			ScreenTestSupport.waitFor(() -> s_device.getHardwareState().orientation == Orientation.CLOSED_LEFT);
		}
		finally
		{
			run(new SetDeviceOrientation(Orientation.valueOf(before), s_device, context()));
			ScreenTestSupport.waitFor(() -> cloud().getOrientation() == before);
		}
	}

	@Test
	void hardwareTogglesSwitchTheDevicesHardware() throws Exception
	{
		// Each toggle asks for the opposite of the state read here, so the test holds whatever
		// state the device starts in.
		final boolean charger = cloud().isChargerConnected();
		final boolean battery = cloud().isBatteryConnected();
		final boolean lowBattery = cloud().isLowBatteryConnected();
		final boolean light = cloud().isBrightLedOn();
		final boolean booster = cloud().isRfSwitchOn();
		try
		{
			run(new ToggleDeviceCharger(!charger, s_device, context()));
			ScreenTestSupport.waitFor(() -> cloud().isChargerConnected() != charger);
			run(new ToggleDeviceBattery(!battery, s_device, context()));
			ScreenTestSupport.waitFor(() -> cloud().isBatteryConnected() != battery);
			run(new ToggleDeviceLowBattery(!lowBattery, s_device, context()));
			ScreenTestSupport.waitFor(() -> cloud().isLowBatteryConnected() != lowBattery);
			run(new ToggleDeviceCameraLight(!light, s_device, context()));
			ScreenTestSupport.waitFor(() -> cloud().isBrightLedOn() != light);
			run(new ToggleDeviceSignalBooster(!booster, s_device, context()));
			ScreenTestSupport.waitFor(() -> cloud().isRfSwitchOn() != booster);
			// the model follows the device
			ScreenTestSupport.waitFor(() -> s_device.getHardwareState().isChargerConnected != charger
					&& s_device.getHardwareState().isBatteryConnected != battery
					&& s_device.getHardwareState().isRFSwitchOn != booster);
			// The low battery is checked only on the cloud device, because the model wait above
			// covers the charger, the battery and the booster alone.
			assertTrue(cloud().isChargerConnected() != charger && cloud().isLowBatteryConnected() != lowBattery);
		}
		finally
		{
			// All six switches are restored in one call, and the data cable, which no action
			// touched, is passed through at its current value.
			cloud().setHardware(charger, battery, lowBattery, booster, cloud().isDataCableConnected(), light);
		}
	}

	@Test
	void zoomIsSetOnTheDeviceAndRememberedForIt() throws Exception
	{
		final DeviceVideoQualityManager video = s_device.getDeviceIF().getVideoQualityManager();
		// The restore uses the zoom remembered for this device, not the video manager's live
		// value.
		final int before = SetDeviceZoom.retrieveLastUsedZoom(s_device, context());
		try
		{
			run(new SetDeviceZoom(5, controller(), context()));
			// The live zoom and the remembered zoom must both equal 5 in the same poll.
			ScreenTestSupport.waitFor(() -> video.getZoom() == 5 && SetDeviceZoom.retrieveLastUsedZoom(s_device, context()) == 5);
		}
		finally
		{
			run(new SetDeviceZoom(before, controller(), context()));
			ScreenTestSupport.waitFor(() -> video.getZoom() == before);
		}
	}

	@Test
	void videoQualitySettingsReachTheDeviceAndAreRemembered() throws Exception
	{
		final DeviceVideoQualityManager video = s_device.getDeviceIF().getVideoQualityManager();
		final int depth = video.getColorDepth();
		final int quality = video.getCompressionQuality();
		// a value on the console slider's ticks (the slider snaps others to its ticks)
		final boolean reduced = video.isImageReductionEnabled();
		try
		{
			// Each action ends before the next starts, and only then is the combined live state
			// polled.
			run(new SetDeviceColorDepth(12, controller(), context()));
			run(new SetDeviceCompressionParameters(71, controller(), context()));
			run(new SetDeviceBlurryImage(!reduced, controller(), context()));
			ScreenTestSupport.waitFor(() -> video.getColorDepth() == 12 && video.getCompressionQuality() == 71
					&& video.isImageReductionEnabled() != reduced);
			// The remembered values are checked apart from the live ones. Image reduction is
			// stored as the string form of the boolean under the device's key, and "" is the
			// default when nothing is stored, which never equals "true" or "false".
			ScreenTestSupport.waitFor(() -> SetDeviceColorDepth.retrieveDefaultColorDepth(s_device, context()) == 12
					&& SetDeviceCompressionParameters.retrieveDefaultImageQuality(s_device, context()) == 71
					&& String.valueOf(!reduced).equals(context().getUIStateTracker().get(SetDeviceBlurryImage.createKey(s_device), "")));
		}
		finally
		{
			// Restored in the same order they were set, then polled until all three match the
			// values read before.
			run(new SetDeviceColorDepth(depth, controller(), context()));
			run(new SetDeviceCompressionParameters(quality, controller(), context()));
			run(new SetDeviceBlurryImage(reduced, controller(), context()));
			ScreenTestSupport.waitFor(() -> video.getColorDepth() == depth && video.getCompressionQuality() == quality
					&& video.isImageReductionEnabled() == reduced);
		}
	}

	@Test
	void restartingResetsTheDevice() throws Exception
	{
		// Only commands recorded after this index are searched, so a "reset" left by an earlier
		// restart can't satisfy the wait.
		final int commands = cloud().getCommands().size();
		run(new RestartDevice(s_device, context()));
		ScreenTestSupport.waitFor(() -> cloud().getCommands().subList(commands, cloud().getCommands().size()).contains("reset"));
	}

	@Test
	void aTraceRecordsTheScreenAndItsPcapFileComesBack() throws Exception
	{
		// Started with runInBackground rather than run, and then polled until getResponse is 0,
		// before any input is sent.
		SendStartTraceCommand start = new SendStartTraceCommand("1", "60", s_device, context());
		start.runInBackground();
		ScreenTestSupport.waitFor(() -> start.getResponse() == 0);
		// a touch changes the screen: one packet
		s_device.getDeviceIF().getKeyManager().sendTouchDown(10, 20, false, 100);
		// The touch down and up land on the same point, (10, 20), while the trace runs.
		s_device.getDeviceIF().getKeyManager().sendTouchUp(10, 20, 100);
		SendStopTraceCommand stop = new SendStopTraceCommand(s_device, context());
		stop.runInBackground();
		// Stop must report 0 before the file is requested.
		ScreenTestSupport.waitFor(() -> stop.getStopResponse() == 0);

		// A TreeMap sorts the blocks by their block order, so iterating its values later appends
		// them in order even if the responses arrive out of order; a repeated order overwrites the
		// earlier block.
		final Map<Integer, byte[]> blocks = new TreeMap<Integer, byte[]>();
		// A one-element array lets the anonymous listener store the announced block count. It
		// stays -1 until a block arrives, so the wait below can't pass on an empty map.
		final int[] count = { -1 };
		INetMessageEvent listener = new INetMessageEvent()
		{
			public void netMessageCompleteEvent(NetSession session, NetMessage message)
			{
				// A message without a parsed response or without block data is ignored.
				PcapResponse response = PcapResponse.factory(message);
				if (response != null && response.getPcapBlockData() != null)
				{
					// The count and the map change under the same lock that the wait takes, so the
					// wait never sees a count without its block.
					synchronized (blocks)
					{
						count[0] = response.getBlockCounts();
						blocks.put(response.getPcapBlockData().getBlockOrder(), response.getPcapBlockData().getBlockData());
					}
				}
			}
		};
		DeviceIF deviceIF = s_device.getDeviceIF();
		// The listener is added before the request is sent, so no block is missed, and it is
		// removed in finally even when the wait fails.
		deviceIF.addMessageListener(listener);
		try
		{
			new SendPcapFileRequest("default", s_device, context()).send();
			ScreenTestSupport.waitFor(() -> {
				synchronized (blocks)
				{
					// Done once every announced block is in, for example a count of 3 with three
					// distinct block orders stored.
					return count[0] > 0 && blocks.size() == count[0];
				}
			});
		}
		finally
		{
			deviceIF.removeMessageListener(listener);
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		for (byte[] block : blocks.values())
		{
			// Each block is decompressed on its own and appended in block order.
			file.write(Compression.decompress(block));
		}
		// Read little-endian, the first int of a pcap file written in little-endian order is the
		// pcap magic number 0xa1b2c3d4.
		ByteBuffer pcap = ByteBuffer.wrap(file.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(0xa1b2c3d4, pcap.getInt(0));
		// More than the 24-byte global header plus one 16-byte record header (40 bytes) means that
		// at least one packet record is present.
		assertTrue(pcap.capacity() > 24 + 16, "the trace holds a packet");
		assertFalse(cloud().getCommands().isEmpty());
	}
}
