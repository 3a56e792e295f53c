package com.mc.device.access.features.device_audio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.audio.AudioConstants;
import com.mc.common.audio.util.AudioMixer;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.connections.T3Devices;
import com.mc.device.access.features.device_audio.impl.pcm.DCAudioInWorkerPCM;
import com.mc.device.access.features.device_audio.impl.pcm.DCAudioOutWorkerPCM;
import com.mc.device.access.features.device_audio.impl.pcm.DCNoiseFloorCallablePCM;
import com.mc.common.audio.util.AudioUtil;
import com.mc.device.access.models.DeviceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * The audio workers' handling of the audio bytes. This machine has no sound card, so the mixer
 * is one that records from a list of blocks and keeps what it is given to play.
 */
class AudioWorkersTest
{
	private static final int s_SIZE = AudioConstants.s_AUDIO_BUF_SIZE_DEVICE;

	/** A sound card whose microphone gives the queued blocks and whose speaker keeps what it plays. */
	private static class ScriptedMixer extends AudioMixer
	{
		final ConcurrentLinkedQueue<byte[]> m_microphone = new ConcurrentLinkedQueue<byte[]>();
		final List<byte[]> m_played = new CopyOnWriteArrayList<byte[]>();

		ScriptedMixer()
		{
			super(null);
		}

		@Override
		public int recordAudio(byte[] buffer)
		{
			byte[] block = m_microphone.poll();
			if (block == null)
				return 0;
			System.arraycopy(block, 0, buffer, 0, block.length);
			return block.length;
		}

		@Override
		public void playAudio(byte[] data)
		{
			m_played.add(data);
		}
	}

	/** A block of 16-bit samples all at that level (little-endian). */
	private static byte[] block(int level)
	{
		byte[] block = new byte[s_SIZE];
		for (int i = 0; i < s_SIZE; i += 2)
		{
			block[i] = (byte) level;
			block[i + 1] = (byte) (level >> 8);
		}
		return block;
	}

	@Test
	void theMicrophoneWorkerSendsSoundAndTheStartOfSilenceToTheDeviceAndDropsLongSilence() throws Exception
	{
		final DeviceModel device = T3Devices.acquire(T3Devices.s_DEVICE);
		final AudioManager audioManager = TestStudio.context().getAudioManager();
		final ScriptedMixer mixer = new ScriptedMixer();
		final AudioInWorker worker = new DCAudioInWorkerPCM(audioManager, mixer);
		final DeviceIF deviceIF = device.getDeviceIF();
		final int before = deviceIF.getCloudDevice().getReceivedAudio().size();
		try
		{
			worker.setActiveDevice(deviceIF);
			worker.setAudioInBufferSize(4);
			mixer.m_microphone.add(block(10000));
			mixer.m_microphone.add(block(10000));
			for (int i = 0; i < 12; i++)
				mixer.m_microphone.add(block(0));
			mixer.m_microphone.add(block(10000));
			worker.start();
			// 2 sound blocks, 11 silent ones (the 12th is dropped), then the sound again
			final List<Object[]> got = TestStudio.waitFor(() -> {
				List<Object[]> all = deviceIF.getCloudDevice().getReceivedAudio();
				return all.size() - before == 14 ? new ArrayList<Object[]>(all.subList(before, all.size())) : null;
			});
			Collections.sort(got, Comparator.comparing((Object[] b) -> (Integer) b[0]));
			List<Integer> sequence = new ArrayList<Integer>();
			for (Object[] b : got)
				sequence.add((Integer) b[0]);
			assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14), sequence);
			assertArrayEquals(block(10000), (byte[]) got.get(0)[1]);
			assertArrayEquals(block(0), (byte[]) got.get(12)[1]);
			// sound after silence fades in from zero
			byte[] resumed = (byte[]) got.get(13)[1];
			assertEquals(0, resumed[0] | resumed[1]);
			assertEquals(10000, (resumed[s_SIZE - 2] & 0xFF) | (resumed[s_SIZE - 1] << 8));
			assertEquals("4", deviceIF.getCloudDevice().getSetting("audioInBufferSize"));
		}
		finally
		{
			worker.shutdown();
			worker.join(2000);
			T3Devices.release(device);
		}
	}

	@Test
	void theSpeakerWorkerPlaysTheDevicesAudioInOrderOnceItsDelayIsBufferedAndReportsTheLevel() throws Exception
	{
		final DeviceModel device = T3Devices.acquireShown(T3Devices.s_DEVICE);
		final AudioManager audioManager = TestStudio.context().getAudioManager();
		final ScriptedMixer mixer = new ScriptedMixer();
		final AudioOutWorker worker = new DCAudioOutWorkerPCM(audioManager, mixer);
		final DeviceIF deviceIF = device.getDeviceIF();
		final DeviceIF activeBefore = audioManager.getActiveDevice();
		final List<Integer> levels = new CopyOnWriteArrayList<Integer>();
		AudioEventListener listener = new AudioEventListener()
		{
			public void audioConfigurationUpdated(DeviceModel deviceModel, DeviceAudioConfiguration audioConfiguration)
			{
			}

			public void audioOutLevelUpdated(DeviceModel deviceModel, int level)
			{
				if (deviceModel == device)
					levels.add(level);
			}

			public void audioInLevelUpdated(int level)
			{
			}
		};
		audioManager.addListener(listener);
		try
		{
			worker.start();
			// as SetActiveAudioDevice does for a device whose speaker is on
			worker.resetAudioBuffer();
			worker.setAudioDelayMultiplier(3);
			deviceIF.addAudioListener(worker);
			deviceIF.setAudioEnabled(true);
			audioManager.setActiveDevice(deviceIF);

			deviceIF.receiveSpeakerAudio(block(100));
			deviceIF.receiveSpeakerAudio(block(200));
			Thread.sleep(300);
			assertTrue(mixer.m_played.isEmpty(), "played before the delay was buffered");
			deviceIF.receiveSpeakerAudio(block(300));
			deviceIF.receiveSpeakerAudio(block(400));
			TestStudio.waitFor(() -> mixer.m_played.size() == 4);
			for (int i = 0; i < 4; i++)
				assertArrayEquals(block(100 * (i + 1)), mixer.m_played.get(i));
			TestStudio.waitFor(() -> levels.equals(Arrays.asList(100, 200, 300, 400)));
		}
		finally
		{
			audioManager.removeListener(listener);
			audioManager.setActiveDevice(activeBefore);
			deviceIF.removeAudioListener(worker);
			deviceIF.setAudioEnabled(false);
			worker.shutdown();
			T3Devices.release(device);
		}
	}

	/** A block of the PCM stream's big-endian 16-bit samples all at that level. */
	private static byte[] bigEndianBlock(int level)
	{
		byte[] block = new byte[s_SIZE];
		for (int i = 0; i < s_SIZE; i += 2)
		{
			block[i] = (byte) (level >> 8);
			block[i + 1] = (byte) level;
		}
		return block;
	}

	@Test
	void backgroundNoiseBelowTheMeasuredNoiseFloorCountsAsSilence() throws Exception
	{
		final DeviceModel device = T3Devices.acquire(T3Devices.s_DEVICE);
		final AudioManager audioManager = TestStudio.context().getAudioManager();
		final int floorBefore = AudioUtil.getNoiseFloor();
		final ScriptedMixer mixer = new ScriptedMixer();
		final AudioInWorker worker = new DCAudioInWorkerPCM(audioManager, mixer);
		final DeviceIF deviceIF = device.getDeviceIF();
		final int before = deviceIF.getCloudDevice().getReceivedAudio().size();
		try
		{
			// the room's noise, measured in the PCM stream's format
			for (int i = 0; i < 50; i++)
				mixer.m_microphone.add(bigEndianBlock(i % 2 == 0 ? 0x40 : 0x20));
			AudioUtil.setNoiseFloor(new DCNoiseFloorCallablePCM(mixer, true).call());

			// quieter noise: ten blocks still go out, then the worker goes silent
			worker.setActiveDevice(deviceIF);
			for (int i = 0; i < 14; i++)
				mixer.m_microphone.add(bigEndianBlock(0x10));
			worker.start();
			TestStudio.waitFor(() -> mixer.m_microphone.isEmpty());
			Thread.sleep(300);
			assertEquals(11, deviceIF.getCloudDevice().getReceivedAudio().size() - before);
		}
		finally
		{
			worker.shutdown();
			worker.join(2000);
			AudioUtil.setNoiseFloor(floorBefore);
			T3Devices.release(device);
		}
	}
}
