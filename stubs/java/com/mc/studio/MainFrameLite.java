// Stand-in for the studio program: the slim studio window used inside the QTP add-in.
package com.mc.studio;

import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.panels.QTPModePanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The main frame as the QTP add-in shows it, with a mode panel above the editors that tells
 * whether the user is editing or recording a step, and a "Recording" menu with the add-in's own
 * controls: start and stop recording, debug mode (read when a device tab is built, so it applies
 * to the device opened next) and its "Send Keys" command.
 */
public class MainFrameLite extends MainFrame
{
	private static final long serialVersionUID = 1L;

	/** The add-in's command that opens the send keys panel of the device tab. */
	public static final String SEND_KEYS_COMMAND = "Send Keys"; // No i18n

	private final QTPModePanel m_qtpModePanel = new QTPModePanel();

	public MainFrameLite(DataAccess dataAccess, EnsembleManager ensembleManager)
	{
		super(dataAccess, ensembleManager);
		getContentPane().add(m_qtpModePanel, BorderLayout.NORTH);
		getJMenuBar().add(createRecordingMenu(), 1);
	}

	public QTPModePanel getQtpModePanel()
	{
		return m_qtpModePanel;
	}

	/**
	 * The slim studio always runs inside QTP.
	 */
	@Override
	public boolean isQTP()
	{
		return true;
	}

	private static JMenu createRecordingMenu()
	{
		final JMenu menu = new JMenu("Recording"); // No i18n
		final JMenuItem start = new JMenuItem("Start Recording"); // No i18n
		final JMenuItem stop = new JMenuItem("Stop Recording"); // No i18n
		final JCheckBoxMenuItem debug = new JCheckBoxMenuItem("Debug Mode"); // No i18n
		debug.setToolTipText("Applies to the device opened next"); // No i18n
		final JMenuItem sendKeys = new JMenuItem(SEND_KEYS_COMMAND);
		menu.add(start);
		menu.add(stop);
		menu.add(debug);
		menu.addSeparator();
		menu.add(sendKeys);

		start.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Context.getDefaultContext().setQTPRecordingOn(true);
			}
		});
		stop.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Context.getDefaultContext().setQTPRecordingOn(false);
			}
		});
		debug.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Context.getDefaultContext().setQTPDebugMode(debug.isSelected());
			}
		});
		sendKeys.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Context.getDefaultContext().qtpCommandSelected(SEND_KEYS_COMMAND);
			}
		});
		// the items show the context's state each time the menu opens
		menu.addMenuListener(new MenuListener()
		{
			public void menuSelected(MenuEvent e)
			{
				final boolean recording = Context.getDefaultContext().isQTPRecordingOn();
				start.setEnabled(!recording);
				stop.setEnabled(recording);
				debug.setSelected(Context.getDefaultContext().isQTPDebugMode());
			}

			public void menuDeselected(MenuEvent e)
			{
			}

			public void menuCanceled(MenuEvent e)
			{
			}
		});
		return menu;
	}
}
