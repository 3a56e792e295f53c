// Replacement of outside code: the base of the program's dialogs: a caption header, centring, and waiting for the user's answer.
package com.mc.ui.framework.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A dialog with an optional caption header (icon and message). showDialog packs, centres and
 * shows it. The answer is OK when closeDialog(true) closed it (subclasses do so from their OK
 * button); any other close is a cancel. waitUntilDisposeRequested blocks until the dialog closes and
 * gives the answer; a dialog that stays open after an answer is waited on for its next answer. On
 * the Swing thread it goes on handling events meanwhile, so the dialog can be answered.
 */
public class DialogBase extends JDialog
{
	private static final long serialVersionUID = 1L;

	/** The frame or dialog this one belongs to (null when none). */
	protected final Window m_parentFrame;

	/** Closes the dialog with the cancel answer, e.g. for a Cancel button. */
	protected final ActionListener m_closeDialogAction = new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			handleCloseRequested();
		}
	};

	private final JPanel m_captionPanel = new JPanel(new BorderLayout(8, 0));
	private final JLabel m_captionIconLabel = new JLabel();
	private final JLabel m_captionMessageLabel = new JLabel();
	/** Counted down when the showing dialog is answered or closed; a new one for each showing. */
	private volatile CountDownLatch m_disposeLatch = new CountDownLatch(1);
	private volatile boolean m_isOK = false;
	/** The event loop that a wait on the Swing thread runs until the answer comes, or null. */
	private volatile SecondaryLoop m_waitLoop = null;

	public DialogBase(Frame owner, String title, boolean isModal)
	{
		super(owner, title, isModal);
		m_parentFrame = owner;
		init();
	}

	public DialogBase(Frame owner, String title, boolean isModal, boolean isResizable)
	{
		this(owner, title, isModal);
		setResizable(isResizable);
	}

	public DialogBase(Dialog owner, String title, boolean isModal)
	{
		super(owner, title, isModal);
		m_parentFrame = owner;
		init();
	}

	private void init()
	{
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		m_captionPanel.setBackground(Color.WHITE);
		m_captionPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(210, 210, 210)),
				BorderFactory.createEmptyBorder(8, 11, 8, 11)));
		m_captionMessageLabel.setFont(m_captionMessageLabel.getFont().deriveFont(Font.BOLD, 13f));
		m_captionPanel.add(m_captionIconLabel, BorderLayout.WEST);
		m_captionPanel.add(m_captionMessageLabel, BorderLayout.CENTER);
		m_captionPanel.setVisible(false);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(m_captionPanel, BorderLayout.NORTH);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				handleCloseRequested();
			}
		});
	}

	/** The header panel; subclasses place their content in the centre of the content pane. */
	protected JPanel getCaptionPanel()
	{
		return m_captionPanel;
	}

	public void setCaptionIcon(Icon icon)
	{
		m_captionIconLabel.setIcon(icon);
		m_captionPanel.setVisible(true);
	}

	public void setCaptionMessage(String message)
	{
		m_captionMessageLabel.setText(message);
		m_captionPanel.setVisible(true);
	}

	/** Packs (when no size was set), centres on the owner and shows the dialog. */
	public void showDialog()
	{
		if (GraphicsEnvironment.isHeadless())
		{
			return;
		}
		// a dialog shown again (kept and reused) waits for its new answer
		if (m_disposeLatch.getCount() == 0)
		{
			m_isOK = false;
			m_disposeLatch = new CountDownLatch(1);
		}
		Runnable show = new Runnable()
		{
			@Override
			public void run()
			{
				if (getWidth() == 0 || getHeight() == 0)
				{
					pack();
				}
				centerInParent();
				setVisible(true);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
		{
			show.run();
		}
		else
		{
			// A modal dialog shown from another thread doesn't hold that thread until it closes:
			// the caller goes on (e.g. fills the dialog, or waits in waitUntilDisposeRequested, as
			// a dialog that stays open after OK needs). It returns once the dialog shows, modal or
			// not, so the caller may ask isVisible() at once.
			SwingUtilities.invokeLater(show);
			waitUntilShown();
		}
	}

	private void waitUntilShown()
	{
		long end = System.currentTimeMillis() + 10000;
		while (!isShowing() && m_disposeLatch.getCount() > 0 && System.currentTimeMillis() < end)
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public void centerInParent()
	{
		Window owner = getOwner();
		setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
	}

	public void centerInScreen()
	{
		if (GraphicsEnvironment.isHeadless())
		{
			return;
		}
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		setLocation(screen.x + (screen.width - getWidth()) / 2, screen.y + (screen.height - getHeight()) / 2);
	}

	/** The user closed the window: a cancel. */
	protected void handleCloseRequested()
	{
		closeDialog(false);
	}

	/** Closes the dialog with the answer (true = OK). */
	protected void closeDialog(boolean isOK)
	{
		answer(isOK);
		dispose();
	}

	/** Gives the answer to whoever waits for it, leaving the dialog open. */
	protected synchronized void answer(boolean isOK)
	{
		m_isOK = isOK;
		m_disposeLatch.countDown();
		endWaitLoop();
	}

	public boolean isOK()
	{
		return m_isOK;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		m_disposeLatch.countDown();
		endWaitLoop();
	}

	private void endWaitLoop()
	{
		final SecondaryLoop loop = m_waitLoop;
		if (loop != null)
		{
			// posted, so that it ends the loop even when it comes before the loop has started
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					loop.exit();
				}
			});
		}
	}

	/**
	 * Blocks until the dialog is closed; true when it was closed with OK. On the Swing thread the
	 * events go on being handled meanwhile (a secondary loop), so the dialog can be answered.
	 */
	public boolean waitUntilDisposeRequested() throws InterruptedException
	{
		if (GraphicsEnvironment.isHeadless() && !isDisplayable())
		{
			return m_isOK;
		}
		if (SwingUtilities.isEventDispatchThread())
		{
			final SecondaryLoop outer = m_waitLoop;
			while (true)
			{
				// set before the answer is looked at, so an answer from another thread ends it
				final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
				m_waitLoop = loop;
				if (m_disposeLatch.getCount() == 0)
				{
					break;
				}
				loop.enter();
			}
			m_waitLoop = outer;
			return takeAnswer();
		}
		m_disposeLatch.await();
		return takeAnswer();
	}

	/**
	 * The answer given; while the dialog stays open after it (setDisposeOnOK(false)), the next
	 * wait waits for the next answer.
	 */
	private synchronized boolean takeAnswer()
	{
		boolean isOK = m_isOK;
		if (isDisplayable() && m_disposeLatch.getCount() == 0)
		{
			m_isOK = false;
			m_disposeLatch = new CountDownLatch(1);
		}
		return isOK;
	}

	private static void runOnUI(Runnable runnable)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(runnable);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			throw new RuntimeException(e.getCause());
		}
	}
}
