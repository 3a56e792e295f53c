// Replacement of outside code: listener of an edited content changing.
package com.mc.ui.framework.changes;

/**
 * Told the new content after an edit.
 */
public interface ContentChangeListener<T>
{
	void contentChanged(T newContent);
}
