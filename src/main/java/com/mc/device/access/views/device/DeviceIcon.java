package com.mc.device.access.views.device;

import com.mc.ui.framework.UIDefines;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Represents a device icon with a possible share icon embedded
 */
public class DeviceIcon implements Icon{
	
	public final static Icon s_shareIcon = new ImageIcon(UIDefines.IMG_SHARING);
	public final static ImageIcon s_defaultIcon = new ImageIcon(UIDefines.IMG_DEFAULT_DEVICE_ICON);
							  
	/**
	 * Until setDeviceIcon is called, every instance shares the same default image.
	 */
	private ImageIcon m_deviceIcon = s_defaultIcon;
	private boolean m_isShared = false;
	
	public ImageIcon getDeviceIcon() {
		return m_deviceIcon;
	}
	
	/** {@inheritDoc} */
	@Override
	public int getIconWidth (){
		return m_deviceIcon.getIconWidth();
	}
	/** {@inheritDoc} */
	@Override
	public int getIconHeight (){
		return m_deviceIcon.getIconHeight();
	}

	/**
	 * Set device icon which should be used to be embedded into this device icon with possible share icon 
	 * @param deviceIcon - image which will be wrapped as icon in this class and embedded in it
	 */
	public void setDeviceIcon (final BufferedImage deviceIcon) {
		// Null is rejected, so the wrapped icon is never null and the size getters always have an
		// image to read.
		if (deviceIcon == null) {
			throw new IllegalArgumentException ("No device icon specified");
		}
		m_deviceIcon = new ImageIcon (deviceIcon);
	}
	
	/**
	 * If true then share icon will be drawn in the top right corner of the device icon
	 * @param isShared - indicator showing that device currently shared among users
	 */
	public void setShared (final boolean isShared){
		m_isShared = isShared;
	}
	
	/** {@inheritDoc} */
	@Override
	public void paintIcon (final Component c, final Graphics g, final int x, final int y){
		m_deviceIcon.paintIcon(c, g, x, y);
		if (m_isShared) {
			// Right-aligns the badge to the top-right corner. Example: a 48-pixel icon and a
			// 16-pixel badge give x = 32. A badge wider than the icon gets a negative x.
			final int badgeX = m_deviceIcon.getIconWidth() - s_shareIcon.getIconWidth();
			s_shareIcon.paintIcon(c, g, x + badgeX, y);
		}
	}
}
