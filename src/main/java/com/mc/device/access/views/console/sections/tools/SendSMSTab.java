/*
 * Builds a device console tab for sending an SMS to one device and listing the messages sent from
 * it. Typing in the text area updates a remaining-characters counter. Pressing Send passes the
 * text to a SendSms action, shows a spinner through that action's execution listener, clears the
 * box and appends the text to a scrolling history panel. The same 160-character constant sizes the
 * text area and drives the counter, and every widget is built and wired in the constructor.
 */
package com.mc.device.access.views.console.sections.tools;

import com.mc.common.util.DateUtils;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.SendSms;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.components.text_inputs.LimitedTextArea;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.RegularMessagesHome;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.BusyActionStateListener;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;
import org.jdesktop.swingx.JXPanel;

public class SendSMSTab extends JPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Maximum SMS length, given both to the text area and to updateLimitLabel so the two agree on
	 * the limit.
	 */
	private static final int SMS_LIMIT = 160;
	
	SendSMSTab(final DeviceModel device, final DeviceAccessContext context) {
		final JLabel sendSMSHeader = new JLabel("Send SMS");
		ComponentUtils.makeBig(sendSMSHeader);
		ComponentUtils.makeBold(sendSMSHeader);
		final JLabel sendSMSSInstructions = new JLabel("Type SMS text into this box and hit 'Send':");
		final JLabel limitLabel = new JLabel();
		limitLabel.setForeground(Color.gray);
		// Stays hidden until the first edit fires the document listener, which makes it visible
		// from then on.
		limitLabel.setVisible(false);
		final JTextArea smsArea = new LimitedTextArea(SMS_LIMIT);
		smsArea.setWrapStyleWord(true);
		smsArea.setLineWrap(true);
		smsArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(final DocumentEvent e) {
				// Re-reads the whole text on every change, so the counter stays correct after
				// pastes and deletions alike.
				updateLimitLabel(limitLabel, smsArea.getText());
			}
		});
		final JScrollPane smsAreaWrapper = new JScrollPane(smsArea);
		final TinyBusyLabel sendingSpinner = new TinyBusyLabel();
		sendingSpinner.setVisible(false);
		
		final JLabel historyHeader = new JLabel("SMS History");
		ComponentUtils.makeBig(historyHeader);
		ComponentUtils.makeBold(historyHeader);
		final SMSHistoryPanel historyPanel = new SMSHistoryPanel();

		final JButton sendButton = new JButton("Send");
		sendButton.setToolTipText("Send SMS to " + device.getDeviceName());
		sendButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final String smsText = smsArea.getText();
				final Date smsDate = new Date(System.currentTimeMillis());
				final SendSms sendSMSToDevice = new SendSms(smsText, device, context);
				// The listener receives the spinner and this tab, and is attached before
				// actionPerformed so it sees the run from its start.
				sendSMSToDevice.addActionExecutionListener(new BusyActionStateListener(sendingSpinner, SendSMSTab.this, true));
				sendSMSToDevice.actionPerformed(e);
				// If the box held text, clearing it fires the document listener and resets the
				// counter to 160 characters left.
				smsArea.setText("");
				// The history entry is added as soon as actionPerformed returns, with no check of
				// the action's result.
				historyPanel.addMessage(new SMSMessage(smsDate, smsText, context));
			}
		});
		
		// Columns hold the counter at left, then a push gap, then the spinner and button 2px
		// apart. With hidemode 0 the hidden counter and spinner still take their space, so the
		// button does not shift when they appear.
		final JPanel buttonsPanel = new JPanel(new MigLayout("fillx", "0[]push[]2[]0", "0[]0"));
		ComponentUtils.makeWhite(buttonsPanel);
		buttonsPanel.add(limitLabel, "hidemode 0, growx, wmin 80");
		buttonsPanel.add(sendingSpinner, "hidemode 0");
		buttonsPanel.add(sendButton, "wmin button");
		
		// Six rows, one for each add below, with a wider 15px gap before the history header.
		setLayout(new MigLayout("fill", "11[]11", "11[]5[]5[]5[]15[]5[]11"));
		ComponentUtils.makeWhite(this);
		add(sendSMSHeader, "wrap");
		add(sendSMSSInstructions, "gap 18, growx, wrap");
		add(smsAreaWrapper, "gap 18, growx, h 80!, wrap");
		add(buttonsPanel, "gap 18, growx, wrap");
		add(historyHeader, "wrap");
		add(historyPanel, "gap 18, grow, wrap");
	}
	
	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		ComponentUtils.setEnabled(this, enabled);
	}
	
	private void updateLimitLabel(final JLabel limitLabel, final String currentText) {
		// Null text counts as empty; for example, 25 typed characters give 160 - 25 = 135
		// characters left.
		final int symbolsLeft = SMS_LIMIT - (currentText != null ? currentText.length() : 0);
		limitLabel.setVisible(true);
		limitLabel.setText(NLS.bind("{0} characters left", String.valueOf(symbolsLeft)));
	}
	
	private static class SMSHistoryPanel extends JPanel implements MessageContainer {
		private static final long serialVersionUID = 1L;
		
		private final RegularMessagesHome m_messagesHome;
		private final JScrollPane m_homeWrapper;

		private SMSHistoryPanel() {
			m_messagesHome = new RegularMessagesHome(10);
			
			final JPanel messagesWrapper = new JPanel(new BorderLayout());
			ComponentUtils.makeWhite(messagesWrapper);
			messagesWrapper.add(m_messagesHome, BorderLayout.CENTER);
			m_homeWrapper = new JScrollPane(messagesWrapper);
			m_homeWrapper.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			ComponentUtils.removeBorder(m_homeWrapper);
			m_homeWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
			ComponentUtils.makeWhite(m_homeWrapper);
			
			setLayout(new BorderLayout());
			ComponentUtils.makeWhite(this);
			add(m_homeWrapper, BorderLayout.CENTER);
		}

		@Override
		public void addMessage(final UIMessage message) {
			m_messagesHome.addMessage(message);
			// Revalidation and scrolling are deferred to a later event-queue turn so they run
			// after this add. The 1x1 rectangle two pixels above the bottom edge scrolls the
			// enclosing scroll pane to the newest message.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					m_messagesHome.revalidate();
					m_messagesHome.scrollRectToVisible(new Rectangle(0, m_messagesHome.getHeight() - 2, 1, 1));

				}
			});
		}
	}
	
	public static class SMSMessage extends RegularMessage {
		protected SMSMessage(final Date date, final String smsText, final Context context) {
			super(createMessage(date, smsText), Type.SUCCESS, context);
		}

		private static String createMessage(final Date date, final String smsText) {
			return smsText;
		}		
	}
	
	public static class SMSMessagePanel extends JXPanel {
		
		private static final long serialVersionUID = 1L;

		public SMSMessagePanel(final SMSMessage message) {
			final JTextArea messageArea = new JTextArea();
			// Each history line shows the message timestamp, formatted by DateUtils.getTime, in
			// brackets, followed by the text.
			messageArea.setText("[" + DateUtils.getTime(message.getTimestamp())	+ "] " + message.getMessage());
			messageArea.setEditable(false);
			messageArea.setOpaque(false);
			messageArea.setLineWrap(true);
			messageArea.setWrapStyleWord(false);
					
	        setLayout(new MigLayout("fillx", "8[left]6", "3[]3"));
	        add(messageArea, "grow");
		}
	}

}
