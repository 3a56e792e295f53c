/*
 * Builds the Swing panel for each console message by checking its class with instanceof: device
 * key messages, cleanup script messages and SMS messages each get their own panel type, and any
 * other message gives null. Key panels show the bold bracketed key source beside a wrapping
 * read-only text area. Cleanup panels show a bold fixed tag, the script name and a coloured
 * status.
 */
package com.mc.device.access.views.console.sections.interaction;

import com.mc.common.event.callback.IDeviceRecordEvent;
import com.mc.common.resource.Messages;
import com.mc.device.access.features.cleanup.CleanupScriptSupport;
import com.mc.device.access.views.console.sections.tools.SendSMSTab;
import com.mc.ui.framework.ui_messages.MessagePanelFactory;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

//===========================================================================
public class DeviceConsoleMessageFactory implements MessagePanelFactory
{
	//-----------------------------------------------------------------------
	//	MessagePanelFactory API
	//-----------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override
	public JComponent createMessagePanel(UIMessage message)
	{
		// Each branch casts only after its own instanceof check, so a message that matches none of
		// them reaches the final return null.
		if (message instanceof DeviceLogConsole.DeviceKeyMessage) {
			return new DeviceKeyMessagePanel((DeviceLogConsole.DeviceKeyMessage)message);
		}

		if (message instanceof DeviceLogConsole.CleanupScriptMessage) {
			return new CleanupScriptMessagePanel((DeviceLogConsole.CleanupScriptMessage)message);
		}
		
		if (message instanceof SendSMSTab.SMSMessage) {
			return new SendSMSTab.SMSMessagePanel((SendSMSTab.SMSMessage) message);
		}

		return null;
	}
	
	//=======================================================================
	private static class DeviceKeyMessagePanel extends JXPanel
	{
	    private static final long serialVersionUID = 1L;

		DeviceKeyMessagePanel(DeviceLogConsole.DeviceKeyMessage message)
	    {
	        // The source enum becomes display text in createSource; for example, KEYBOARD gives
	        // "[Keyboard]".
	        final JLabel sourceLabel = new JLabel("[" + createSource(message.getSource()) + "]");
	        ComponentUtils.makeBold(sourceLabel);
	        
	        // A text area is used instead of a label so long messages wrap. It is non-editable and
	        // non-opaque so it reads as plain text on the panel background.
	        final JTextArea messageArea = new JTextArea();
	        messageArea.setText(message.getMessage());
	        messageArea.setEditable(false);
	        messageArea.setOpaque(false);
	        messageArea.setLineWrap(true);
	        
	        // Columns are an 8 left inset, the source label, a gap of 2, the message, then 6 on
	        // the right. The label aligns to the top so it stays beside the first line when the
	        // text wraps.
	        setLayout(new MigLayout("fillx", "8[left]2[left]6", "3[]3"));
	        add(sourceLabel, "aligny top");
	        add(messageArea, "grow");
		}
		//-------------------------------------------------------------------
	    private String createSource(IDeviceRecordEvent.KeySource source)
	    {
	        if (source == IDeviceRecordEvent.KeySource.DEVICE)
			{
	            return Messages.MSG_COMPONENT_DEVICE;
			}
	        
	        if (source == IDeviceRecordEvent.KeySource.KEYBOARD)
	        {
	        	return "Keyboard";
	        }
	        
	        if (source == IDeviceRecordEvent.KeySource.OTHER)
	        {
	            return "Other";
	        }
	        
	        // Reached for any source other than the three handled, including null, so no panel is
	        // built for it.
	        throw new IllegalArgumentException("Unknown source: " + source);
	    }
	}
	
	//=======================================================================
	private static class CleanupScriptMessagePanel extends JXPanel
	{
		private static final long serialVersionUID = 1L;

		//-------------------------------------------------------------------
		CleanupScriptMessagePanel(DeviceLogConsole.CleanupScriptMessage message)
		{
			final JLabel sourceLabel = new JLabel("<Cleanup Script>");
			ComponentUtils.makeBold(sourceLabel);
			
			final JLabel scriptNameLabel = new JLabel(message.getScript().getScriptName());
			
			// Text and colour for the status come from createStatusLabel, which throws on a status
			// it does not know.
			final JLabel scriptStatusLabel = createStatusLabel(message.getStatus());
			
			setLayout(new MigLayout("fillx", "8[left]2[left]2[]6", "3[]3"));
			add(sourceLabel, "");
			add(scriptNameLabel, "");
			add(scriptStatusLabel, "");
		}
		//-------------------------------------------------------------------
		private JLabel createStatusLabel(CleanupScriptSupport.CleanupScriptStatus status)
		{
			// Each recognised status picks a text and a foreground colour: failure is dark red,
			// completion dark green and the others black. Any status not matched, including null,
			// throws instead of producing a label.
			String statusLabel;
			Color fg;
			
			if (status == CleanupScriptSupport.CleanupScriptStatus.STOPPED)
			{
				statusLabel = Messages.MSG_COMPONENT_STOPPED;
				fg = Color.black;
			}
			else if (status == CleanupScriptSupport.CleanupScriptStatus.PENDING)
			{
				statusLabel = Messages.MSG_COMPONENT_PENDING;
				fg = Color.black;
			}
			else if (status == CleanupScriptSupport.CleanupScriptStatus.IDLE)
			{
				statusLabel = "";
				fg = Color.black;
			}
			else if (status == CleanupScriptSupport.CleanupScriptStatus.STOPPED)
			{
				statusLabel = Messages.MSG_COMPONENT_STOPPED;
				fg = Color.black;
			}
			else if (status == CleanupScriptSupport.CleanupScriptStatus.RUNNING)
			{
				statusLabel = Messages.MSG_COMPONENT_RUNNING;
				fg = Color.black;
			}
			else if (status == CleanupScriptSupport.CleanupScriptStatus.FAILED)
			{
				statusLabel = Messages.MSG_COMPONENT_FAILED;
				fg = Color.red.darker();
			}
			else if (status == CleanupScriptSupport.CleanupScriptStatus.COMPLETED)
			{
				statusLabel = Messages.MSG_COMPONENT_COMPLETED;
				fg = Color.green.darker();
			}
			else
			{
				throw new IllegalArgumentException("Unknown cleanup script status: " + status);
			}
			
			final JLabel result = new JLabel(statusLabel);
			result.setForeground(fg);
			
			return result;
		}
	}
}
