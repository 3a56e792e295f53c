package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Sends a cut, copy or paste action (e.g. of a menu item) to the component that has the keyboard
 * focus, so it acts on whatever the user works in. Made once, it follows the focus by itself.
 */
public class TransferActionListener implements ActionListener, PropertyChangeListener
{
	private JComponent m_focusOwner;

	public TransferActionListener()
	{
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this); // No i18n
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		Object owner = event.getNewValue();
		m_focusOwner = owner instanceof JComponent ? (JComponent) owner : null;
	}

	/** Runs the component's own action of the same name (the event's command). */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (m_focusOwner == null)
		{
			return;
		}
		Action action = m_focusOwner.getActionMap().get(event.getActionCommand());
		if (action != null)
		{
			action.actionPerformed(new ActionEvent(m_focusOwner, ActionEvent.ACTION_PERFORMED, null));
		}
	}
}
