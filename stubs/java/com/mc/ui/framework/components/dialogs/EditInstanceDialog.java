// Replacement of outside code: a dialog that edits something: header (icon, caption, help, warnings), content panel, OK / Cancel with a busy indicator.
package com.mc.ui.framework.components.dialogs;

import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.ui_messages.RegularMessagesHome;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The header (m_topPanel) shows an icon, a caption and a help line; a warning or an error takes
 * the help line's place until cleared, and messages can be listed under it. Subclasses fill
 * m_contentPanel. OK runs handleOK: it tells the OK listeners and gives the OK answer, closing the
 * dialog unless setDisposeOnOK(false) was called (then the caller closes it, e.g. after showing it
 * busy). Cancel or closing the window gives the cancel answer and closes it. A packed dialog whose
 * content grows while it shows (e.g. an image loaded in the background) grows to fit it again.
 */
public class EditInstanceDialog extends DialogBase
{
	private static final long serialVersionUID = 1L;

	protected final JPanel m_topPanel = new JPanel(new BorderLayout(10, 0));
	protected final JPanel m_contentPanel = new JPanel();
	protected final JPanel m_bottomPanel = new JPanel(new BorderLayout());
	protected final JButton m_okButton = new JButton("OK"); // No i18n
	protected final JButton m_cancelButton = new JButton("Cancel"); // No i18n
	/** The help shown when no other help, warning or error is set. */
	protected String m_defaultHelpMessage = null;
	/** Whether the dialog is shown (set by showDialog, cleared by hideDialog). */
	protected volatile boolean m_dialogVisible = false;

	private final JLabel m_iconLabel = new JLabel();
	private final JLabel m_captionLabel = new JLabel();
	private final JLabel m_helpLabel = new JLabel();
	private final RegularMessagesHome m_messages = new RegularMessagesHome(3);
	private final TinyBusyLabel m_busyLabel = new TinyBusyLabel();
	private final List<ActionListener> m_okListeners = new CopyOnWriteArrayList<ActionListener>();
	private boolean m_isDisposeOnOK = true;
	/** The size given when the dialog was last packed, or the preferred size it was grown to; null when never packed. */
	private Dimension m_fittedSize = null;
	private boolean m_isFitPending = false;

	public EditInstanceDialog(String title)
	{
		this(title, true);
	}

	public EditInstanceDialog(String title, boolean isModal)
	{
		this(title, isModal, null);
	}

	public EditInstanceDialog(String title, boolean isModal, Frame owner)
	{
		super(owner, title, isModal);
		m_captionLabel.setFont(m_captionLabel.getFont().deriveFont(Font.BOLD, 13f));
		m_helpLabel.setForeground(Color.DARK_GRAY);
		JPanel texts = new JPanel();
		texts.setOpaque(false);
		texts.setLayout(new BoxLayout(texts, BoxLayout.Y_AXIS));
		texts.add(m_captionLabel);
		texts.add(m_helpLabel);
		texts.add(m_messages);
		m_topPanel.setBackground(Color.WHITE);
		m_topPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(210, 210, 210)),
				BorderFactory.createEmptyBorder(8, 11, 8, 11)));
		m_topPanel.add(texts, BorderLayout.CENTER);
		m_topPanel.add(m_iconLabel, BorderLayout.EAST);
		m_topPanel.setVisible(false);

		m_contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_okButton);
		buttons.add(m_cancelButton);
		m_busyLabel.setVisible(false);
		m_bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
		m_bottomPanel.add(m_busyLabel, BorderLayout.WEST);
		m_bottomPanel.add(buttons, BorderLayout.EAST);

		JPanel center = new JPanel(new BorderLayout());
		center.add(m_topPanel, BorderLayout.NORTH);
		center.add(m_contentPanel, BorderLayout.CENTER);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(m_bottomPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(m_okButton);
		m_okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleOK();
			}
		});
		m_cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleCloseRequested();
			}
		});
	}

	// Header

	public void setCaption(String caption)
	{
		m_captionLabel.setText(caption);
		m_topPanel.setVisible(true);
	}

	public void setIcon(Icon icon)
	{
		m_iconLabel.setIcon(icon);
		m_topPanel.setVisible(true);
	}

	/** The help line; null shows the default help. */
	public void setHelp(String help)
	{
		showHelp(help != null ? help : m_defaultHelpMessage, Color.DARK_GRAY);
	}

	/** A warning in the help line; null shows the default help again. */
	public void setWarning(String warning)
	{
		showHelp(warning != null ? warning : m_defaultHelpMessage, warning != null ? new Color(170, 110, 0) : Color.DARK_GRAY);
	}

	/** An error in the help line; null shows the default help again. */
	public void setError(String error)
	{
		showHelp(error != null ? error : m_defaultHelpMessage, error != null ? new Color(180, 0, 0) : Color.DARK_GRAY);
	}

	private void showHelp(String text, Color color)
	{
		m_helpLabel.setText(text == null ? "" : "<html>" + text + "</html>"); // No i18n
		m_helpLabel.setForeground(color);
		m_topPanel.setVisible(true);
	}

	/** Lists a message under the help line. */
	public void addMessage(RegularMessage message)
	{
		m_messages.addMessage(message);
		m_topPanel.setVisible(true);
		pack();
	}

	// Buttons and state

	public void setOkEnabled(boolean isEnabled)
	{
		m_okButton.setEnabled(isEnabled);
	}

	public void setOkText(String text)
	{
		m_okButton.setText(text);
	}

	public void setOkTooltip(String tooltip)
	{
		m_okButton.setToolTipText(tooltip);
	}

	public void addOkListener(ActionListener listener)
	{
		m_okListeners.add(listener);
	}

	/** With false, OK gives its answer but leaves the dialog open. */
	public void setDisposeOnOK(boolean isDisposeOnOK)
	{
		m_isDisposeOnOK = isDisposeOnOK;
	}

	public void setBusyLabel(final String text)
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_busyLabel.setText(text);
			}
		});
	}

	/** While busy, a spinner shows beside the buttons and OK is disabled. */
	public void setBusy(final boolean isBusy)
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_busyLabel.setVisible(isBusy);
				m_busyLabel.setBusy(isBusy);
				m_okButton.setEnabled(!isBusy);
			}
		});
	}

	@Override
	public void showDialog()
	{
		m_dialogVisible = true;
		super.showDialog();
	}

	public void hideDialog()
	{
		m_dialogVisible = false;
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				setVisible(false);
			}
		});
	}

	/** The user accepted. */
	protected void handleOK()
	{
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ok"); // No i18n
		for (ActionListener listener : m_okListeners)
		{
			listener.actionPerformed(event);
		}
		if (m_isDisposeOnOK)
		{
			closeDialog(true);
		}
		else
		{
			answer(true);
		}
	}

	@Override
	public void pack()
	{
		super.pack();
		// the size given, not the preferred size asked again: content that grew during pack (e.g.
		// an image set from a background task) still makes the dialog grow
		m_fittedSize = getSize();
	}

	/** A change of the content while the dialog shows: checked once the change is done. */
	@Override
	public void invalidate()
	{
		super.invalidate();
		if (!m_isFitPending && m_fittedSize != null && isShowing())
		{
			m_isFitPending = true;
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					m_isFitPending = false;
					growToFit();
				}
			});
		}
	}

	/**
	 * Grows the dialog round its centre, within the screen, when its content wants more room than
	 * when last fitted; it never shrinks by itself.
	 */
	private void growToFit()
	{
		Dimension preferred = getPreferredSize();
		if (isShowing() && (preferred.width > m_fittedSize.width || preferred.height > m_fittedSize.height))
		{
			m_fittedSize = preferred;
			int width = Math.max(getWidth(), preferred.width);
			int height = Math.max(getHeight(), preferred.height);
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			int x = Math.max(screen.x, Math.min(getX() - (width - getWidth()) / 2, screen.x + screen.width - width));
			int y = Math.max(screen.y, Math.min(getY() - (height - getHeight()) / 2, screen.y + screen.height - height));
			setBounds(x, y, width, height);
		}
		// valid again, so that the next change of the content invalidates the dialog too
		validate();
	}

	@Override
	public void dispose()
	{
		m_dialogVisible = false;
		m_busyLabel.cleanup();
		super.dispose();
	}
}
