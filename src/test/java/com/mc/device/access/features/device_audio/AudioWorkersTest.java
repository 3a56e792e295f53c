package com.mc.device.access.features.device_audio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.audio.AudioConstants;
import com.mc.common.audio.util.AudioMixer;
import com.mc.common.audio.util.buffer.MCCircularAudioBufferThread;
import com.mc.common.event.callback.IAudioEvent;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.connections.DeviceTestSupport;
import com.mc.device.access.features.device_audio.impl.pcm.DCAudioInWorkerPCM;
import com.mc.device.access.features.device_audio.impl.pcm.DCAudioOutWorkerPCM;
import com.mc.device.access.features.device_audio.impl.pcm.DCNoiseFloorCallablePCM;
import com.mc.common.audio.util.AudioUtil;
import com.mc.device.access.models.DeviceModel;

import java.beans.PropertyChangeListener;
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

	/** A block of the PCM stream's big-endian 16-bit samples all at that level. */
	private static byte[] block(int level)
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
	void theMicrophoneWorkerSendsSoundAndTheStartOfSilenceToTheDeviceAndDropsLongSilence() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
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
			// sound after silence fades in from zero over its first 150 samples: half way at half level
			byte[] resumed = (byte[]) got.get(13)[1];
			assertEquals(0, resumed[0] | resumed[1]);
			assertEquals(5000, (resumed[150] << 8) | (resumed[151] & 0xFF));
			assertEquals(10000, (resumed[s_SIZE - 2] << 8) | (resumed[s_SIZE - 1] & 0xFF));
			assertEquals("4", deviceIF.getCloudDevice().getSetting("audioInBufferSize"));
		}
		finally
		{
			worker.shutdown();
			worker.join(2000);
			DeviceTestSupport.release(device);
		}
	}

	@Test
	void whileItsAudioIsOnTheDeviceSendsItsSoundWhichTheSpeakerWorkerPlaysInOrderOnceItsDelayIsBuffered() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquireShown(DeviceTestSupport.s_DEVICE);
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
		// what the device sends, and what the status bar's buffer view is told (the manager keeps its listeners)
		final List<byte[]> sent = new CopyOnWriteArrayList<byte[]>();
		final IAudioEvent received = (data, live) -> sent.add(data);
		final List<Object> bufferStates = new CopyOnWriteArrayList<Object>();
		final PropertyChangeListener bufferView = event -> {
			if (AudioManager.s_AUDIO_OUT_BUFFER_STATE_CHANGED.equals(event.getPropertyName()))
				bufferStates.add(event.getNewValue());
		};
		audioManager.addListener(listener);
		audioManager.addPropertyChangeListener(bufferView);
		try
		{
			worker.start();
			// as SetActiveAudioDevice does for a device whose speaker is on
			worker.resetAudioBuffer();
			worker.setAudioDelayMultiplier(3);
			deviceIF.addAudioListener(received);
			deviceIF.addAudioListener(worker);
			audioManager.setActiveDevice(deviceIF);
			deviceIF.setAudioEnabled(true);

			TestStudio.waitFor(() -> mixer.m_played.size() >= 10);
			assertTrue(sent.size() >= mixer.m_played.size());
			for (int i = 0; i < 10; i++)
				assertSame(sent.get(i), mixer.m_played.get(i));
			// a block of the device's audio rate: 160 frames of 16-bit sound
			assertEquals(s_SIZE, sent.get(0).length);
			assertEquals(AudioUtil.detectPeak16BitPCM(sent.get(0), s_SIZE), (int) levels.get(0));
			assertTrue(levels.get(0) > 0);
			assertEquals(Arrays.asList(MCCircularAudioBufferThread.State.BUFFERING, MCCircularAudioBufferThread.State.PLAYING),
					bufferStates.subList(0, 2));

			// a longer delay, then audio off while buffering: the device stops sending, and the
			// packets left, fewer than the delay, are played and the buffer view told SILENT
			worker.setAudioDelayMultiplier(10);
			TestStudio.waitFor(() -> bufferStates.get(bufferStates.size() - 1) == MCCircularAudioBufferThread.State.BUFFERING);
			deviceIF.setAudioEnabled(false);
			Thread.sleep(100);
			final int count = sent.size();
			Thread.sleep(200);
			assertEquals(count, sent.size());
			TestStudio.waitFor(() -> bufferStates.get(bufferStates.size() - 1) == MCCircularAudioBufferThread.State.SILENT);
			assertSame(sent.get(count - 1), mixer.m_played.get(mixer.m_played.size() - 1));
		}
		finally
		{
			audioManager.removeListener(listener);
			audioManager.setActiveDevice(activeBefore);
			deviceIF.removeAudioListener(worker);
			deviceIF.removeAudioListener(received);
			deviceIF.setAudioEnabled(false);
			worker.shutdown();
			DeviceTestSupport.release(device);
		}
	}

	@Test
	void backgroundNoiseBelowTheMeasuredNoiseFloorCountsAsSilence() throws Exception
	{
		final DeviceModel device = DeviceTestSupport.acquire(DeviceTestSupport.s_DEVICE);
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
				mixer.m_microphone.add(block(i % 2 == 0 ? 0x40 : 0x20));
			AudioUtil.setNoiseFloor(new DCNoiseFloorCallablePCM(mixer, true).call());

			// quieter noise: ten blocks still go out, then the worker goes silent
			worker.setActiveDevice(deviceIF);
			for (int i = 0; i < 14; i++)
				mixer.m_microphone.add(block(0x10));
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
			DeviceTestSupport.release(device);
		}
	}
}
