// Replacement of outside code: the outcome of a wait for an image or text on a device's screen.
package com.mc.api.device.helper;

import java.awt.Point;

public class WaitMatch
{
	private final boolean m_isMatched;
	private final Point m_matchLocation;

	/** @param matchLocation where the match is on the screen, or null */
	public WaitMatch(boolean isMatched, Point matchLocation)
	{
		m_isMatched = isMatched;
		m_matchLocation = matchLocation;
	}

	public boolean isMatched()
	{
		return m_isMatched;
	}

	public Point getMatchLocation()
	{
		return m_matchLocation;
	}
}
