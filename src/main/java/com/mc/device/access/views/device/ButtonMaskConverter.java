package com.mc.device.access.views.device;

import com.mc.common.Byte2d;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Fills the 4-connected region around a start pixel that is bounded by edge-colored pixels,
 * writing the fill value into the output buffer and tracking the region's bounding box.
 */
public class ButtonMaskConverter {

	private final byte FILL_VALUE;
	/**
	 * Drops the alpha byte so only RGB is compared. Example: 0xFFFF0000 & mask = 0x00FF0000. An
	 * edgeColorRGB with a nonzero top byte never matches any pixel.
	 */
	private final int COLOR_MASK = 0x00FFFFFF;
	private final int EDGE_COLOR;
	
	/*
	 * store the boundaries for the check since
	 * we do not want to be going through the whole 
	 * image
	 */
	private int m_minX;
	private int m_minY;
	private int m_maxX;
	private int m_maxY;

	/**
	 * Creates a button converter from the given image.
	 * 
	 * @param startX
	 *            The X-location to start the check
	 * @param startY
	 *            The Y-location to start the check
	 * @param in
	 *            The unaltered image to process
	 * @param out
	 *            The output from while the detection.
	 * @param fillValue
	 *            The value to fill in the buffer when an area detected.
	 * @param edgeColorRGB
	 *            The color that marks the edge of the check area
	 */
	public ButtonMaskConverter(final int startX, final int startY,
			final BufferedImage in, final Byte2d out, final byte fillValue,
			final int edgeColorRGB)
	{
		EDGE_COLOR = edgeColorRGB;
		FILL_VALUE = fillValue;
		
		// 'Neighbor point check area' rects
		m_minX = startX;
		m_minY = startY;
		m_maxX = startX;
		m_maxY = startY;
		// The box starts as the start point itself. The start point is filled without the edge
		// check, so it is always marked, even if it is on an edge.
		doConversion(startX, startY, in, out);
	}

	/**
	 * Returns the minimum x-value of the rect that holds the entry point and
	 * every other pixel that it is possible to reach without crossing from the
	 * ColorBasedButtonMask.EDGE_COLOR color in the given byte buffer.
	 * 
	 * @return The minimum x-value of the rect that is the holder of the entry
	 *         point.
	 */
	public int getMinX() {
		return m_minX;
	}

	/**
	 * Returns the minimum y-value of the rect that holds the entry point and
	 * every other pixel that it is possible to reach without crossing from the
	 * ColorBasedButtonMask.EDGE_COLOR color in the given byte buffer.
	 * 
	 * @return The minimum y-value of the rect that is the holder of the entry
	 *         point.
	 */
	public int getMinY() {
		return m_minY;
	}

	/**
	 * Returns the maximum x-value of the rect that holds the entry point and
	 * every other pixel that it is possible to reach without crossing from the
	 * ColorBasedButtonMask.EDGE_COLOR color in the given byte buffer.
	 * 
	 * @return The maximum x-value of the rect that is the holder of the entry
	 *         point.
	 */
	public int getMaxX() {
		return m_maxX;
	}

	/**
	 * Returns the maximum y-value of the rect that holds the entry point and
	 * every other pixel that it is possible to reach without crossing from the
	 * ColorBasedButtonMask.EDGE_COLOR color in the given byte buffer.
	 * 
	 * @return The maximum y-value of the rect that is the holder of the entry
	 *         point.
	 */
	public int getMaxY() {
		return m_maxY;
	}

	private void doConversion(final int startX, final int startY, final BufferedImage in, final Byte2d out) {
		// Initial capacity only; the stack grows if the region needs more.
		final Vector<Point> neighbors = new Vector<>(40000);

		// at first set up the starting point
		final Point startPoint = new Point(startX, startY);
		// Points are marked before they are pushed. Marked points are rejected by
		// genericCheckPoint, so each pixel enters the stack at most once and the loop ends.
		fillPoint(startPoint, out);
		neighbors.add(startPoint);

		Point p;// temp holder
		while (!neighbors.isEmpty()) {
			// 1. pop the last vector element so that we are not taken
			// by a performance loss when we shift arrays all the time.
			final Point currentPoint = neighbors.remove(neighbors.size() - 1);

			// 2. add the reachable neighbors to the vector
			if ((p = checkTopNeighbor(currentPoint, in, out)) != null) {
				fillPoint(p, out);
				neighbors.add(p);
			}
			if ((p = checkLeftNeighbor(currentPoint, in, out)) != null) {
				fillPoint(p, out);
				neighbors.add(p);
			}
			if ((p = checkRightNeighbor(currentPoint, in, out)) != null) {
				fillPoint(p, out);
				neighbors.add(p);
			}
			if ((p = checkBotNeighbor(currentPoint, in, out)) != null) {
				fillPoint(p, out);
				neighbors.add(p);
			}
		}
	}

	private void fillPoint(final Point p, final Byte2d out) {
		// The buffer must cover every image coordinate, because neighbours are bounded only by the
		// image's width and height.
		out.set(p.x, p.y, FILL_VALUE);

		if (p.x < m_minX) {
			m_minX = p.x;
		}
		if (p.x > m_maxX) {
			m_maxX = p.x;
		}
		if (p.y < m_minY) {
			m_minY = p.y;
		}
		if (p.y > m_maxY) {
			m_maxY = p.y;
		}
	}

	private Point checkLeftNeighbor(final Point p, final BufferedImage in, final Byte2d out) {
		// The edge checks keep every neighbour inside the image, so getRGB and the buffer are
		// never read out of range.
		if (p.x <= 0) {
			return null;
		}
		return genericCheckPoint(new Point(p.x - 1, p.y), in, out);
	}

	private Point checkTopNeighbor(final Point p, final BufferedImage in, final Byte2d out) {
		if (p.y <= 0) {
			return null;
		}
		return genericCheckPoint(new Point(p.x, p.y - 1), in, out);
	}

	private Point checkBotNeighbor(final Point p, final BufferedImage in, final Byte2d out) {
		if (p.y+1 >= in.getHeight()) {
			return null;
		}
		return genericCheckPoint(new Point(p.x, p.y + 1), in, out);
	}

	private Point checkRightNeighbor(final Point p, final BufferedImage in, final Byte2d out) {
		if (p.x+1 >= in.getWidth()) {
			return null;
		}
		return genericCheckPoint(new Point(p.x + 1, p.y), in, out);
	}

	/*
	 * A generic method to see if the point can be filled
	 */
	private Point genericCheckPoint(final Point pointToCheck, final BufferedImage in,
			final Byte2d out)
	{
		// 1. first check if this point lies on the edge
		// --> edge color is not filled
		if (((in.getRGB(pointToCheck.x, pointToCheck.y) & COLOR_MASK) == EDGE_COLOR)) {
			return null;
		}

		// 2. second check if we've colored this point before
		// -> the filled value is not the same
		if (out.get(pointToCheck.x, pointToCheck.y) == FILL_VALUE) {
			return null;
		}

		return pointToCheck;
	}
	
}
