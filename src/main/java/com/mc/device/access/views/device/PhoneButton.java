/*
 * Builds the rendered looks of one button on a phone image: the constructor uses bounds reported
 * by ButtonMaskConverter to cut the button's bounding box, then renders highlighted, depressed and
 * active images at NO_ZOOM from the phone image, keeping changes to pixels whose mask value equals
 * the button index. The mask data is released once these images exist. The paint methods draw a
 * chosen image at the button's position, scaled by the zoom; images for other ImageZoom values are
 * resized lazily from the NO_ZOOM set and cached per zoom.
 */
package com.mc.device.access.views.device;

import com.mc.common.Byte2d;
import com.mc.common.util.ImageSizeHelper;
import com.mc.device.access.models.ImageZoom;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class PhoneButton {
	// *******************************************************************************************************
	// constants
	// *******************************************************************************************************
	private static final int HIGHLIGHT = 32;
	private static final int DEPRESS = 32;
	/**
	 * Holds one image set per zoom; the NO_ZOOM entry is put in by the constructor and is the
	 * source for every other entry.
	 */
	private Map<ImageZoom, ButtonImages> m_buttonImages = new HashMap<ImageZoom, ButtonImages>();
	private int m_displayX;
	private int m_displayY;
	// the original width and height
	private int m_width;
	private int m_height;
	private static final int EDGE_MARKER = 0xFFFF00;
	// basic button number
	private byte m_buttonIndex;
	// button mask image
	private BufferedImage m_maskImage;
	// calculated mask
	private Byte2d m_buttonMask;
	// mask image offset
	private int m_maskOffset;

	// *******************************************************************************************************
	// constructors
	// *******************************************************************************************************
	public PhoneButton(int buttonIndex, BufferedImage phoneImage, BufferedImage maskImage, Byte2d buttonMask, int startX, int startY,
			int maskOffset) {
		// The index is narrowed to a byte, so 200 is stored as -56; getMaskIndex masks with 0xff
		// and gives 200 back when the offset is 0.
		m_buttonIndex = (byte) buttonIndex;
		m_maskOffset = maskOffset;
		m_maskImage = maskImage;
		m_buttonMask = buttonMask;
		ButtonMaskConverter bmc = new ButtonMaskConverter(startX, startY, m_maskImage, m_buttonMask, m_buttonIndex, EDGE_MARKER);
		int minX = bmc.getMinX();
		int maxX = bmc.getMaxX();
		int minY = bmc.getMinY();
		int maxY = bmc.getMaxY();
		// Only the four bounds are kept; the converter itself is not needed after this.
		bmc = null;
		// save data
		m_displayX = minX;
		m_displayY = minY;
		// Bounds are inclusive, so minX 10 and maxX 19 give a width of 10.
		m_width = maxX - minX + 1;
		m_height = maxY - minY + 1;
		// create rendering images
		BufferedImage highlightedButton = createHighlightButton(phoneImage);
		BufferedImage depressButton = createDepressButton(phoneImage);
		BufferedImage activeButton = createActiveButton(phoneImage);
		ButtonImages defaultImages = new ButtonImages(highlightedButton, depressButton, activeButton);
		// Only the NO_ZOOM set is built here; createImages throws if this entry is missing.
		m_buttonImages.put(ImageZoom.NO_ZOOM, defaultImages);
		// release image and mask
		m_maskImage = null;
		m_buttonMask = null;
	}

	// *******************************************************************************************************
	// methods
	// *******************************************************************************************************
	public int getMaskIndex() {
		// Sum is wrapped into 0 to 255, e.g. index 5 with offset 252 gives 257 & 0xff = 1.
		return ((m_buttonIndex + m_maskOffset) & 0xff);
	}

	protected BufferedImage createHighlightButton(BufferedImage phoneImage) {
		// create the highlighted button
		BufferedImage button = new BufferedImage(m_width, m_height, BufferedImage.TYPE_INT_RGB);
		for (int imgY = 0, maskY = m_displayY; imgY < m_height; imgY++, maskY++) {
			for (int imgX = 0, maskX = m_displayX; imgX < m_width; imgX++, maskX++) {
				int color = phoneImage.getRGB(maskX, maskY);
				// Only pixels that belong to this button change; other pixels inside the box are
				// copied unchanged.
				if (m_buttonMask.get(maskX, maskY) == m_buttonIndex) {
					int red = (color >> 16) & 0x000000ff;
					int green = (color >> 8) & 0x000000ff;
					int blue = (color) & 0x000000ff;
					// Each channel gains 32 and is clamped at 255, e.g. 100 becomes 132 and 240
					// becomes 255.
					red += HIGHLIGHT;
					green += HIGHLIGHT;
					blue += HIGHLIGHT;
					if (red > 255) {
						red = 255;
					}
					if (green > 255) {
						green = 255;
					}
					if (blue > 255) {
						blue = 255;
					}
					color = (0xff << 24) | (red << 16) | (green << 8) | blue;
				}
				button.setRGB(imgX, imgY, color);
			}
		}
		return button;
	}

	protected BufferedImage createActiveButton(BufferedImage phoneImage) {
		BufferedImage button = new BufferedImage(m_width, m_height, BufferedImage.TYPE_INT_RGB);
		for (int imgY = 0, maskY = m_displayY; imgY < m_height; imgY++, maskY++) {
			for (int imgX = 0, maskX = m_displayX; imgX < m_width; imgX++, maskX++) {
				int color = phoneImage.getRGB(maskX, maskY);
				if (m_buttonMask.get(maskX, maskY) == m_buttonIndex) {
					// Red and green lose their lowest bit and blue is halved, e.g. 0x80C0FF
					// becomes 0x80C07F; darker() then scales each channel by 0.7, giving red 89,
					// green 134, blue 88.
					int red = color & 0x00fe0000;
					int green = color & 0x0000fe00;
					int blue = (color & 0x000000fe) >> 1;
					color = red | green | blue;
					Color pixelColor = new Color(color);
					color = pixelColor.darker().getRGB();
				}
				button.setRGB(imgX, imgY, color);
			}
		}
		return button;
	}

	protected BufferedImage createDepressButton(BufferedImage phoneImage) {
		// create the depressed button
		BufferedImage button = new BufferedImage(m_width, m_height, BufferedImage.TYPE_INT_RGB);
		for (int imgY = 0, maskY = m_displayY; imgY < m_height; imgY++, maskY++) {
			for (int imgX = 0, maskX = m_displayX; imgX < m_width; imgX++, maskX++) {
				int color;
				if (m_buttonMask.get(maskX, maskY) == m_buttonIndex) {
					// Button pixels take the colour one pixel up and to the left, which shifts the
					// button's look down-right by one pixel, so a button pixel in column 0 or row
					// 0 of the phone image would read outside it and throw.
					color = phoneImage.getRGB(maskX - 1, maskY - 1);
					int red = (color >> 16) & 0x000000ff;
					int green = (color >> 8) & 0x000000ff;
					int blue = (color) & 0x000000ff;
					// Each channel loses 32 and is clamped at 0, e.g. 20 becomes 0 and 100 becomes
					// 68.
					red -= DEPRESS;
					green -= DEPRESS;
					blue -= DEPRESS;
					if (red < 0) {
						red = 0;
					}
					if (green < 0) {
						green = 0;
					}
					if (blue < 0) {
						blue = 0;
					}
					color = (0xff << 24) | (red << 16) | (green << 8) | blue;
				}
				else {
					color = phoneImage.getRGB(maskX, maskY);
				}
				button.setRGB(imgX, imgY, color);
			}
		}
		return button;
	}

	public void invalidateButton(JComponent comp) {
		comp.repaint();
	}

	public void paintHighlight(Graphics gr, JComponent comp, ImageZoom zoom) {
		// Position is scaled and rounded, e.g. zoomX 1.5 with displayX 41 gives 61.5, drawn at 62.
		gr.drawImage(retrieveImages(zoom).highlighted, (int) Math.round(zoom.getZoomX() * m_displayX),
				(int) Math.round(zoom.getZoomY() * m_displayY), comp);
	}

	public void paintHighlight(Graphics gr, JComponent comp, double zoom) {
		// Only the position is scaled here; the image drawn is the unscaled NO_ZOOM one.
		gr.drawImage(retrieveImages(ImageZoom.NO_ZOOM).highlighted, (int) Math.round(zoom * m_displayX),
				(int) Math.round(zoom * m_displayY), comp);
	}

	public void paintHighlight(Graphics gr, JComponent comp) {
		paintHighlight(gr, comp, 1.0);
	}

	public void paintHighlight(Graphics gr, int offsetX, int offsetY, JComponent comp) {
		// Draws unscaled at the button's position moved by the given offsets.
		gr.drawImage(retrieveImages(ImageZoom.NO_ZOOM).highlighted, m_displayX + offsetX, m_displayY + offsetY, comp);
	}

	public void paintActive(Graphics gr, JComponent comp) {
		paintActive(gr, comp, 1.0f);
	}

	public void paintActive(Graphics gr, JComponent comp, float zoom) {
		// Math.round on a float already returns an int, so no cast is needed, and the image stays
		// unscaled.
		gr.drawImage(retrieveImages(ImageZoom.NO_ZOOM).active, Math.round(zoom * m_displayX), Math.round(zoom * m_displayY), comp);
	}

	public void paintActive(Graphics gr, JComponent comp, ImageZoom zoom) {
		gr.drawImage(retrieveImages(zoom).active, (int) Math.round(zoom.getZoomX() * m_displayX),
				(int) Math.round(zoom.getZoomY() * m_displayY), comp);
	}

	public void paintDepressed(Graphics gr, JComponent comp, ImageZoom zoom) {
		gr.drawImage(retrieveImages(zoom).depressed, (int) Math.round(zoom.getZoomX() * m_displayX),
				(int) Math.round(zoom.getZoomY() * m_displayY), comp);
	}

	public void paintDepressed(Graphics gr, JComponent comp) {
		paintDepressed(gr, comp, ImageZoom.NO_ZOOM);
	}

	public void paintDepressed(Graphics gr, int offsetX, int offsetY, JComponent comp) {
		gr.drawImage(retrieveImages(ImageZoom.NO_ZOOM).depressed, m_displayX + offsetX, m_displayY + offsetY, comp);
	}

	private ButtonImages retrieveImages(ImageZoom zoom) {
		// Missing entries are built once from the NO_ZOOM set and cached, so later paints at the
		// same zoom reuse them.
		ButtonImages result = m_buttonImages.get(zoom);
		if (result == null) {
			result = createImages(zoom);
			m_buttonImages.put(zoom, result);
		}
		return result;
	}

	private ButtonImages createImages(ImageZoom zoom) {
		ButtonImages defaultImages = m_buttonImages.get(ImageZoom.NO_ZOOM);
		if (defaultImages == null) {
			throw new IllegalStateException("No default buttons found");
		}
		// Each of the three images is resized with the zoom's separate X and Y factors.
		return new ButtonImages(ImageSizeHelper.resize(defaultImages.highlighted, zoom.getZoomX(), zoom.getZoomY()),
				ImageSizeHelper.resize(defaultImages.depressed, zoom.getZoomX(), zoom.getZoomY()), ImageSizeHelper.resize(
						defaultImages.active, zoom.getZoomX(), zoom.getZoomY()));
	}

	// ************************************************************************
	// subtypes
	// ************************************************************************
	private static class ButtonImages {
		private final BufferedImage highlighted;
		private final BufferedImage depressed;
		private final BufferedImage active;

		ButtonImages(BufferedImage highlighted, BufferedImage depressed, BufferedImage active) {
			this.highlighted = highlighted;
			this.depressed = depressed;
			this.active = active;
		}
	}
}
