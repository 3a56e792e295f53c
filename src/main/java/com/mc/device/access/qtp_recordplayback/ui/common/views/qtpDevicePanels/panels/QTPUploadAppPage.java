/*
 * Builds a Swing page that lets the user pick an application file to upload and, for names ending
 * in "ipa" or "apk", choose how it is signed. The browse handler writes the chosen absolute path
 * into the command model's upload-file helper, sets the model's two signing flags, and fires a
 * metadata-change notification. doUpdateViewFromObject reads that path back into the read-only
 * text field. The radio buttons start hidden, and the advanced link toggles them through
 * initAdvancedPanel, which shows a set that depends on the file's extension and on a config or TCE
 * check. The last browse directory is kept in a static field, so every instance shares it.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.api.device.DeviceApplicationDeliveryManager;
import com.mc.common.ApplicationType;
import com.mc.common.Config;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.device.access.features.applications.views.TooltipMouseHandler;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPCommandChangeListener;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPUploadAppCommandModel;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.script.commands.element.HelperUploadFile;
import com.mc.studio.MainFrame;
import com.mc.studio.utils.StudioCommonUtils;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.labels.WrappableLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Each choice maps to a pair of model flags: Sign & Enable sets signAndEnable true and sign false,
 * Sign sets the reverse, and Upload As Is clears both.
 */
public class QTPUploadAppPage extends QTPCommandPageBasePanel<QTPUploadAppCommandModel>
{
	/**
	 * The serial version UID to pacify Serializable complaints.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The local directory which the user last used.
	 * Note that this is static so that the value is shared among all instances.
	 */
	private static File s_lastImportDirectory = null;

	/**
	 * Used to display error messages to the user.
	 */
	private JLabel m_errorLabel;

	/**
	 * The title label "Upload application from a file".
	 */
	private JLabel m_uploadSource;

	/**
	 * The card panel holding the upload-from-file panel.
	 */
	private JPanel m_uploadSourcePanel;

	/**
	 * The file source field.
	 */
	private JTextField m_fileSourceField;

	/**
	 * Enabled when the application can be uploaded to the selected device.
	 */
	private JLabel m_uploadViaDataCable;

	/**
	 * The browse button.
	 */
	private final JButton m_browseButton;

	/**
	 * The three mutually exclusive choices, joined in one ButtonGroup in the constructor; they
	 * stay hidden until the advanced link reveals them.
	 */
	private JRadioButton m_radioButtonSignApp;
	private JRadioButton m_radioButtonEnableApp;
	private JRadioButton m_radioButtonDoNone;

	/**
	 * Holds the advanced link and the radio buttons, and is appended below the note in the
	 * upload-from-file panel.
	 */
	private JPanel optionsPanel = new JPanel();
	/**
	 * The link's text doubles as toggle state: while it reads the advanced message, the next click
	 * shows the options, after which it reads the hide message.
	 */
	final LinkLabel linkLabel = new LinkLabel(Messages.MSG_COMPONENT_ADVANCED_2);

	/**
	 * Hover help for the buttons, wired up through TooltipMouseHandler; initAdvancedPanel rewrites
	 * this text for each app type.
	 */
	private WrappableLabel helpDoNothingTooltip = new WrappableLabel(
			"Your application will be uploaded as is. Before uploading, make sure to sign the app with your enterprise certificate, or provision to the target UDID and sign with your individual developer certificate.");
	private WrappableLabel signEnableTooltip = new WrappableLabel(
			"You must choose this option to enable object-level automation on your native or hybrid app and sign it with a DeviceAnywhere certificate.");
	private WrappableLabel signTooltipHelp = new WrappableLabel(
			"Your application will be signed with a DeviceAnywhere certificate.");

	/**
	 * Parent window for the file chooser dialog and the hover tooltips.
	 */
	final MainFrame mainFrame;

	/**
	 * Creates a page with the specified command model.
	 *
	 */
	public QTPUploadAppPage(QTPUploadAppCommandModel uploadAppCommandModel)
	{
		super(uploadAppCommandModel);
		
		m_uploadSource = new JLabel("Upload application from a file");
		
		ComponentUtils.makeWhite(this);
		m_errorLabel = new JLabel();
		m_errorLabel.setForeground(Color.RED);
		m_fileSourceField = new JTextField();
		m_fileSourceField.setBackground(Color.white);
		m_fileSourceField.setFocusable(false);
		ComponentUtils.setReadOnly(m_fileSourceField, true);
		m_browseButton = new RoundRectButton(Messages.MSG_COMPONENT_BROWSE_2 + "...");
		
		m_browseButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleBrowse();
			}
		});

		// The cast assumes the context's main frame is a MainFrame; any other type throws
		// ClassCastException here.
		mainFrame = (MainFrame) m_commandModel.getContext().getMainFrame();

		JLabel note = new JLabel("<html>Note: Every time this command is executed, the selected file will be uploaded to the device, overwriting any previous installations.");
		note.setForeground(Color.gray);
		
		// The five row slots hold the error, caption, path field, browse button and note, with the
		// note fixed at 50 pixels tall.
		JPanel uploadFromFilePanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]2[]5[]3[]0[]push"));
		ComponentUtils.makeWhite(uploadFromFilePanel);
		uploadFromFilePanel.add(m_errorLabel, "wrap");
		uploadFromFilePanel.add(l("Path to application:"), "wrap");
		uploadFromFilePanel.add(m_fileSourceField, "gap 18, growx, wrap");
		uploadFromFilePanel.add(m_browseButton, "alignx right, wrap");
		uploadFromFilePanel.add(note, "gap 18, h 50, aligny top");


		// Card layout with a single card, keyed by the HelperUploadFile simple name.
		m_uploadSourcePanel = new JPanel(new CardLayout());
		m_uploadSourcePanel.add(HelperUploadFile.class.getSimpleName(), uploadFromFilePanel);
		JPanel uploadTypePanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]7[]7[]0"));
		ComponentUtils.makeWhite(uploadTypePanel);
		
		this.setLayout(new MigLayout("fill", "9[]9", "9[]7[]9[]push"));
		this.add(m_uploadSource, "growx, wrap");
		this.add(m_uploadSourcePanel, "growx, shrinky, wrap");
		this.add(uploadTypePanel, "growx");
		optionsPanel.setLayout(new MigLayout("", "", "[][][]"));

		m_radioButtonSignApp = new JRadioButton("Sign Application");
		// Re-derives both model flags from whichever button is now selected. Each button also has
		// its own listener below that sets the same values, so the final flags do not depend on
		// the order in which listeners run.
		ActionListener actionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				if (m_radioButtonSignApp.isSelected() == true)
					uploadAppCommandModel.setSignApplication(true);
				else
					uploadAppCommandModel.setSignApplication(false);

				if (m_radioButtonEnableApp.isSelected() == true)
					uploadAppCommandModel.setSignAndEnableApplication(true);
				else
					uploadAppCommandModel.setSignAndEnableApplication(false);

				fireElementMetadataChanged();
			}
		};
		// Sign & Enable starts selected, but the model flags are written only when a button fires
		// or a file is browsed.
		m_radioButtonSignApp.setSelected(false);

		m_radioButtonEnableApp = new JRadioButton("Sign & Enable Application");
		m_radioButtonEnableApp.setSelected(true);

		m_radioButtonDoNone = new JRadioButton("Upload As Is");

		m_radioButtonEnableApp.addActionListener(actionListener);
		m_radioButtonSignApp.addActionListener(actionListener);
		m_radioButtonDoNone.addActionListener(actionListener);

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(m_radioButtonDoNone);
		buttonGroup.add(m_radioButtonSignApp);
		buttonGroup.add(m_radioButtonEnableApp);

		// With hidemode 3, hidden buttons take no layout space, so the options panel collapses to
		// just the link.
		m_radioButtonDoNone.setVisible(false);
		m_radioButtonSignApp.setVisible(false);
		m_radioButtonEnableApp.setVisible(false);

		optionsPanel.add(linkLabel, "align left, wrap");
		optionsPanel.add(m_radioButtonEnableApp, "hidemode 3, wrap");
		optionsPanel.add(m_radioButtonSignApp, "hidemode 3, wrap");
		optionsPanel.add(m_radioButtonDoNone, "hidemode 3, wrap");

		linkLabel.setVisible(false);
		linkLabel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Dispatches on the stored path's ending; a null path or one ending in neither
				// "ipa" nor "apk" leaves the options unchanged.
				if (m_commandModel.getAdvancedUploadApp().getAlwaysHelperUploadFile().getFileLocation() != null &&
						m_commandModel.getAdvancedUploadApp().getAlwaysHelperUploadFile().getFileLocation().endsWith("ipa") )
				{
					initAdvancedPanel(ApplicationType.IPHONE);
				}
				if (m_commandModel.getAdvancedUploadApp().getAlwaysHelperUploadFile().getFileLocation() != null &&
						m_commandModel.getAdvancedUploadApp().getAlwaysHelperUploadFile().getFileLocation().endsWith("apk")) {
					initAdvancedPanel(ApplicationType.ANDROID_APK);
				}
			}
		});

		m_radioButtonDoNone.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				m_commandModel.setSignAndEnableApplication(false);
				m_commandModel.setSignApplication(false);
				fireElementMetadataChanged();
			}
		});

		m_radioButtonSignApp.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				m_commandModel.setSignAndEnableApplication(false);
				m_commandModel.setSignApplication(true);
				fireElementMetadataChanged();
			}
		});
		m_radioButtonEnableApp.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				m_commandModel.setSignAndEnableApplication(true);
				m_commandModel.setSignApplication(false);
				fireElementMetadataChanged();
			}
		});

		uploadFromFilePanel.add(optionsPanel, "newline, align left, span");

		ComponentUtils.makeWhiteRecurse(optionsPanel);

		// Attaches the hover help labels to each button, titled with the button's caption.
		new TooltipMouseHandler("Sign Application", m_radioButtonSignApp, signTooltipHelp, mainFrame);
		new TooltipMouseHandler("Sign & Enable Application", m_radioButtonEnableApp, signEnableTooltip, mainFrame);
		new TooltipMouseHandler("Upload As Is", m_radioButtonDoNone, helpDoNothingTooltip, mainFrame);

		// Fixed preferred sizes give the wrappable labels a width at which to wrap.
		helpDoNothingTooltip.setPreferredSize(new Dimension(250, 100));
		signEnableTooltip.setPreferredSize(new Dimension(300, 100));
		signTooltipHelp.setPreferredSize(new Dimension(300, 100));

		this.setPreferredSize(new Dimension(300, 400));
	}

	/**
	 * True under TCE or when the config key "uploadApplication.showOptions" equals exactly "true";
	 * an absent key defaults to "false".
	 */
	private static boolean showAdvancedPanel()
	{
		return (StudioCommonUtils.isTCE() || Config.get("uploadApplication.showOptions", "false").equals("true"));
	}

	/**
	 * Inits the advanced panel.
	 *
	 * @param appType
	 *            the app type
	 */
	private void initAdvancedPanel(ApplicationType appType)
	{
		// Hides everything first so each call starts from a known state and then shows only the
		// applicable subset.
		m_radioButtonDoNone.setVisible(false);
		m_radioButtonSignApp.setVisible(false);
		m_radioButtonEnableApp.setVisible(false);
		linkLabel.setVisible(false);
  		
		// True while the options are collapsed, which makes each call a toggle. After a browse
		// resets the text, the first click shows the buttons and switches the text to hide, and
		// the second click hides them and restores it.
		boolean showButton = linkLabel.getText().equals(Messages.MSG_COMPONENT_ADVANCED_2);

		// For iOS, Upload As Is and Sign are always offered, while Sign & Enable appears only when
		// showAdvancedPanel is true. Android options appear only when showAdvancedPanel is true.
		if (appType == ApplicationType.IPHONE)
		{
			m_radioButtonDoNone.setVisible(showButton);
			if (showAdvancedPanel())
			{
				m_radioButtonEnableApp.setVisible(showButton);
			}
			m_radioButtonSignApp.setVisible(showButton);
			linkLabel.setVisible(true);
		}
		else if (appType == ApplicationType.ANDROID_APK && showAdvancedPanel())
		{
			m_radioButtonDoNone.setVisible(showButton);
			m_radioButtonEnableApp.setVisible(showButton);

			if (appType.equals(ApplicationType.ANDROID_APK))
				helpDoNothingTooltip.setText(
					"Your application will be uploaded as is. ");

			linkLabel.setVisible(true);

		}
		if (showButton)
		{
			linkLabel.setText(Messages.MSG_COMPONENT_HIDE_ADVANCED);
		}
		else
		{
			linkLabel.setText(Messages.MSG_COMPONENT_ADVANCED_2);
		}

		// Android gets the short as-is text, and every other type gets the full certificate
		// instructions.
		if (appType.equals(ApplicationType.ANDROID_APK))
			helpDoNothingTooltip.setText(
				"Your application will be uploaded as is. ");
		else
			helpDoNothingTooltip.setText(
				"Your application will be uploaded as is. Before uploading, make sure to sign the app with your enterprise certificate, or provision to the target UDID and sign with your individual developer certificate.");

	}

	@Override
	public void initialize()
	{
		super.initialize();
	}

	@Override
	public void cleanup()
	{
		super.cleanup();
	}

	@Override
	public String getPageName()
	{
		return Messages.MSG_COMPONENT_APPLICATION;
	}

	/**
	 * Ignores the source and change type and simply refreshes the field from the helper on every
	 * change.
	 */
	@Override
	protected void doUpdateViewFromObject(Object source, QTPCommandChangeListener.ChangeType changeType)
	{
		HelperUploadFile fileHelper = m_commandModel.getAdvancedUploadApp().getAlwaysHelperUploadFile();
		m_fileSourceField.setText(fileHelper.getFileLocation());
	}

	/**
	 * Updates the options based on the selected application descriptor and
	 * optionally updates the model.
	 *
	 * @param application
	 *            the application descriptor being selected.
	 */
	private void updateUploadOptions(ApplicationDescriptor application, boolean updateModel)
	{
		// Asks the delivery manager whether this application and its files can go to the currently
		// selected device, and enables the label from the answer; a device must be selected.
		ApplicationManager applicationManager = DeviceAccessContext.getDefaultContext().getApplicationManager();
		DeviceApplicationDeliveryManager deliveryManager = applicationManager.getDeliveryManager();
		DeviceModel device = getSelectedDevice();

		boolean canUpload = deliveryManager.canUploadApplication(application, device.getDeviceIF(),
				DeviceAccessContext.getDefaultContext().getApplicationManager().getApplicationsFiles(application));
		m_uploadViaDataCable.setEnabled(canUpload);
	}

	/**
	 * Swing does not cascade enablement to children, so each interactive control is set
	 * explicitly.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		m_browseButton.setEnabled(enabled);
		m_fileSourceField.setEnabled(enabled);
		m_radioButtonEnableApp.setEnabled(enabled);
		m_radioButtonSignApp.setEnabled(enabled);
		m_radioButtonDoNone.setEnabled(enabled);
		linkLabel.setEnabled(enabled);
	}

	/**
	 * Shown in red at the top of the file panel and cleared at the start of each browse.
	 */
	protected void setError(String error)
	{
		m_errorLabel.setText(error);
	}

	/**
	 * Handles a request to browse for an applicaton to upload.
	 */
	private void handleBrowse()
	{
		// Clears any previous error so it does not outlive a new selection.
		m_errorLabel.setText("");
		// Create the file chooser
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setMultiSelectionEnabled(false);
		// Reopens in the directory from the last approved browse in any instance of this page.
		if (s_lastImportDirectory != null)
		{
			fileChooser.setCurrentDirectory(s_lastImportDirectory);
		}

		// Display the application file chooser.
		int result = fileChooser.showDialog(mainFrame, Messages.MSG_COMPONENT_SELECT);
		// Cancel or error leaves both the model and the UI untouched.
		if (result == JFileChooser.APPROVE_OPTION)
		{
			// Resets the advanced state so a new file starts collapsed, with the link reading the
			// advanced message that initAdvancedPanel's toggle expects.
			linkLabel.setVisible(false);
			linkLabel.setText(Messages.MSG_COMPONENT_ADVANCED_2);
			m_radioButtonEnableApp.setVisible(false);
			m_radioButtonDoNone.setVisible(false);
			m_radioButtonSignApp.setVisible(false);
			
			// Save the current directory as the directory that's use to save the
			// file the next time around.
			s_lastImportDirectory = fileChooser.getCurrentDirectory();
			// The directory was saved above even if the selection turns out not to exist.
			File selectedFile = fileChooser.getSelectedFile();
			// A nonexistent selection, such as a typed name, changes nothing beyond the saved
			// directory.
			if (selectedFile != null && selectedFile.exists())
			{
				m_fileSourceField.setText(selectedFile.getAbsolutePath());

				// A name ending in "ipa" preselects Sign and sets sign to true, and one ending in
				// "apk" preselects As Is and clears both flags. Any other name hides the link and
				// leaves the flags as they were.
				if (selectedFile.getName().endsWith("ipa")
						|| selectedFile.getName().endsWith("apk"))
				{
					linkLabel.setVisible(true);

					if (selectedFile.getName().endsWith("ipa"))
					{
						m_commandModel.setSignApplication(true);
						m_commandModel.setSignAndEnableApplication(false);
						m_radioButtonSignApp.setSelected(true);
					}
					else if (selectedFile.getName().endsWith("apk"))
					{
						m_commandModel.setSignAndEnableApplication(false);
						m_commandModel.setSignApplication(false);
						m_radioButtonDoNone.setSelected(true);
					}
				}
				else
				{
					linkLabel.setVisible(false);
				}
				// Store the file location into the file helper
				HelperUploadFile uploadFile = m_commandModel.getAdvancedUploadApp().getAlwaysHelperUploadFile();
				uploadFile.setFileLocation(selectedFile.getAbsolutePath());
				fireElementMetadataChanged();
			}
		}
	}

}
