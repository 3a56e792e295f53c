/*
 * Collects a name, version, optional class ID, application type, a file list, a signing choice and
 * a temporary flag for a new application. The OK button is enabled only when the entered data
 * passes checks. Every text edit, file add or remove, and type change runs revalidateApplication,
 * which sets the error or warning and the OK state. A type change also rebuilds the content panel:
 * initContentPanel calls initAdvancedOptions, which calls initAdvancedPanel to decide which
 * signing radio buttons and which advanced link are shown. Callers read the results through the
 * public getters.
 */
package com.mc.device.access.features.applications.views;

import com.mc.common.ApplicationType;
import com.mc.common.Config;
import com.mc.common.device_bridge.Platform;
import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.features.applications.utils.ApplicationTypeRenderer;
import com.mc.device.access.features.applications.validation.ApplicationValidator;
import com.mc.device.access.features.applications.validation.ApplicationValidatorFactory;
import com.mc.studio.utils.StudioCommonUtils;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.labels.WrappableLabel;
import com.mc.ui.framework.components.text_inputs.LimitedTextField;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

// dialog for adding a new application
public class NewApplicationDialog extends EditInstanceDialog {
	private static final long serialVersionUID = 1L;
	private static final int MAX_APP_NAME_LENGTH = 50;
	private static final int MAX_APP_VERSION_LENGTH = 127;
	/**
	 * Shared by all instances of the dialog; it holds the parent directory of the last approved
	 * chooser selection and is null until then, so the first chooser opens in its default
	 * directory.
	 */
	private static String s_lastDirectory;
	private static ListCellRenderer s_applicationTypeRenderer = new ApplicationTypeRenderer();
	private static ListCellRenderer s_fileRenderer = new FileRenderer();
	private final JTextField m_name;
	private final JComboBox m_type;
	private final JList m_files;
	private final JCheckBox m_removeRelease;

	private final JTextField m_version;
	private final JTextField m_cid;
	final JLabel m_appVersionLabel;
	final JLabel m_appCIDLabel;
	final JLabel m_appTypeLabel;
	final JLabel m_appFilesLabel;
	final JButton m_addFile;
	final JButton removeFile;
	final JLabel m_appNameLabel;

	// Signing Panel components.
	private JRadioButton m_radioButtonSignApp;
	private JRadioButton m_radioButtonEnableApp;
	private JRadioButton m_radioButtonDoNone;
	private JPanel iosOptionsPanel = new JPanel();
	private final LinkLabel linkLabel = new LinkLabel(Messages.MSG_COMPONENT_ADVANCED_2); 
	/**
	 * Kept in a field so the constructor can detach it while it sets the default type and attach
	 * it again afterwards.
	 */
	private final ActionListener comboActionListener;
	/**
	 * initContentPanel replaces this with a new panel on each rebuild; initAdvancedPanel removes
	 * the options panel from whichever instance is current.
	 */
	private JPanel  metadataPanel = new JPanel();

	private WrappableLabel helpDoNothingTooltip = new WrappableLabel(
			"Your application will be uploaded as is. Before uploading, make sure to sign the app with your enterprise certificate, or provision to the target UDID and sign with your individual developer certificate.");
	private WrappableLabel signEnableTooltip = new WrappableLabel(
			"You must choose this option to enable object-level automation on your native or hybrid app and sign it with a DeviceAnywhere certificate.");
	private WrappableLabel signTooltipHelp = new WrappableLabel(
			"Your application will be signed with a DeviceAnywhere certificate.");
	private final Platform m_appPlatform;

	public NewApplicationDialog(Platform appPlatform){ 
		super("New Application");

		m_appPlatform = appPlatform;

		m_name = new LimitedTextField(MAX_APP_NAME_LENGTH);
		m_name.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				revalidateApplication();
			}
		});

		m_appVersionLabel = new JLabel(Messages.MSG_COMPONENT_VERSION+":");
		m_version = new LimitedTextField(MAX_APP_VERSION_LENGTH);
		m_version.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				revalidateApplication();
			}
		});

		m_appCIDLabel = new JLabel("Class ID:");
		m_cid = new LimitedTextField(MAX_APP_VERSION_LENGTH);
		m_cid.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				revalidateApplication();
			}
		});

		m_appTypeLabel = new JLabel(Messages.MSG_COMPONENT_TYPE_3+":");
		// Filled with every ApplicationType constant, in declaration order.
		m_type = new JComboBox(ApplicationType.values());
		m_type.setRenderer(s_applicationTypeRenderer);
		m_type.addActionListener(
			comboActionListener=  
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					initContentPanel();
					revalidateApplication();
				}
			}
		);

		m_appFilesLabel = new JLabel("Application files:");
		m_files = new JList(new DefaultListModel());
		m_files.setCellRenderer(s_fileRenderer);

		m_addFile = new FlatButton("Add file...");
		m_addFile.setToolTipText("Add a new file to this application");
		m_addFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addNewFile();
			}
		});

		removeFile = new FlatButton(Messages.MSG_COMPONENT_REMOVE);
		removeFile.setEnabled(false);
		removeFile.setToolTipText("Remove selected file from the application");
		removeFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeFiles(getSelectedFiles());
			}
		});

		m_files.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				removeFile.setEnabled(m_files.getSelectedValue() != null);
			}
		});

		m_removeRelease = new JCheckBox("Remove app from server when finished.  (Note: this will not remove the app from the device.)");
		m_appNameLabel = new JLabel(Messages.MSG_COMPONENT_NAME_9+":");

		setCaption("New Application");
		setIcon(DeviceAccessUIDefines.s_application24);

		m_okButton.setText(Messages.MSG_COMPONENT_ADD_APPLICATION);
		// Stays disabled until revalidateApplication finds a name, a version and, for BREWMP, a
		// valid class ID.
		m_okButton.setEnabled(false);

		signEnableTooltip.setPreferredSize(new Dimension(300,100));
		signTooltipHelp.setPreferredSize(new Dimension(300,100));
	
		m_radioButtonSignApp = new JRadioButton("Sign Application");
		new TooltipMouseHandler("Sign Application", m_radioButtonSignApp, signTooltipHelp, this);
		m_radioButtonSignApp.setSelected(true);
		
		m_radioButtonEnableApp = new JRadioButton("Sign & Enable Application");
		new TooltipMouseHandler("Sign & Enable Application", m_radioButtonEnableApp, signEnableTooltip, this);
		m_radioButtonEnableApp.setSelected(false);

		m_radioButtonDoNone = new JRadioButton("Upload As Is");
		helpDoNothingTooltip.setPreferredSize (new Dimension(250,100));
		new TooltipMouseHandler("Upload As Is", m_radioButtonDoNone, helpDoNothingTooltip, this); 
		m_radioButtonSignApp.setSelected(false);
		m_radioButtonEnableApp.setSelected(false);
		// Whatever the earlier calls did, the starting state is Upload As Is selected and the
		// other two options cleared.
		m_radioButtonDoNone.setSelected(true);

		// The group makes the three options mutually exclusive, so selecting one through
		// setSelected clears the others.
		ButtonGroup buttonGroup = new ButtonGroup();

		buttonGroup.add(m_radioButtonDoNone);
		buttonGroup.add(m_radioButtonSignApp);
		buttonGroup.add(m_radioButtonEnableApp);
		linkLabel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Each click toggles the options: initAdvancedPanel reads the link's current text
				// to choose between showing and hiding them, then flips that text.
				initAdvancedPanel((ApplicationType)m_type.getSelectedItem());
			}
		});

		// select the default type without triggering the combo listener,
		// the content panel is built once below
		m_type.removeActionListener(comboActionListener);
		m_type.setSelectedItem(ApplicationType.ANDROID_APK);
		linkLabel.setVisible(true);
		m_type.addActionListener(comboActionListener);

		// Builds the layout once for ANDROID_APK; after this, each change of type rebuilds it
		// through comboActionListener.
		initContentPanel();
	}

	private void initContentPanel(){
		// The same field components are added again on each rebuild, so the old layout has to be
		// cleared first.
		m_contentPanel.removeAll();

		JScrollPane listWrapper = new JScrollPane(m_files);
		ComponentUtils.removeBorder(listWrapper);
		ComponentUtils.makeWhite(listWrapper);

		JPanel buttonPanel = new JPanel(new MigLayout("fillx", "2[]push[]2", "2[]2"));
		buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
		buttonPanel.add(m_addFile);
		buttonPanel.add(removeFile);

		JPanel fileListPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]0[]0"));
		fileListPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		fileListPanel.add(listWrapper, "grow, wmin 450, hmin 120, wrap");
		fileListPanel.add(buttonPanel, "growx");

		metadataPanel = new JPanel(new MigLayout("fillx", "0[]5[]0", "0[]5[]5[]0"));
		metadataPanel.add(m_appNameLabel, "");
		metadataPanel.add(m_name, "growx, wrap");
		metadataPanel.add(m_appTypeLabel,	"");
		metadataPanel.add(m_type, "growx, wrap");

		metadataPanel.add(m_appVersionLabel, "");
		metadataPanel.add(m_version, "growx, wrap");

		// The class ID row is shown only for BREWMP, the only type whose getVersion uses it.
		if(m_type.getSelectedItem() == ApplicationType.BREWMP){
			metadataPanel.add(m_appCIDLabel, "");
			metadataPanel.add(m_cid, "growx, wrap");			
		}

		// For any type other than IPHONE or ANDROID_APK, the Sign option is disabled and the
		// options panel is emptied and hidden.
		if ( m_type.getSelectedItem() != ApplicationType.IPHONE && 
			 m_type.getSelectedItem() != ApplicationType.ANDROID_APK ) { 
			m_radioButtonSignApp.setEnabled(false); 
			iosOptionsPanel.removeAll(); 
			iosOptionsPanel.setVisible(false); 
		}
		else { 
			initAdvancedOptions(); 
		}

		// The options panel is added only for TCD customers or when showAdvancedPanel is true, and
		// only if the link or at least one option is visible; with hidemode 3 a hidden panel takes
		// no space.
		if (StaticCustomerModel.isTCDCustomer() || showAdvancedPanel()) { 
			if (linkLabel.isVisible() ||  
				m_radioButtonDoNone.isVisible() || 
				m_radioButtonEnableApp.isVisible() || 
				m_radioButtonSignApp.isVisible()) 
			{
				metadataPanel.add(iosOptionsPanel, "align left, gap top 0, span, hidemode 3");
			}
		}

		m_contentPanel.setLayout(new MigLayout("fill", "25[left]25", "5[]5[]2[]5[]5"));
		m_contentPanel.add(metadataPanel, "growx, wrap");
		m_contentPanel.add(m_appFilesLabel, "wrap");
		m_contentPanel.add(fileListPanel, "gap 15, grow, wrap");
		m_contentPanel.add(m_removeRelease, "growx");

		m_contentPanel.validate();
	}

	private void initAdvancedOptions(){
			
		iosOptionsPanel.setLayout(new MigLayout("fill", "0[60]0", "0[40]0"));
		
		// set up the advanced options in their collapsed state
		linkLabel.setText(Messages.MSG_COMPONENT_HIDE_ADVANCED);
		// Because the link text is HIDE_ADVANCED at this point, showButton is false inside
		// initAdvancedPanel, so every option starts hidden and only the link may show.
		initAdvancedPanel((ApplicationType)m_type.getSelectedItem());
		linkLabel.setText(Messages.MSG_COMPONENT_ADVANCED_2);
		
		// Clears the options left over from the previous type before the ones for the current type
		// are added.
		iosOptionsPanel.removeAll();
		iosOptionsPanel.add(linkLabel, "align left, gaptop 0, wrap, hidemode 3");
		iosOptionsPanel.add(linkLabel, "align left, gaptop 0, wrap, hidemode 3");
		
		// Enable is offered for ANDROID_APK, and also for IPHONE when the platform is
		// ENSEMBLE_BRIDGE, because only those two types reach this method.
		if ( (m_type.getSelectedItem() == ApplicationType.ANDROID_APK) || 
				(m_appPlatform == Platform.ENSEMBLE_BRIDGE) ) 
		{ 
			iosOptionsPanel.add(m_radioButtonEnableApp, "split 3, hidemode 3"); 
		}

		if(m_type.getSelectedItem() == ApplicationType.IPHONE) {
			iosOptionsPanel.add(m_radioButtonSignApp, "gapleft 10, hidemode 3");
		} else { 
			// For types other than IPHONE, Sign is cleared so that isSign does not report a choice
			// that is not on screen.
			m_radioButtonSignApp.setSelected(false); 
		}

		iosOptionsPanel.add(m_radioButtonDoNone, "gapleft 10, hidemode 3,growx");

		iosOptionsPanel.setVisible(true);
	}

	/**
	 * Returns true for TCE, or when the config key uploadApplication.showOptions is exactly
	 * "true"; "false" is passed as its default.
	 */
	private boolean showAdvancedPanel(){
		return StudioCommonUtils.isTCE() ||
			Config.get("uploadApplication.showOptions", "false").equals("true");
	}

	/**
	 * Hides everything first. For IPHONE it shows Upload As Is and Sign, plus Enable when
	 * showAdvancedPanel is true. For ANDROID_APK it shows anything only when showAdvancedPanel is
	 * true. Example: link text ADVANCED_2, type IPHONE, showAdvancedPanel false gives Upload As Is
	 * and Sign visible, Enable hidden, and the link text becomes HIDE_ADVANCED.
	 */
	private void initAdvancedPanel(ApplicationType appType){
		m_radioButtonDoNone.setVisible(false);
		m_radioButtonSignApp.setVisible(false);
		m_radioButtonEnableApp.setVisible(false);
		linkLabel.setVisible(false);

		// True when the link currently offers to expand the options, so the value alternates on
		// each call.
		boolean showButton = linkLabel.getText().equals(Messages.MSG_COMPONENT_ADVANCED_2);

		if ( appType == ApplicationType.IPHONE){
			m_radioButtonDoNone.setVisible(showButton);

			if(showAdvancedPanel()){
				m_radioButtonEnableApp.setVisible(showButton);
			}

			m_radioButtonSignApp.setVisible(showButton);
			// For IPHONE, every rebuild or toggle selects Sign again, unless the config default
			// below overrides it.
			m_radioButtonSignApp.setSelected(true);

			linkLabel.setVisible(true);

			helpDoNothingTooltip.setText("Your application will be uploaded as is. Before uploading, make sure to sign the app with your enterprise certificate, or provision to the target UDID and sign with your individual developer certificate.");
		}else if(appType == ApplicationType.ANDROID_APK && showAdvancedPanel() ){
			m_radioButtonDoNone.setVisible(showButton);
			m_radioButtonEnableApp.setVisible(showButton);

			linkLabel.setVisible(true);

			helpDoNothingTooltip.setText("Your application will be uploaded as is. ");
		}

		if(showButton){
			linkLabel.setText(Messages.MSG_COMPONENT_HIDE_ADVANCED);
		}else{
			linkLabel.setText(Messages.MSG_COMPONENT_ADVANCED_2);
		}

		if(linkLabel.isVisible() ||  
				m_radioButtonDoNone.isVisible() ||
				m_radioButtonEnableApp.isVisible() ||
				m_radioButtonSignApp.isVisible())
		{

			// A non-empty uploadApplication.defaultOption overrides the selection. "Sign" selects
			// Sign except on ANDROID_APK, where it falls through to Upload As Is. "SignEnable"
			// selects Enable. Any other value selects Upload As Is.
			String option = Config.get("uploadApplication.defaultOption");
			if(option != null && !option.isEmpty()){
				if(option.equals("Sign") && appType != ApplicationType.ANDROID_APK){
					m_radioButtonSignApp.setSelected(true);
				}
				else if (option.equals("SignEnable")){
					m_radioButtonEnableApp.setSelected(true);
				}
				else{
					m_radioButtonDoNone.setSelected(true);
				}
			}
		}
		else {
			// If nothing is visible, for example ANDROID_APK without showAdvancedPanel, the
			// options panel is dropped from the current metadata panel.
			metadataPanel.remove(iosOptionsPanel);
		}
	}

	public String getSelectedName(){
		return m_name.getText();
	}

	/**
	 * For BREWMP the class ID and version are joined with a semicolon: "0x0010F3DC" and "1.2" give
	 * "0x0010F3DC;1.2".
	 */
	public String getVersion(){
		if(getApplicationType() == ApplicationType.BREWMP){
			return m_cid.getText() + ";" + m_version.getText();
		}
		else{
			return m_version.getText();
		}
	}

	public ApplicationType getApplicationType(){
		return (ApplicationType)m_type.getSelectedItem();
	}

	public String getCid(){
		return m_cid.getText();
	}

	/**
	 * Builds a new list on each call, in the order the files are displayed.
	 */
	public Collection<File> getFiles(){
		Collection<File>  result = new ArrayList<File>(m_files.getModel().getSize());
		for(int i = 0;i<m_files.getModel().getSize();i++){
			result.add((File)m_files.getModel().getElementAt(i));
		}
		return result;
	}

	/**
	 * True when Sign or Enable is selected, whether or not that option is visible.
	 */
	public boolean isSign(){
		if(!m_radioButtonSignApp.isSelected() && !m_radioButtonEnableApp.isSelected()){ return false; }
		return true;
	}

	/**
	 * A hidden Enable option counts as false even when it is selected, as happens after the
	 * advanced options are collapsed.
	 */
	public boolean isEnable(){
		if(m_radioButtonEnableApp.isVisible() ){
			return m_radioButtonEnableApp.isSelected();
		}

		return false;
	}

	public boolean isiPhoneOrAndroidApp() {
		return m_type.getSelectedItem() == ApplicationType.ANDROID_APK ||
				m_type.getSelectedItem() == ApplicationType.IPHONE; 
	} 

	public boolean isTemporary(){
		return m_removeRelease.isSelected();
	}

	@Override
	public void showDialog() {
		super.showDialog();

		// Focus is requested on the UI thread after the base dialog has been shown.
		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				m_name.requestFocusInWindow();
			}
		});		
	}

	/**
	 * Returns a set of the selected files, skipping any values that are not File; with no
	 * selection it returns an immutable empty set.
	 */
	private Collection<File> getSelectedFiles(){
		Object[] selected = m_files.getSelectedValues();
		if(selected !=null && selected.length > 0){
			Collection<File> result = new HashSet<File>(selected.length);
			for(int i = 0; i < selected.length;i++){
				if(selected[i] instanceof File){
					result.add((File)selected[i]);
				}
			}
			return result;
		}

		return Collections.emptySet();
	}

	private void addNewFile(){
		JFileChooser fileChooser = new JFileChooser(s_lastDirectory);
		// Only the current type validator's filters are offered; there is no all-files filter.
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setDialogTitle("Add file");

		ApplicationValidator validator = ApplicationValidatorFactory.getValidator((ApplicationType) m_type.getSelectedItem());
		for(FileFilter filter:validator.getAcceptedFileTypes()){
			fileChooser.addChoosableFileFilter(filter);
		}

		fileChooser.setFileSelectionMode(validator.allowFolders()?JFileChooser.FILES_AND_DIRECTORIES:JFileChooser.FILES_ONLY);		
		int result = fileChooser.showDialog(this, Messages.MSG_COMPONENT_ADD);
		if(result == JFileChooser.APPROVE_OPTION){
			// Remembers the parent of the primary selected file for the next chooser.
			s_lastDirectory = fileChooser.getSelectedFile().getParent();
			File[] selectedFiles = fileChooser.getSelectedFiles();
			if(selectedFiles != null && selectedFiles.length > 0){
				DefaultListModel listModel = (DefaultListModel) m_files.getModel();
				for(File file:selectedFiles){
					// Paths already in the list are skipped, so adding the same file again does
					// not duplicate it.
					if(!alreadyAdded(file)){
						listModel.addElement(file);
					}
				}
			}
		}
		// Runs even when the chooser is cancelled, so the messages stay in step with the list.
		revalidateApplication();
	}

	/**
	 * Compares absolute paths ignoring case, so "C:\A.apk" and "c:\a.apk" count as the same file;
	 * the scan is linear over the list.
	 */
	private boolean alreadyAdded(File file){
		String path = file.getAbsolutePath();
		DefaultListModel listModel = (DefaultListModel) m_files.getModel();
		for(int i = 0;i < listModel.getSize();i++){
			String possibleMatch = ((File)listModel.get(i)).getAbsolutePath();
			if(path.equalsIgnoreCase(possibleMatch)){
				return true;
			}
		}

		return false;
	}

	private void removeFiles(Collection<File> files){
		DefaultListModel listModel = (DefaultListModel) m_files.getModel();
		for(File file:files){
			listModel.removeElement(file);
		}
		revalidateApplication();
	}

	/**
	 * Checks run in a fixed order: name, then version, then the class ID for BREWMP. The first
	 * failure sets an error, disables OK and returns. The file checks only set warnings, except
	 * the size limit, which sets an error and disables OK.
	 */
	private void revalidateApplication(){
		String name = m_name.getText();
		if(name != null && name.length() > 0){
			if(m_version.getText().isEmpty()){
				setError(Messages.MSG_COMPONENT_NO_VERSION_SPECIFIED);
				m_okButton.setEnabled(false);
				return;
			}
			if(m_type.getSelectedItem() == ApplicationType.BREWMP){
				String cid = m_cid.getText();

				if(cid != null && cid.length() > 0 && isValidCID(cid)){
					setError(null);
					m_okButton.setEnabled(true);
				}
				else{
					setError("No Class ID or Invalid Class ID specified.  The id should be a hex string ie 0x0010F3DC.");
					m_okButton.setEnabled(false);
					return;
				}
			}else{
				setError(null);
				m_okButton.setEnabled(true);
			}

			ApplicationValidator validator = ApplicationValidatorFactory.getValidator((ApplicationType) m_type.getSelectedItem());
			Collection<File> files = getFiles();
				boolean hasWrongTypeFiles = hasWrongTypeFiles(validator, files);

				// A file of the wrong type only raises a warning, so OK stays enabled.
				if(hasWrongTypeFiles){
					setWarning("Selected application type does not support some of added files");
				}
				else if(files.size() >= validator.getMinumumFileCount()){
					boolean underSizeLimit = validator.isUnderSizeLimit(files);
					
					if (!underSizeLimit) {
						setError("App size should be under 100 MB");
						m_okButton.setEnabled(false);
						return;
					}
					
					// The validator's result is used directly as the warning text.
					String validationResult = validator.validate(files, name);
					setWarning(validationResult);
				}
				else{
					setWarning(null);
				}
		}
		else{
			setError(Messages.MSG_COMPONENT_NO_NAME_SPECIFIED);
			m_okButton.setEnabled(false);
		}
	}

	/**
	 * Counts the files accepted by at least one filter; the break stops a file from being counted
	 * twice. Example: three files with two accepted gives 2 < 3, which is true. An empty list
	 * gives 0 < 0, which is false.
	 */
	private boolean hasWrongTypeFiles(ApplicationValidator validator, Collection<File> files){
		Collection<FileFilter> filters = validator.getAcceptedFileTypes();
		int acceptedFiles = 0;
		for(File file:files){
			for(FileFilter filter:filters){
				if(filter.accept(file)){
					acceptedFiles++;
					break;
				}
			}
		}
		return acceptedFiles < files.size();
	}

	private static class FileRenderer extends DefaultListCellRenderer{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel result = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if(value instanceof File){
				File file = (File)value;
				// Shows only the file name, after a leading space; colours and selection come from
				// the default renderer.
				result.setText(" "+file.getName());
			}
			return result;
		}
	}

	/**
	 * Needs a lowercase "0x" prefix followed by text that parses as a base-16 int. "0x0010F3DC"
	 * passes. "0X10", a bare "0x" (which parses as empty) and values above 0x7FFFFFFF such as
	 * "0xFFFFFFFF" throw or fail the prefix check, so they return false.
	 */
	private boolean isValidCID(String cid){
		boolean result = false;

		if(cid.startsWith("0x")){
			String subCidStr = cid.substring(2);

			try{
				@SuppressWarnings("unused")
				int subCid = Integer.parseInt(subCidStr, 16);
				result = true;
			}
			catch(NumberFormatException nfe){
				result = false;
			}

		}

		return result;
	}
}
