package com.mc.device.access.utils;

import com.mc.common.resource.Messages;
import com.mc.obmodel.PackageInstance;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * List cell renderer which knows about the type of package instances and other special
 * items in the package instance selection list.
 */
public class PackageInstanceRenderer extends DefaultListCellRenderer
{

	// shared marker item for the "request more packages" entry, matched by identity
	public final static Object s_otherPackagesItem = new Object();

	private static final long serialVersionUID = 1L;
	private static final Font s_regularFont = new Font("SansSerif", Font.PLAIN, 12);
	private static final Font s_specialItemFont = new Font("SansSerif", Font.ITALIC, 12);

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
	{
		// The inherited call returns the same reused label for every cell, so each branch below
		// sets its own font and text.
		JLabel result = (JLabel)super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);

		// Package instances show their name in the regular font; null shows the all-devices entry
		// in italics. Any other value keeps the default rendering.
		if (value instanceof PackageInstance)
		{
			result.setFont(s_regularFont);
			final PackageInstance packageInstance = (PackageInstance)value;
			result.setText(packageInstance.getName());
		}
		else if (value == null)
		{
			result.setFont(s_specialItemFont);
			result.setText(Messages.MSG_COMPONENT_ALL_DEVICES);
		}
		else if (value == s_otherPackagesItem)
		{
			result.setFont(s_specialItemFont);
			result.setText("Request More Packages...");
		}

		return result;
	}

	/**
	 * Does not call the inherited removeNotify, so no teardown runs when the renderer is detached.
	 */
	@Override
	public void removeNotify()
	{
		// intentionally does nothing
	}
}
