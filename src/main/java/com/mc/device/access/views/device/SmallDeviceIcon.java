package com.mc.device.access.views.device;

import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.ui.framework.UIDefines;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Device icon with state overlays. The reported size is always that of the base device icon,
 * whichever image is painted.
 */
public class SmallDeviceIcon extends ImageIcon {
	// ************************************************************************
	// constants
	// ************************************************************************
	private static final long serialVersionUID = 1L;
	private static final Icon s_lock = new ImageIcon(UIDefines.IMG_LOCK8);
	private static final Icon s_clock = new ImageIcon(UIDefines.IMG_CLOCK16);
	private final Icon m_origialIcon = DeviceAccessUIDefines.s_deviceIcon16;
	/**
	 * Volatile so that a setter called from any thread is seen by the next paint.
	 */
	private volatile boolean m_isLocked = false;
	private volatile boolean m_isWaiting = false;

	// ************************************************************************
	// methods
	// ************************************************************************

	/**
	 * This method should be used to set the locked state, since the locked
	 * state is painted over the device icon
	 * @param isLocked true if the locked state should be shown
	 */
	public void setLocked(boolean isLocked) {
		m_isLocked = isLocked;
	}

	/**
	 * This method should be used to set the waiting state, this icon will be
	 * painted instead of the device icon
	 * @param isWaiting true if the waiting state should be shown
	 */
	public void setWaiting(boolean isWaiting) {
		m_isWaiting = isWaiting;
	}

	/**
	 * @see javax.swing.ImageIcon#getIconHeight()
	 */
	@Override
	public int getIconHeight() {
		return m_origialIcon.getIconHeight();
	}

	/**
	 * @see javax.swing.ImageIcon#getIconWidth()
	 */
	@Override
	public int getIconWidth() {
		return m_origialIcon.getIconWidth();
	}

	/**
	 * @see javax.swing.ImageIcon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Waiting replaces the device icon entirely and hides the lock. Otherwise the lock is
		// painted over the device icon at the same origin.
		if (m_isWaiting) {
			s_clock.paintIcon(c, g, x, y);
		}
		else {
			m_origialIcon.paintIcon(c, g, x, y);
			if (m_isLocked) {
				s_lock.paintIcon(c, g, x, y);
			}
		}
	}

}
