/*
 * Collects the text of a private message to one user. The constructor builds a label naming the
 * user, a word-wrapping text area with a cut/copy/paste/clear popup, and Send and Close buttons. A
 * document listener keeps Send enabled only while the text has non-blank content, and the popup
 * sets its items from that same state each time it opens. Callers use fetchMessage, which shows
 * the dialog and reads the text once it is hidden. Send hides it with the text intact, while
 * Close, Escape or the window's close box clear the text before hiding.
 */
package com.mc.device.access.features.sharing.actions;

import com.mc.common.resource.Messages;
import com.mc.netobjects.UserInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;

import org.eclipse.osgi.util.NLS;

class PrivateMessageDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final EmptyBorder s_DEFAULT_BORDER = new EmptyBorder(8, 8, 8, 8);
	private static final String s_SEND_LABEL = Messages.MSG_COMPONENT_SEND_2;
	private static final String s_CLOSE_LABEL = Messages.MSG_COMPONENT_CLOSE_7;
	private static final String s_CUT_CONTENTS = Messages.MSG_COMPONENT_CUT_3;
	private static final String s_COPY_CONTENTS = Messages.MSG_COMPONENT_COPY_3;
	private static final String s_PASTE_CONTENTS = Messages.MSG_COMPONENT_PASTE_4;
	private static final String s_CLEAR_ALL = Messages.MSG_COMPONENT_CLEAR_ALL;

	private final JPanel m_rootPanel = new JPanel(new BorderLayout());
	private final JLabel m_lblInfo = new JLabel();
	private final JTextArea m_txtMessage = new JTextArea();
	private final JButton m_btnSendMessage = new JButton(s_SEND_LABEL);
	private final JButton m_btnClose = new JButton(s_CLOSE_LABEL);
	private final JPopupMenu m_messageContextMenu = new JPopupMenu();
	private final JMenuItem m_mnuitmMessageCut = new JMenuItem(s_CUT_CONTENTS);
	private final JMenuItem m_mnuitmMessageCopy = new JMenuItem(s_COPY_CONTENTS);
	private final JMenuItem m_mnuitmMessagePaste = new JMenuItem(s_PASTE_CONTENTS);
	private final JMenuItem m_mnuitmMessageClear = new JMenuItem(s_CLEAR_ALL);
	/**
	 * The system clipboard is read only to decide whether Paste is enabled; the paste itself goes
	 * through JTextArea.paste.
	 */
	private static final Clipboard s_defaultClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	/**
	 * May be null, in which case the label shows the unknown-user text instead of a display name.
	 */
	private UserInfo m_userInfo = null;

	public PrivateMessageDialog(final Frame p_parent, final String p_title, final boolean p_isModal, final UserInfo p_userInfo) {
		super(p_parent, p_title, p_isModal);
		m_userInfo = p_userInfo;
		init();
	}

	/**
	 * When the dialog was built as modal, setVisible blocks until Send or Close hides it, so the
	 * text read here is final: the typed text after Send, or an empty string after Close, which
	 * clears it first. On a non-modal dialog the call returns at once with whatever text is
	 * present.
	 */
	public String fetchMessage() {
		this.setVisible(true);
		return m_txtMessage.getText();
	}

	protected void init() {
		// The window's close box does nothing by itself; addWindowCloseListener routes it through
		// the Close button so the unsent-message warning still applies.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		m_rootPanel.setBorder(s_DEFAULT_BORDER);
		final String message = NLS.bind(Messages.MSG_COMPONENT_SEND_MESSAGE_TO__0, (m_userInfo == null) ? Messages.MSG_COMPONENT_UNKNOWN_USER : m_userInfo.getDisplayName());
		m_lblInfo.setText(message);
		m_rootPanel.add(m_lblInfo, BorderLayout.NORTH);
		m_txtMessage.setLineWrap(true);
		m_txtMessage.setWrapStyleWord(true);
		m_txtMessage.setComponentPopupMenu(createMessageContext());
		// Send starts disabled, and only this listener turns it on, so the listener must be
		// attached before any text can be typed.
		setDefaultDocument(m_txtMessage);
		final JScrollPane scrlPane = new JScrollPane(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrlPane.getViewport().setPreferredSize(new Dimension(450, 200));
		scrlPane.getViewport().add(m_txtMessage, BorderLayout.CENTER);
		m_rootPanel.add(scrlPane, BorderLayout.CENTER);

		m_btnSendMessage.setMnemonic('s');
		// Starts disabled because the text area starts empty.
		m_btnSendMessage.setEnabled(false);
		setDefaultButton(m_btnSendMessage);

		m_btnClose.setMnemonic('c');
		setCloseButton(m_btnClose);

		// Gives Send the Close button's preferred size so both buttons show at the same width.
		m_btnSendMessage.setPreferredSize(m_btnClose.getPreferredSize());

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttonPanel.add(m_btnSendMessage);
		buttonPanel.add(m_btnClose);
		m_rootPanel.add(buttonPanel, BorderLayout.SOUTH);

		this.add(m_rootPanel);
		addWindowCloseListener();
		pack();
	}

	private void addWindowCloseListener() {
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent p_event) {
				// doClick fires the Close listener, so the same blank check and confirmation run
				// as for a real click.
				m_btnClose.doClick();
			}
		});
	}

	private JPopupMenu createMessageContext() {
		m_mnuitmMessageCut.setMnemonic('T');
		m_mnuitmMessageCut.setEnabled(false);
		m_mnuitmMessageCopy.setMnemonic('C');
		m_mnuitmMessageCopy.setEnabled(false);
		m_mnuitmMessagePaste.setMnemonic('P');
		// Paste is enabled when the clipboard has contents offering a string flavor; this is
		// checked again each time the popup opens, since the clipboard can change in between.
		m_mnuitmMessagePaste.setEnabled(s_defaultClipboard.getContents(m_mnuitmMessagePaste) != null &&
				s_defaultClipboard.isDataFlavorAvailable(DataFlavor.stringFlavor));
		m_mnuitmMessageClear.setMnemonic('A');
		m_mnuitmMessageClear.setEnabled(false);
		m_messageContextMenu.add(m_mnuitmMessageCut);
		m_messageContextMenu.addSeparator();
		m_messageContextMenu.add(m_mnuitmMessageCopy);
		m_messageContextMenu.add(m_mnuitmMessagePaste);
		m_messageContextMenu.addSeparator();
		m_messageContextMenu.add(m_mnuitmMessageClear);
		m_mnuitmMessageCut.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent p_event) {
				m_txtMessage.cut();
			}
		});
		m_mnuitmMessageCopy.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent p_event) {
				m_txtMessage.copy();
			}
		});
		m_mnuitmMessagePaste.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent p_event) {
				m_txtMessage.paste();
			}
		});
		m_mnuitmMessageClear.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent p_event) {
				try {
					// Removing the whole document fires removeUpdate, which disables Send and,
					// through it, Cut, Copy and Clear the next time the popup opens.
					m_txtMessage.getDocument().remove(0, m_txtMessage.getDocument().getLength());
					m_txtMessage.setCaretPosition(0);
				} catch (final BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
		m_messageContextMenu.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(final PopupMenuEvent p_event) {
			}
			public void popupMenuWillBecomeInvisible(final PopupMenuEvent p_event) {
			}

			public void popupMenuWillBecomeVisible(final PopupMenuEvent p_event) {
				// Cut, Copy and Clear follow the Send button, which is enabled only for non-blank
				// text; Cut and Copy also need a non-empty selection.
				m_mnuitmMessageCut.setEnabled(m_btnSendMessage.isEnabled() &&
						m_txtMessage.getSelectedText() != null &&
						!"".equals(m_txtMessage.getSelectedText()));
				m_mnuitmMessageCopy.setEnabled(m_btnSendMessage.isEnabled() &&
						m_txtMessage.getSelectedText() != null &&
						!"".equals(m_txtMessage.getSelectedText()));
				m_mnuitmMessagePaste.setEnabled(s_defaultClipboard.getContents(m_mnuitmMessagePaste) != null &&
						s_defaultClipboard.isDataFlavorAvailable(DataFlavor.stringFlavor));
				m_mnuitmMessageClear.setEnabled(m_btnSendMessage.isEnabled());
			}
		});
		return m_messageContextMenu;
	}

	private void setDefaultDocument(final JTextArea p_txtMessage) {
		m_txtMessage.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(final DocumentEvent p_event) {
				// Send is enabled only when trimming leaves characters: typing three spaces keeps
				// it disabled, while typing "hi" enables it.
				m_btnSendMessage.setEnabled(m_txtMessage.getText() != null &&
						m_txtMessage.getText().trim().length() > 0);
			}

			public void insertUpdate(final DocumentEvent p_event) {
				// Insertions and removals run the same check, so every edit updates Send.
				changedUpdate(p_event);
			}

			public void removeUpdate(final DocumentEvent p_event) {
				changedUpdate(p_event);
			}
		});
	}

	private void setCloseButton(final JButton p_closeButton) {
		p_closeButton.addActionListener(new AbstractAction() {
			public void actionPerformed(final ActionEvent p_event) {
				// Closing goes ahead without a prompt when the text is blank; otherwise the
				// OK/Cancel warning must return OK, and Cancel leaves the dialog open with its
				// text.
				if (m_txtMessage.getText() == null ||
						m_txtMessage.getText().trim().length() == 0 ||
						JOptionPane.showConfirmDialog(PrivateMessageDialog.this.getParent(),
						Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WANT_TO_CLOSE_THIS_DIALOG_ANY_UNSENT_MESSAGES_WILL_BE_LOST,
						Messages.MSG_COMPONENT_WARNING_5,
						JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
					// Clearing before hiding makes fetchMessage return an empty string, which
					// callers take as nothing to send.
					m_txtMessage.setText("");
					PrivateMessageDialog.this.setVisible(false);
				}
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "ESCAPE");
		// Escape is bound to the listener just added, taken from index 0 of the button's listeners
		// and cast to Action, which works because it was added as an AbstractAction; a listener
		// registered earlier would change which one is bound.
		getRootPane().getActionMap().put("ESCAPE", (Action) p_closeButton.getActionListeners()[0]);
	}

	private void setDefaultButton(final JButton p_defautlButton) {
		p_defautlButton.addActionListener(new AbstractAction() {
			public void actionPerformed(final ActionEvent p_event) {
				// Ctrl+Enter calls this action directly and bypasses the button's disabled state,
				// so this check stops blank text from closing the dialog as if it were sent.
				if (p_defautlButton.isEnabled()) {
					PrivateMessageDialog.this.setVisible(false);
				}
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK, false), "ENTER");
		// Like Escape, Ctrl+Enter reuses the Send listener at index 0 as the root pane's Action.
		getRootPane().getActionMap().put("ENTER", (Action) p_defautlButton.getActionListeners()[0]);
	}
}
