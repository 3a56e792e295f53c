package com.mc.device.access.features.captures.library;

/**
 * Represents an image item in the image library, identified by its ID.
 */
public class ImageLibraryItem {

	/**
	 * equals is not overridden, so group lookups compare references, not IDs.
	 */
	public final String m_id;

	public ImageLibraryItem(String id) {
		m_id = id;
	}

	public String getID() {
		return m_id;
	}

}
