// Replacement of outside code: a document listener with one method for every change.
package com.mc.common.util;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A document listener that hands insertions, removals and attribute changes to one method. */
public abstract class DocumentListenerAdapter implements DocumentListener
{
	/** Called on any change of the document. */
	public abstract void documentChanged(DocumentEvent e);

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		documentChanged(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		documentChanged(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		documentChanged(e);
	}
}
