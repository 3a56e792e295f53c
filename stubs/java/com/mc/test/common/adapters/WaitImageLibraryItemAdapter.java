// Replacement of outside code: a wait-image library item whose image is held in memory, not saved yet.
package com.mc.test.common.adapters;

import com.mc.script.commands.element.WaitImageLibraryItem;

import java.awt.image.BufferedImage;

/**
 * Wraps a library item together with its in-memory image.
 */
public class WaitImageLibraryItemAdapter extends WaitImageLibraryItem
{
	private final BufferedImage m_image;

	public WaitImageLibraryItemAdapter(WaitImageLibraryItem item, BufferedImage image)
	{
		setImageHeaderId(item.getImageHeaderId());
		setShouldMatch(item.getShouldMatch());
		m_image = image;
	}

	public BufferedImage getImage()
	{
		return m_image;
	}
}
