package com.mc.device.access.views.statusbar.audio;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.mc.common.audio.AudioConstants;
import com.mc.common.audio.util.AudioMixer;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.device.access.features.device_audio.impl.pcm.DCAudioInWorkerPCM;
import com.mc.device.access.features.device_audio.impl.pcm.DCAudioOutWorkerPCM;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The status bar's audio meter shows the microphone's peak and its buffer view the fill of the
 * speaker's buffer, as the audio workers of the program's audio manager report them. This machine
 * has no sound card: the workers get a mixer whose microphone gives one loud block and whose
 * speaker holds the first packet until the test lets it go.
 */
class AudioStatusBarTest
{
	@Test
	void theMeterShowsTheMicrophonePeakAndTheBufferViewTheQueuedSound() throws Exception
	{
		TestStudio.start();
		final AudioManager audioManager = TestStudio.context().getAudioManager();
		final DCAudioMeter meter = TestStudio.waitFor(() -> TestStudio.find(DCAudioMeter.class).isEmpty() ? null : TestStudio.find(DCAudioMeter.class).get(0));
		final DCAudioBufferView bufferView = TestStudio.find(DCAudioBufferView.class).get(0);
		assertSame(audioManager, meter.m_audioManager);

		final byte[] loud = new byte[AudioConstants.s_AUDIO_BUF_SIZE_DEVICE];
		for (int i = 0; i < loud.length; i += 2)
			loud[i] = 0x40;
		final AtomicBoolean spoken = new AtomicBoolean();
		final CountDownLatch played = new CountDownLatch(1);
		AudioMixer mixer = new AudioMixer(null)
		{
			@Override
			public int recordAudio(byte[] buffer)
			{
				if (spoken.getAndSet(true))
					return 0;
				System.arraycopy(loud, 0, buffer, 0, loud.length);
				return loud.length;
			}

			@Override
			public void playAudio(byte[] data)
			{
				try
				{
					played.await();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
		};
		DCAudioInWorkerPCM microphone = new DCAudioInWorkerPCM(audioManager, mixer);
		DCAudioOutWorkerPCM speaker = new DCAudioOutWorkerPCM(audioManager, mixer);
		try
		{
			microphone.start();
			TestStudio.waitFor(() -> meter.m_trackPercent > 0);

			speaker.start();
			for (int i = 0; i < 3; i++)
				speaker.eventAudioData(new byte[AudioConstants.s_AUDIO_BUF_SIZE_DEVICE], true);
			// the buffer holds more than the delay: all six slots of the buffer view are lit green
			TestStudio.waitFor(() -> litSlots(bufferView) == 6);
		}
		finally
		{
			microphone.shutdown();
			speaker.shutdown();
			played.countDown();
			microphone.join();
			speaker.join();
		}
	}

	private static int litSlots(final DCAudioBufferView view) throws Exception
	{
		final BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics2D g = image.createGraphics();
			view.paint(g);
			g.dispose();
		});
		int lit = 0;
		for (int slot = 0; slot < 6; slot++)
			if ((image.getRGB(4 + 5 * slot + 1, 3 + 8) & 0xFFFFFF) == 0x00FF00)
				lit++;
		return lit;
	}
}
