/*
 * Value object holding separate horizontal and vertical zoom factors, with NO_ZOOM as the shared
 * factor-1.0 instance.
 */
package com.mc.device.access.models;

/**
 * Immutable class representing the image zoom factors.
 */
public class ImageZoom {
	public static final ImageZoom NO_ZOOM = new ImageZoom(1.0);

	private final double m_zoomX;
	private final double m_zoomY;

	public ImageZoom(final double zoom) {
		this(zoom, zoom);
	}

	public ImageZoom(final double zoomX, final double zoomY) {
		m_zoomX = zoomX;
		m_zoomY = zoomY;
	}

	public double getZoomX() {
		return m_zoomX;
	}

	public double getZoomY() {
		return m_zoomY;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ImageZoom) {
			ImageZoom iz = (ImageZoom) obj;
			return iz.m_zoomX == m_zoomX && iz.m_zoomY == m_zoomY;
		}
		return false;
	}

	/**
	 * Each factor is scaled by 10000 before mixing, so equal factors give equal hashes as equals
	 * requires. For example, NO_ZOOM gives 1*31+10000 = 10031, then 10031*31+10000 = 320961.
	 */
	@Override
	public int hashCode() {
		double hash = 1.0d;
		hash = hash * 31.0d + m_zoomX * 10000.0d;
		hash = hash * 31.0d + m_zoomY * 10000.0d;
		return (int) Math.round(hash);
	}

	@Override
	public String toString() {
		return "[Image Zoom: x: " + m_zoomX + ", y: " + m_zoomY + "]";
	}
}
