/*
 * A background thread that loops recorded audio from an AudioMixer to the mixer's SourceDataLine
 * and gates playback on silence. Each pass reads one device-sized buffer from a fixed pool and
 * plays complete buffers that contain sound. After a run of silent buffers, it zeroes the tail of
 * the last one, drains and stops the line until sound returns. Callers begin with start() and end
 * with shutdown(), which the loop checks once per buffer before it drains the line and stops
 * recording.
 */
package com.mc.device.access.features.audio.test;

import com.mc.common.audio.AudioBuffer;
import com.mc.common.audio.AudioConstants;
import com.mc.common.audio.util.AudioMixer;
import com.mc.common.audio.util.AudioUtil;

import java.util.concurrent.LinkedBlockingQueue;

import javax.sound.sampled.SourceDataLine;

public class DCAudioLoopWorkerPCM extends Thread
{
    private int fileCntr = 0;
    /**
     * A run must exceed this count, so the 11th consecutive silent or short buffer is the one that
     * stops the line.
     */
    private static final int s_NUM_CONSECUTIVE_SILENT_BUFFERS = 10;
    private static final int s_NUM_AUDIO_BUFS = 60;
    private static final int s_DUFFS_INCREMENT = 40;
    LinkedBlockingQueue<AudioBuffer> m_audioBufferQueue;
    
    private AudioMixer m_audioMixer;
    private byte[][] m_audioBuffers = new byte[s_NUM_AUDIO_BUFS][AudioConstants.s_AUDIO_BUF_SIZE_DEVICE];
    private int m_bufferIndex = 0;
    
    private int m_duffsCntr;
    
    /**
     * Volatile because shutdown() is called from another thread while run() reads the flag on each
     * pass.
     */
    private volatile boolean m_shutdown = false;
    
    private SourceDataLine m_sourceDataLine;
    
    private int m_silentCntr;
    private boolean m_currentlySilent;
    
    public DCAudioLoopWorkerPCM(AudioMixer dcAudioMixer) 
    {
        m_audioMixer = dcAudioMixer;
        m_sourceDataLine = m_audioMixer.getSourceDataLine();
        
        m_audioBufferQueue = new LinkedBlockingQueue<>(s_NUM_AUDIO_BUFS);
        
        // the buffer size must be a multiple of s_DUFFS_INCREMENT
        if ((AudioConstants.s_AUDIO_BUF_SIZE_DEVICE % s_DUFFS_INCREMENT) != 0)
        {
            throw new IllegalArgumentException("DCAudioInWorkerPCM Error: " + 
                    "AudioBufferPCM.s_AUDIO_BUF_SIZE_DEVICE has a remainder when divided by s_DUFFS_INCREMENT.");
        }
        
        // Once the check above passes, this is the exact number of s_DUFFS_INCREMENT-byte blocks
        // in one buffer.
        m_duffsCntr = AudioConstants.s_AUDIO_BUF_SIZE_DEVICE/s_DUFFS_INCREMENT;
    }

    @Override
    public void run()
    {
        m_audioMixer.start();
        m_currentlySilent = false;
        m_silentCntr = 0;
        
        while (!m_shutdown)
        {
        	m_audioMixer.recordAvailable();
            byte[] audioBuffer = nextBuffer();
        	int read = m_audioMixer.recordAudio(audioBuffer);
        	// A short read counts as silence too. While m_currentlySilent is set, short or silent
        	// buffers fall through both branches and are dropped without being written.
        	if (read == AudioConstants.s_AUDIO_BUF_SIZE_DEVICE && 
        			!AudioUtil.detectSilence16BitPCM(audioBuffer, AudioConstants.s_AUDIO_BUF_SIZE_DEVICE))
        	{
        		m_silentCntr = 0;
        		if (m_currentlySilent)
        		{
        			// unmute, audio detected after a silent period
        			AudioUtil.zeroPointBufferLeading16bitPCM(audioBuffer, 799);
        			m_currentlySilent = false;
        			// The line must be restarted because the silent branch stopped it.
        			m_sourceDataLine.start();
        		}
        		
        		m_sourceDataLine.write(audioBuffer, 0, AudioConstants.s_AUDIO_BUF_SIZE_DEVICE);
        	}
        	else if (!m_currentlySilent)
        	{
        		// count consecutive silent buffers
        		m_silentCntr++;
        		if (m_silentCntr > s_NUM_CONSECUTIVE_SILENT_BUFFERS)
        		{
        		    m_currentlySilent = true;
            		m_silentCntr = 0;
					// The trailing samples are zeroed before this final write. Then drain() blocks
					// until the queued audio has played, and stop() halts the line.
					AudioUtil.zeroPointBufferTrailing16bitPCM(audioBuffer, AudioConstants.s_AUDIO_BUF_SIZE_DEVICE, 0);
					m_sourceDataLine.write(audioBuffer, 0, AudioConstants.s_AUDIO_BUF_SIZE_DEVICE);
					m_sourceDataLine.drain();
					m_sourceDataLine.stop();
        		}
        		else 
				{
        			m_sourceDataLine.write(audioBuffer, 0, AudioConstants.s_AUDIO_BUF_SIZE_DEVICE);
				}
        	}
        }
        
        // clean-up
        m_sourceDataLine.drain();
        m_sourceDataLine.stop();
        // Recording stops only after the output line has drained and stopped.
        m_audioMixer.stopRecord();
        m_shutdown = false;
    }

    /**
     * Returns a pooled buffer and wraps the index to zero once it reaches s_NUM_AUDIO_BUFS, so
     * reads reuse the arrays instead of allocating new ones.
     */
    private byte[] nextBuffer()
    {
        m_bufferIndex++;
        if (++m_bufferIndex >= s_NUM_AUDIO_BUFS)
        {
            m_bufferIndex = 0;
        }
        
        return m_audioBuffers[m_bufferIndex];
    }
    
    public void shutdown()
    {
        m_shutdown = true;
    }
    
    /**
     * The thread is not started if shutdown() was already requested.
     */
    @Override
    public void start()
    {
        if (m_shutdown == false) 
        {
            super.start();
        }
    }
}
