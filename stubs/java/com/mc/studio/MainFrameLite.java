// Stand-in for the studio program: the slim studio window used inside the QTP add-in.
package com.mc.studio;

import com.mc.common.ensemble.EnsembleManager;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPRecordSendKeyCommand;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPSendKeyCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.SendKeysPanel;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.panels.QTPModePanel;
import com.mc.ui.framework.controllers.QTPRecordingAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The main frame as the QTP add-in shows it, with a mode panel above the editors that tells
 * whether the user is editing or recording a step, and a "Recording" menu with the add-in's own
 * controls: start and stop recording, debug mode (read when a device tab is built, so it applies
 * to the device opened next) and its "Send Keys" command, whose panel the host shows in a window
 * of its own with OK and Cancel.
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

	private JMenu createRecordingMenu()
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
				showSendKeys();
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

	/**
	 * The "Send Keys" command: the device tab builds its send keys panel, which the host shows in a
	 * window of its own. Step recording pauses while the window is open, so that the keys the
	 * panel's Record button takes from the device are not recorded as steps as well. OK records a
	 * SendKeys step with the panel's text and input mode, as the device tab records a key; OK and
	 * Cancel close the window and put recording back as it was.
	 */
	private void showSendKeys()
	{
		final Context context = Context.getDefaultContext();
		final JPanel[] shown = new JPanel[1];
		QTPRecordingAdapter host = new QTPRecordingAdapter()
		{
			@Override
			public void showQTPEditPanel(JPanel panel)
			{
				shown[0] = panel;
			}
		};
		context.addQTPRecordEventListener(host);
		try
		{
			context.qtpCommandSelected(SEND_KEYS_COMMAND);
		}
		finally
		{
			context.removeQTPRecordEventListener(host);
		}
		if (!(shown[0] instanceof SendKeysPanel))
		{
			return;
		}
		final SendKeysPanel panel = (SendKeysPanel) shown[0];
		// the panel hands its model (text, device) to the listeners of its content
		final QTPSendKeyCommandModel[] model = new QTPSendKeyCommandModel[1];
		panel.addContentChangeListener(content -> model[0] = (QTPSendKeyCommandModel) content);
		panel.fireElementMetadataChanged();
		final boolean wasRecording = context.isQTPRecordingOn();
		context.setQTPRecordingOn(false);

		final JDialog window = new JDialog(this, SEND_KEYS_COMMAND, false);
		final JButton ok = new JButton("OK"); // No i18n
		final JButton cancel = new JButton("Cancel"); // No i18n
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		window.getContentPane().add(panel, BorderLayout.CENTER);
		window.getContentPane().add(buttons, BorderLayout.SOUTH);
		ActionListener close = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String keys = model[0].getVkeyString();
				String mode = null;
				for (Component component : panel.getComponents())
				{
					if (component instanceof JComboBox)
					{
						// the input mode the panel's selector shows
						mode = (String) ((JComboBox) component).getSelectedItem();
					}
				}
				window.dispose();
				panel.cleanup();
				context.setQTPRecordingOn(wasRecording);
				if (e.getSource() == ok && !keys.isEmpty())
				{
					recordSendKeys(context, model[0], keys, mode);
				}
			}
		};
		ok.addActionListener(close);
		cancel.addActionListener(close);
		window.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				cancel.doClick();
			}
		});
		window.pack();
		window.setLocationRelativeTo(this);
		window.setVisible(true);
	}

	/** Records the SendKeys step as the device tab's key recorder does. */
	private static void recordSendKeys(final Context context, final QTPAbstractCommandModel model, final String keys, final String mode)
	{
		new QTPRecordSendKeyCommand()
		{
			{
				setMcdAndDeviceName(context, model.getMCD(), model.getDeviceName(), null);
				doRecordCommand(keys, mode, 0, 0);
			}
		};
	}
}
