// Replacement of outside code: a component that shows an image at a zoom factor.
package com.mc.ui.framework.components.images;

import com.mc.common.util.ComponentSupportsCleanup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Draws its image scaled by the zoom factor. Points of the component map to image pixels through
 * the zoom (toImagePoint). The blinking cursor draws a flashing frame round the image.
 */
public class ImageLabel extends JComponent implements ComponentSupportsCleanup
{
	private static final long serialVersionUID = 1L;

	private BufferedImage m_image = null;
	private float m_zoom = 1f;
	private boolean m_isCursorShown = false;
	private final Timer m_blinkTimer;

	public ImageLabel()
	{
		m_blinkTimer = new Timer(500, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_isCursorShown = !m_isCursorShown;
				repaint();
			}
		});
	}

	public void setImage(BufferedImage image)
	{
		m_image = image;
		updateSize();
	}

	/** The image shown. */
	public BufferedImage getImage()
	{
		return m_image;
	}

	/** The image as set, before any change made while showing it. */
	public BufferedImage getOriginalImage()
	{
		return m_image;
	}

	public float getImageZoom()
	{
		return m_zoom;
	}

	/** Sets the zoom and gives the size the image now takes. */
	public Dimension setImageZoom(float zoom)
	{
		m_zoom = zoom > 0 ? zoom : 1f;
		updateSize();
		return getPreferredSize();
	}

	/** The colour of the image pixel under the component point, or null outside the image. */
	public Color getColor(int x, int y)
	{
		Point point = toImagePoint(new Point(x, y));
		if (m_image == null || point.x < 0 || point.y < 0 || point.x >= m_image.getWidth() || point.y >= m_image.getHeight())
		{
			return null;
		}
		return new Color(m_image.getRGB(point.x, point.y), true);
	}

	/** The image pixel under a component point. */
	public Point toImagePoint(Point componentPoint)
	{
		return new Point((int) (componentPoint.x / m_zoom), (int) (componentPoint.y / m_zoom));
	}

	/** The component point of an image pixel. */
	public Point toComponentPoint(Point imagePoint)
	{
		return new Point(Math.round(imagePoint.x * m_zoom), Math.round(imagePoint.y * m_zoom));
	}

	public void setBlinkingCursor()
	{
		m_blinkTimer.start();
	}

	public void turnoffBlinkingCursor()
	{
		m_blinkTimer.stop();
		m_isCursorShown = false;
		repaint();
	}

	@Override
	public void cleanup()
	{
		m_blinkTimer.stop();
	}

	private void updateSize()
	{
		if (m_image != null)
		{
			setPreferredSize(new Dimension(Math.round(m_image.getWidth() * m_zoom), Math.round(m_image.getHeight() * m_zoom)));
		}
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		if (isOpaque())
		{
			g2.setColor(getBackground());
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		BufferedImage shown = getImage();
		if (shown != null)
		{
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(shown, 0, 0, Math.round(shown.getWidth() * m_zoom), Math.round(shown.getHeight() * m_zoom), null);
		}
		paintOverlay(g2);
		if (m_isCursorShown)
		{
			g2.setColor(Color.RED);
			g2.setStroke(new BasicStroke(2f));
			g2.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
		}
		g2.dispose();
	}

	/** Draws over the image (selections, markers); nothing here. */
	protected void paintOverlay(Graphics2D g2)
	{
	}
}
