// Replacement of outside code: the editor of one field of an object.
package com.mc.ui.framework.components.editors;

import javax.swing.JComponent;

/**
 * Edits one named field; its component is what the user sees.
 */
public interface FieldEditor
{
	String getName();

	JComponent getComponent();
}
