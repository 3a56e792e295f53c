/*
 * Renders one wait-image library entry as a thumbnail scaled into a 60 by 40 box, optionally
 * flagged as the base image. It also sets a status icon showing whether the item's match result is
 * what its match type expects. The thumbnail is scaled once at construction. The inner icon draws
 * it shifted down and can paint a flag that overhangs its top-right corner.
 */
package com.mc.device.access.features.captures.wait_image.views;

import com.mc.common.util.ImageSizeHelper;
import com.mc.device.access.features.captures.library.views.ImageLibraryListItem;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.WaitImageLibraryItemController;
import com.mc.ui.framework.CommonUIDefines;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class WaitImageLibraryListItemPanel extends ImageLibraryListItem<WaitImageLibraryItemController> {
	private static final long serialVersionUID = 1L;

	public WaitImageLibraryListItemPanel(WaitImageLibraryItemController item) {
		super(item);
	
		m_thumbnailImage = ImageSizeHelper.resizeToFit(item.getImage(), s_thumbnailSize.width, s_thumbnailSize.height);
		m_thumbnailIcon = new WaitImageThumbnailIcon(m_thumbnailImage);
		
		final JLabel thumbnailLabel = new JLabel(m_thumbnailIcon, SwingConstants.CENTER);
		thumbnailLabel.setVerticalAlignment(SwingConstants.CENTER);
		
		m_contentPanel.setLayout(new BorderLayout());
		m_contentPanel.add(thumbnailLabel, BorderLayout.CENTER);
	}
	
	public void setIsBaseItem(boolean isBase) {
		// This only sets a flag and does not repaint, so the change appears on the next paint of
		// the label.
		m_thumbnailIcon.setIsBaseImage(isBase);
	}
	
	@Override
	public BufferedImage getImage() {
		return m_item.getImage();
	}
	
	public void setMatches(boolean matches) {
		boolean shouldMatch = (m_item.getMatchType() == AdvancedWaitImageSettingsController.MatchType.SHOULD_MATCH);
		// The status is correct when the result agrees with the match type. For example,
		// SHOULD_MATCH with matches false shows red, while any other match type with matches false
		// shows green.
		boolean stateCorrect = (shouldMatch && matches) || (!shouldMatch && !matches);
		setStatusIcon(stateCorrect ? CommonUIDefines.s_circleGreen16 : CommonUIDefines.s_circleRed14);
	}
	
	
	private class WaitImageThumbnailIcon implements Icon {
		WaitImageThumbnailIcon(BufferedImage thumbnail) {
			m_thumbnail = thumbnail;
		}
		
		public void setIsBaseImage(boolean baseImage) {
			m_isBaseImage = baseImage;
		}
		
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// The thumbnail is shifted down by a quarter of the flag's height to leave room for
			// the flag above it; a 16-pixel-tall flag would give an offset of 4.
			int yOffset = s_baseFlag.getIconHeight() / 4;
			
			// Draw the thumbnail
			g.drawImage(m_thumbnail, x, y + yOffset, null);
			g.setColor(Color.gray);
			// One is subtracted from the width and height so the border sits on the image's last
			// pixel row and column instead of just outside them.
			g.drawRect(x, y + yOffset, m_thumbnail.getWidth() - 1, m_thumbnail.getHeight() - 1);
			
			if (m_isBaseImage) {
				// Draw the base flag on the base
				int flagX = x + s_thumbnailSize.width + s_baseFlag.getIconWidth() / 4 - s_baseFlag.getIconWidth();
				int flagY = y;
				
				s_baseFlag.paintIcon(c, g, flagX, flagY);
			}
		}
		
		@Override
		public int getIconWidth() {
			// The extra quarter of the flag's width makes room for the part of the flag that hangs
			// past the thumbnail's right edge.
			return s_thumbnailSize.width + s_baseFlag.getIconWidth() / 4;
		}
		
		@Override
		public int getIconHeight() {
			// Half the flag's height is added: one quarter covers the downward shift of the
			// thumbnail, and the other quarter is extra room below it.
			return s_thumbnailSize.height + s_baseFlag.getIconHeight() / 2;
		}
		
		private final BufferedImage m_thumbnail;
		private boolean m_isBaseImage;
	}

	private final WaitImageThumbnailIcon m_thumbnailIcon;
	private final BufferedImage m_thumbnailImage;

	
	private static final Icon s_baseFlag = CommonUIDefines.s_baseImageFlag16;
	
	private static final Dimension s_thumbnailSize = new Dimension(60, 40);
}
