// Replacement of outside code: one image of a wait-image library, kept as an image header id.
package com.mc.script.commands.element;

/**
 * An image that a wait-image command should, or should not, match.
 */
public class WaitImageLibraryItem
{
	private String m_imageHeaderId;
	private boolean m_shouldMatch = true;

	public String getImageHeaderId()
	{
		return m_imageHeaderId;
	}

	public void setImageHeaderId(String imageHeaderId)
	{
		m_imageHeaderId = imageHeaderId;
	}

	public boolean getShouldMatch()
	{
		return m_shouldMatch;
	}

	public void setShouldMatch(boolean shouldMatch)
	{
		m_shouldMatch = shouldMatch;
	}
}
