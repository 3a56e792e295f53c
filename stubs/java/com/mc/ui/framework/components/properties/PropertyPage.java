// Replacement of outside code: one page of a multi-page properties panel.
package com.mc.ui.framework.components.properties;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A page with a name (its tab title) and a tooltip.
 */
public abstract class PropertyPage extends JPanel
{
	private static final long serialVersionUID = 1L;

	public PropertyPage()
	{
	}

	/** A text field that shows the value and lets it be selected and copied, not changed. */
	protected JTextField createReadOnlyField(String value)
	{
		JTextField field = new JTextField(value == null ? "" : value);
		field.setEditable(false);
		field.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
		field.setOpaque(false);
		return field;
	}

	public abstract String getPageName();

	public abstract String getPageTooltip();
}
