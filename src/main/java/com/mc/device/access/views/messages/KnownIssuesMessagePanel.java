/*
 * Lays out a known-issues message as one row of icon, message text and close button, with the
 * action label on a second row under the text column.
 */
package com.mc.device.access.views.messages;

import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.ui_messages.panels.RegularMessagePanel;

import net.miginfocom.swing.MigLayout;

public class KnownIssuesMessagePanel extends RegularMessagePanel
{
	private static final long serialVersionUID = 1L;

	public KnownIssuesMessagePanel(KnownIssuesMessage message)
	{
		super(message);
		
		// create read-only label for message text
		ReadOnlyHTMLLabel messageLabel = new ReadOnlyHTMLLabel(message.getContext());
		messageLabel.setText(message.getMessage());
		messageLabel.setBackground(null);
		messageLabel.setOpaque(false);
		
		// build components
		removeAll();
		setLayout(new MigLayout("fillx", "0[left]5[left]11[right]0", "0[]0[]0")); //$NON-NLS-1$
		add(m_iconLabel,		"hidemode 1, aligny top"); //$NON-NLS-1$ 
		// hmax 60 caps the message text at 60 pixels high.
		add(messageLabel,		"growx, hmax 60, hidemode 1"); //$NON-NLS-1$
		add(m_closeButton,		"hidemode 1, wrap"); //$NON-NLS-1$
		
		// skip moves the label past the icon column; hidemode 2 lets the row collapse when no
		// action is shown.
		add(m_actionLabel, 		"skip, hidemode 2"); //$NON-NLS-1$
	}
}
