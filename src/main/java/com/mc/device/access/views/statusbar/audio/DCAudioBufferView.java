/*
 * Status-bar widget that shows the audio output buffer fill as six slots lit green in turn, plus a
 * bullet whose color gives the buffer state. Both backgrounds are drawn once at construction, and
 * paintComponent copies one of them depending on m_enabled. propertyChange takes fill and state
 * events, stores them and repaints; a SILENT state resets the fill to 0 and no slots are lit.
 */
package com.mc.device.access.views.statusbar.audio;

import com.mc.common.audio.util.buffer.MCCircularAudioBufferThread;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.ui.framework.UIDefines;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

public class DCAudioBufferView extends JPanel implements PropertyChangeListener
{
	private static final Dimension s_SIZE = new Dimension(50, 18);

	private static final Color	s_BACKGROUND1_COLOR 	= UIDefines.COLOR_BACKGROUND_GRADIENT1;
	private static final Color	s_BACKGROUND2_COLOR 	= UIDefines.COLOR_BACKGROUND_GRADIENT2;

	// buffer fill level at which each slot is lit
	private static final int 	s_BUFFER_SLOTS = 6;
	/**
	 * Each slot lights once the fill fraction reaches its threshold; the paint loop reads the
	 * first s_BUFFER_SLOTS entries. For a fill of 0.4 the thresholds 1/60, 1/6 and 1/3 are met, so
	 * three slots are lit.
	 */
	private static final float[] s_BUFFER_SLOT_PERCENT = {
		1 / 60f,				//  1
		1 / 6f, 				// 10
		1 / 3f, 				// 20
		1 / 2f, 				// 30
		2 / 3f,	 				// 40
		5 / 6f,					// 50
		59 / 60f				// 60
	};
	
	// buffer slot display parameters
	private static final int	s_START_SLOT_X 		= 4;
	/**
	 * Slots start at x = 4, 9, 14, 19, 24 and 29, each 3 pixels wide, so the last ends at x = 32,
	 * left of the state bullet drawn at x = 35.
	 */
	private static final int	s_START_SLOT_Y 		= 3;
	private static final int	s_SLOT_SPACER 		= 5;
	private static final int 	s_SLOT_HEIGHT		= 16;
	private static final int 	s_SLOT_WIDTH 		= 3;
	
	private AudioManager		m_audioManager;
	/**
	 * Kept apart from the component's own enabled flag, because setEnabled below does not call
	 * super.
	 */
	private boolean 			m_enabled;

	/**
	 * Starts SILENT, so no slots are lit before the first state event.
	 */
	private MCCircularAudioBufferThread.State m_audioBufferState = MCCircularAudioBufferThread.State.SILENT;
	private float				m_audioBufferPercent;
	private BufferedImage 		m_backgroundImageEnabled;
	private BufferedImage 		m_backgroundImageDisabled;
	
	public DCAudioBufferView() 
	{
		setPreferredSize(s_SIZE);
		initStaticBackground(s_SIZE.width, s_SIZE.height);
	}
	
	/**
	 * Both images use the default screen's configuration and the fixed s_SIZE, not the component's
	 * real size; the enabled one adds the six unlit light-gray slots over the same gradient.
	 */
	private void initStaticBackground(int width, int height) 
	{
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gs = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gs.getDefaultConfiguration();
		
		// create disabled background 
		m_backgroundImageDisabled = gc.createCompatibleImage(width, height);
		Graphics2D g2 = m_backgroundImageDisabled.createGraphics();
		Paint oldPaint = g2.getPaint();
		g2.setPaint(new GradientPaint(0, 0, s_BACKGROUND1_COLOR, 0, height, s_BACKGROUND2_COLOR));
		g2.fillRect(0, 0, width, height);
		g2.setPaint(oldPaint);
		
		// create enabled background
		m_backgroundImageEnabled = gc.createCompatibleImage(width, height);
		g2 = m_backgroundImageEnabled.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		oldPaint = g2.getPaint();
		g2.setPaint(new GradientPaint(0, 0, s_BACKGROUND1_COLOR, 0, height, s_BACKGROUND2_COLOR));
		g2.fillRect(0, 0, width, height);
		g2.setPaint(oldPaint);
		
		g2.setColor(Color.LIGHT_GRAY);
		
		// draw empty buffer slots
		int x = s_START_SLOT_X;
		for(int cntr = 0; cntr < s_BUFFER_SLOTS; cntr++)
		{
			g2.fill3DRect(x, s_START_SLOT_Y, s_SLOT_WIDTH, s_SLOT_HEIGHT, true);
			x += s_SLOT_SPACER;
		}
		
		// clean up
		g2.dispose();
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		Graphics2D g2 = (Graphics2D)g;
		if(m_enabled)
		{
			// draw background to screen
			g2.drawImage(m_backgroundImageEnabled, 0, 0, null);
			
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			// paint slots...
			if(m_audioBufferState != MCCircularAudioBufferThread.State.SILENT)
			{
				g2.setColor(Color.GREEN);
				int x = s_START_SLOT_X;
				for(int cntr = 0; cntr < s_BUFFER_SLOTS; cntr++)
				{
					// g is the same object as g2, so the green color set above applies to these
					// slots.
					if(s_BUFFER_SLOT_PERCENT[cntr] <= m_audioBufferPercent)
						g.fill3DRect(x, s_START_SLOT_Y, s_SLOT_WIDTH, s_SLOT_HEIGHT, true);
					x += s_SLOT_SPACER;
				}
			}
			
			// paint buffer state icon
			switch(m_audioBufferState)
			{
			// Bullets are drawn at a fixed (35, 6); a state outside these three draws none.
			case BUFFERING:
				g2.drawImage(UIDefines.IMG_BULLET_YELLOW_10, 35, 6, null);
				break;
			case PLAYING:
				g2.drawImage(UIDefines.IMG_BULLET_GREEN_10, 35, 6, null);
				break;
			case SILENT:
				g2.drawImage(UIDefines.IMG_BULLET_GRAY_10, 35, 6, null);
				break;
			default:
				// do nothing...
				break;
			}
		}
		else 
		{
			// draw background to screen
			g2.drawImage(m_backgroundImageDisabled, 0, 0, null);
		}
	}
	
	public void setAudioManager(AudioManager audioManager)
	{
		// A null manager is ignored and the previous one kept.
		if(audioManager != null)
			m_audioManager = audioManager;
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		m_enabled = enabled;
		repaint();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) 
	{
		// Other property names are ignored, and new values are cast to Float or the buffer state
		// type. The stored fill is kept when the state changes to anything but SILENT.
		String propertyName = event.getPropertyName();
		if(propertyName.equals("DCAUDIOMANAGER_AUDIO_OUT_BUFFER_PERCENT_CHANGED")) //$NON-NLS-1$
		{
			m_audioBufferPercent = (Float)event.getNewValue();
			repaint();
		}
		else if(propertyName.equals("DCAUDIOMANAGER_AUDIO_OUT_BUFFER_STATE_CHANGED")) //$NON-NLS-1$
		{
			m_audioBufferState = (MCCircularAudioBufferThread.State)event.getNewValue();
			if(m_audioBufferState == MCCircularAudioBufferThread.State.SILENT)
				m_audioBufferPercent = 0f;
			repaint();
		}
	}
}
