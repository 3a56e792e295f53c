/*
 * Wraps one image in the wait-image library, together with its match type, its latest comparison
 * result and the list and details panels that show it. It may refer to the script
 * WaitImageLibraryItem it was loaded from; that reference is null for items built straight from an
 * image, and the settings controller then creates a fresh script item when collecting items.
 */
package com.mc.device.access.features.captures.wait_image;

import com.mc.device.access.features.captures.library.ImageLibraryItem;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController.MatchType;
import com.mc.device.access.features.captures.wait_image.views.WaitImageLibraryDetailsPanel;
import com.mc.device.access.features.captures.wait_image.views.WaitImageLibraryListItemPanel;
import com.mc.script.commands.element.WaitImageLibraryItem;
import com.mc.studio.DAStudioContext;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class WaitImageLibraryItemController extends ImageLibraryItem {

	private final BufferedImage m_image;
	private final WaitImageLibraryItem m_parentItem;
	private final WaitImageLibraryDetailsPanel m_detailsPanel;
	private final WaitImageLibraryListItemPanel m_listPanel;

	private MatchType m_matchType = MatchType.SHOULD_MATCH;
	/**
	 * Result of the latest comparison; false until a comparison reports a match, and read when
	 * counting group errors.
	 */
	private boolean m_isMatched = false;

	public WaitImageLibraryItemController(
		BufferedImage image,
		WaitImageLibraryItem parentItem,
		MatchType matchType,
		DAStudioContext context
	) {
		// The item id is built from the image's hash code, so a null image throws here.
		super("IMG:" + image.hashCode());
		m_image = image;
		m_parentItem = parentItem;
		m_matchType = matchType;
		m_detailsPanel = new WaitImageLibraryDetailsPanel(this, context);
		m_listPanel = new WaitImageLibraryListItemPanel(this);
	}

	public WaitImageLibraryListItemPanel getListPanel() {
		return m_listPanel;
	}

	public WaitImageLibraryDetailsPanel getDetailsPanel() {
		return m_detailsPanel;
	}
	
	public BufferedImage getImage() {
		return m_image;
	}
	
	public void setMatched(boolean matches) {
		m_isMatched = matches;
		m_listPanel.setMatches(matches);		
	}
	
	public boolean isMatched() {
		return m_isMatched;
	}
	
	public void setImageMask(BufferedImage mask) {
		m_detailsPanel.setImageMask(mask);
	}

	public void setBusy(boolean isBusy) {
		m_listPanel.setBusy(isBusy);
		// Marking the item busy drops the mask shown in the details panel; clearing busy leaves
		// the panel unchanged until setImageMask is called again.
		if (isBusy) {
			m_detailsPanel.setImageMask(null);
		}
	}
	
	public MatchType getMatchType() {
		return m_matchType;
	}
	
	/**
	 * Returns a new Dimension on each call, read from the stored image.
	 */
	public Dimension getImageSize() {
		return new Dimension(
			m_image.getWidth(),
			m_image.getHeight()
		);
	}
	
	public WaitImageLibraryItem getWaitImageLibraryItem() {
		return m_parentItem;
	}
}
