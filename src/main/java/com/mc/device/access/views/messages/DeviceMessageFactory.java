/*
 * Turns UI messages into Swing panels: a KnownIssuesMessage gets a KnownIssuesMessagePanel, and
 * any other message, or null, yields null.
 */
package com.mc.device.access.views.messages;

import com.mc.ui.framework.ui_messages.MessagePanelFactory;
import com.mc.ui.framework.ui_messages.UIMessage;

import javax.swing.JComponent;

public class DeviceMessageFactory implements MessagePanelFactory 
{
	@Override
	public JComponent createMessagePanel(UIMessage message) 
	{
		if(message instanceof KnownIssuesMessage)
			return new KnownIssuesMessagePanel((KnownIssuesMessage)message);
		return null;
	}
}
