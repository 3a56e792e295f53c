/*
 * Paints a 32x16 device status icon: the image for the current VisibleDeviceStatus is drawn in the
 * right half, and when ghosted an overlay is drawn from the left edge. fromLockState maps a
 * DeviceLockState to one status by testing its flags in a fixed priority order. Status and ghost
 * flag are volatile, so a value set on any thread is seen by the next paint.
 */
package com.mc.device.access.views.device;

import com.mc.common.device_bridge.BridgeConnectionState;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.models.DeviceLockState;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class DeviceStatusIcon implements Icon {
	private static final int WIDTH = 32;
	private static final int HEIGHT = 16;
	/**
	 * The status image starts 16 pixels right of the origin, the midpoint of the 32-pixel width.
	 */
	private static final int STATUS_OFFSET = 16;
	private static final int GHOST_OFFSET = 0;

	public static enum VisibleDeviceStatus {
		LOADING,
		LOCKED,
		WAITED_FOR,
		IN_CLEANUP,
		ONLINE,
		LOCKED_BY_OTHER,
		OFFLINE,
		ONLINE_WITH_PROBLEMS;

		// *******************************************************************************************************
		// static
		// *******************************************************************************************************
		public static VisibleDeviceStatus fromLockState(DeviceLockState lockState) {
			if (lockState == null) {
				throw new IllegalArgumentException("No lock state specified");
			}
			if (lockState.isLocked) {
				return LOCKED;
			}
			if (lockState.isWaitedFor) {
				return WAITED_FOR;
			}
			if (lockState.isCleaned) {
				return IN_CLEANUP;
			}
			if (lockState.isLockable) {
				if (lockState.connectionState == BridgeConnectionState.DISCONNECTED) {
					return ONLINE_WITH_PROBLEMS;
				}
				return ONLINE;
			}
			// Reached only when none of the locked, waited, cleaned or lockable flags is set.
			if (lockState.isOnline) {
				return LOCKED_BY_OTHER;
			}
			return OFFLINE;
		}
	}
	private volatile boolean m_isGhosted = false;
	/**
	 * Stays LOADING until a status is set.
	 */
	private volatile VisibleDeviceStatus m_visibleStatus = VisibleDeviceStatus.LOADING;
	// *******************************************************************************************************
	// methods
	// *******************************************************************************************************

	/**
	 * @param visibleStatus the visibleStatus to set
	 */
	public void setVisibleStatus(VisibleDeviceStatus visibleStatus) {
		m_visibleStatus = visibleStatus;
	}

	/**
	 * @return the visibleStatus
	 */
	public VisibleDeviceStatus getVisibleStatus() {
		return m_visibleStatus;
	}

	/**
	 * @param isGhosted the isGhosted to set
	 */
	public void setGhosted(boolean isGhosted) {
		m_isGhosted = isGhosted;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.Icon#getIconWidth()
	 */
	@Override
	public int getIconWidth() {
		return WIDTH;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.Icon#getIconHeight()
	 */
	@Override
	public int getIconHeight() {
		return HEIGHT;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Icon st;
		// Switching on a null status throws, so setVisibleStatus needs a non-null value before the
		// next paint.
		switch (m_visibleStatus) {
		case LOADING:
			st = DeviceAccessUIDefines.s_deviceLoading;
			break;
		case OFFLINE:
			st = DeviceAccessUIDefines.s_deviceOffline;
			break;
		case ONLINE:
			st = DeviceAccessUIDefines.s_deviceOnline;
			break;
		case LOCKED:
			st = DeviceAccessUIDefines.s_deviceLocked;
			break;
		case WAITED_FOR:
			st = DeviceAccessUIDefines.s_clock16;
			break;
		case IN_CLEANUP:
			st = DeviceAccessUIDefines.s_deviceCleanup16;
			break;
		case LOCKED_BY_OTHER:
			st = DeviceAccessUIDefines.s_deviceLockedByOther;
			break;
		case ONLINE_WITH_PROBLEMS:
			st = DeviceAccessUIDefines.s_deviceWarning;
			break;
		default:
			st = DeviceAccessUIDefines.s_circleGray16;
		}
		st.paintIcon(c, g, x + STATUS_OFFSET, y);
		// The ghost overlay is painted after the status image, so it lies on top wherever the two
		// overlap.
		if (m_isGhosted) {
			DeviceAccessUIDefines.s_deviceGhosted.paintIcon(c, g, x + GHOST_OFFSET, y);
		}
	}
}
