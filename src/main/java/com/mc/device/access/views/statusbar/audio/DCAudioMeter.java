/*
 * Horizontal level meter that draws the peak input as a green-to-red bar and the noise floor as an
 * orange marker, both arriving as Integer levels that AudioUtil.calculateDBPercent turns into
 * fractions of the track. The constructor fixes the track geometry from the given size and renders
 * a disabled background and a track image with tick marks once; paintComponent reuses them.
 * setBorder records the border's top inset so the enabled drawing shifts down by it, and
 * setAudioManager resets the noise floor from AudioUtil's current value.
 */
package com.mc.device.access.views.statusbar.audio;

import com.mc.common.audio.util.AudioUtil;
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
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.border.Border;

public class DCAudioMeter extends JPanel implements PropertyChangeListener
{
	// tick mark positions along the level meter (fraction of track range)
	public static final double[] m_trackLines 			= new double[] { 
		0.0, 0.15848931924611137, 0.3981071705534973, 0.6309573444801932,
		0.7943282347242815, 0.8912509381337456, 1.0
	};
	
	private static final Color s_BACKGROUND1_COLOR 		= UIDefines.COLOR_BACKGROUND_GRADIENT1;
	private static final Color s_BACKGROUND2_COLOR 		= UIDefines.COLOR_BACKGROUND_GRADIENT2;
	private static Color s_START_COLOR 					= new Color(  0, 200, 0, 200);
	private static Color s_END_COLOR 					= new Color(200, 0, 0, 200);
	
	AudioManager	m_audioManager;

	/**
	 * Track geometry, set once in initStaticBackground and used by every paint.
	 */
	int 			m_trackStartX;
	int 			m_trackStartY;
	int 			m_trackRange;
	int 			m_trackHeight;
	int 			m_trackLinesWidth;
	int 			m_trackLinesHeight;
	
	/**
	 * Fractions of m_trackRange; a value of 0 or below draws nothing.
	 */
	double 			m_trackPercent;
	double			m_noiseFloorPercent;
	
	BufferedImage 	m_trackImage;
	BufferedImage 	m_disabledBackground;
	int 			m_borderTop;

	GradientPaint 	m_gradientPaint;
	
	boolean 		m_enabled;
	
	//-------------------------------------------------------------------------------------------------------
	public DCAudioMeter(int width, int height, int trackLinesWidth, int trackLinesHeight) 
	{
		// The tick-line size is stored before initStaticBackground because its tick and frame
		// drawing reads it.
		m_trackLinesWidth = trackLinesWidth;
		m_trackLinesHeight = trackLinesHeight;
		setPreferredSize(new Dimension(width, height));
		initStaticBackground(width, height);
	}

	//-------------------------------------------------------------------------------------------------------
	private void initStaticBackground(int width, int height) 
	{
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gs = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gs.getDefaultConfiguration();
		
		// create disabled background 
		m_disabledBackground = gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
		Graphics2D g2 = m_disabledBackground.createGraphics();
		Paint oldPaint = g2.getPaint();
		g2.setPaint(new GradientPaint(0, 0, s_BACKGROUND1_COLOR, 0, height, s_BACKGROUND2_COLOR));
		g2.fillRect(0, 0, width, height);
		g2.setPaint(oldPaint);
		
		// create background for enabled level meter
		m_trackImage = gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
		g2 = m_trackImage.createGraphics();
		g2.setPaint(new GradientPaint(0, 0, s_BACKGROUND1_COLOR, 0, height, s_BACKGROUND2_COLOR));
		g2.fillRect(0, 0, width, height);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// For a 100 by 20 meter: start x 5, start y 5, range 90, track height 10. The bar gradient
		// runs from x = 0 to range + 4 * start x = 110, past the track's right end at 95, so a
		// full bar stops short of the pure end color.
		m_trackStartX = (int)(width * 0.05);
		m_trackStartY = (int)(height * 0.25);
		m_trackRange = width - m_trackStartX * 2;
		m_trackHeight = height - m_trackStartY * 2;
		m_gradientPaint = new GradientPaint(0, 0, s_START_COLOR, m_trackRange + m_trackStartX * 4, 0, s_END_COLOR, false);
		
		// draw background
		oldPaint = g2.getPaint();
		g2.setPaint(new GradientPaint(m_trackStartX, m_trackStartY-1, s_BACKGROUND1_COLOR, m_trackStartX, m_trackStartY+m_trackHeight, s_BACKGROUND2_COLOR));
		g2.fillRect(m_trackStartX, m_trackStartY-1, m_trackRange, m_trackHeight +1 );
		g2.setPaint(oldPaint);
		
		// draw lines
		g2.setColor(Color.LIGHT_GRAY);
		for(int cntr = 0; cntr < m_trackLines.length; cntr++)
		{
			// Ticks sit at a fraction of the range; with range 90 and start x 5, the 0.398 tick
			// lands at 5 + 35 = 40. The 0.0 tick is moved one tick width left so it sits just
			// outside the track.
			int x = m_trackStartX + (int)(m_trackLines[cntr] * m_trackRange);
			if(m_trackLines[cntr] == 0.0d)
				x = m_trackStartX - m_trackLinesWidth;
			g2.fill3DRect(x, 1, m_trackLinesWidth, m_trackLinesHeight, false);
		}
		
		// draw frame
		g2.fill3DRect(m_trackStartX -1, 1, m_trackRange + 3, m_trackLinesWidth, true);
		g2.fill3DRect(m_trackStartX -1, height - 5, m_trackRange + 3, m_trackLinesWidth, true);
		
		// clean up
		g2.dispose();
	}

	//-------------------------------------------------------------------------------------------------------
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		Graphics2D g2 = (Graphics2D)g;
		
		if (m_enabled)
		{
			// draw background to screen
			if(m_trackImage != null)
				g2.drawImage(m_trackImage, 0, m_borderTop, null);
			
			// draw level track
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			// draw levels
			Paint oldPaint = g2.getPaint();
			g2.setPaint(m_gradientPaint);
			
			// The bar width is the range times the level fraction, for example 90 * 0.5 = 45
			// pixels; the bar is one pixel taller than the track and shifted down by m_borderTop.
			if(m_trackPercent > 0.0d)
				g2.fillRect(m_trackStartX, m_borderTop + m_trackStartY -1, (int)(m_trackRange * m_trackPercent), m_trackHeight + 1 );
			g2.setPaint(oldPaint);
			
			// draw noise floor
			g2.setColor(Color.ORANGE);
			
			// The marker is drawn at the same fraction of the range, starting one pixel below the
			// top border inset.
			if (m_noiseFloorPercent > 0.0d)
				g2.fill3DRect(m_trackStartX + (int)(m_trackRange * m_noiseFloorPercent), m_borderTop + 1, m_trackLinesWidth, m_trackLinesHeight + 1, true);
		}
		else 
		{
			// draw background to screen
			g2.drawImage(m_disabledBackground, 0, 0, null);
		}
	}
	
	//-------------------------------------------------------------------------------------------------------
	public void setAudioManager(AudioManager audioManager)
	{
		if(audioManager != null)
			m_audioManager = audioManager;
		// Runs even when audioManager is null, so every call refreshes the noise floor from
		// AudioUtil.
		m_noiseFloorPercent = AudioUtil.calculateDBPercent(AudioUtil.getNoiseFloor());
	}
	
	//-------------------------------------------------------------------------------------------------------
	@Override
	public void setBorder(Border border)
	{
		super.setBorder(border);
		// A null border leaves m_borderTop at its last value.
		if(border != null)
		{
			m_borderTop = border.getBorderInsets(this).top;
		}
	}
	
	//-------------------------------------------------------------------------------------------------------
	@Override
	public void setEnabled(boolean enabled)
	{
		// Does not call super, so only m_enabled changes; the next paint picks the enabled or
		// disabled image.
		m_enabled = enabled;
		repaint();
	}

	//-------------------------------------------------------------------------------------------------------
	@Override
	public void propertyChange(PropertyChangeEvent event) 
	{
		// Both events carry an Integer that is converted to a track fraction; other names are
		// ignored.
		String propertyName = event.getPropertyName();
		
		if(propertyName.equals("DCAUDIOMANAGER_NOISEFLOOR_CHANGED")) //$NON-NLS-1$
		{
			m_noiseFloorPercent =  AudioUtil.calculateDBPercent((Integer)event.getNewValue());
			repaint();
		}
		else if(propertyName.equals("DCAUDIOMANAGER_PEAK_INPUT_CHANGED")) //$NON-NLS-1$
		{
			m_trackPercent =  AudioUtil.calculateDBPercent((Integer)event.getNewValue());
			repaint();
		}
	}

}
