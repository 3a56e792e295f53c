package com.mc.device.access.features.captures.library.views;

import com.mc.device.access.features.captures.library.ImageLibraryController;

import javax.swing.JPanel;

/**
 * A panel that represents either the top or bottom group of the library list. This panel just provides a reusable
 * panel used to contain all captures of a group
 */
public class ImageLibraryItemsHome extends JPanel
{
	/**
	 * Serial version for the Swing serialization contract.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * True for the top group, false for the bottom one; fixed at construction.
	 */
	private final boolean m_isTopHome;
	private final ImageLibraryController m_libraryController;

	/**
	 * Package-private, so only views in this package create group containers.
	 */
	ImageLibraryItemsHome(boolean isTopHome, ImageLibraryController libraryController)
	{
		m_libraryController = libraryController;
		m_isTopHome = isTopHome;
	}

	public ImageLibraryController getLibraryController()
	{
		return m_libraryController;
	}

	public boolean isTopHome()
	{
		return m_isTopHome;
	}
}
