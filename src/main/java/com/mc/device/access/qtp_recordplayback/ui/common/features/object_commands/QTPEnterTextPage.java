/*
 * Swing page for editing an EnterText command. It shows the text to type, the chosen device object
 * ID, scroll settings and advanced flags, next to a device layout view from which an object can be
 * picked. The constructor takes the EnterText command from the model, builds the layout and then
 * wires listeners. initData later copies the command's values into the widgets while the model is
 * flagged as initializing. Checkbox clicks, typed keys and text-field document edits all call
 * fireContentChanged, and save copies the widget state back into the command.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.script.commands.element.EnterText;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * The page is its own listener for checkboxes, keys and documents, so every kind of edit ends in
 * the same content-change notification.
 */
public class QTPEnterTextPage <T extends QTPEnterTextModel> extends QTPAbstractObjectPage
								implements KeyListener, DocumentListener, ActionListener  {
	
	/**
	 * The command being edited, taken from the model in the constructor; initData and
	 * domDialogInit read from it and save writes back to it.
	 */
	private EnterText m_enterText;
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Reached by clicks on the option checkboxes registered in initUI.
		fireContentChanged(m_commandModel);  
	}
	
	@Override
	public void keyTyped(KeyEvent ke) {
		// Typed keys notify here; document edits notify separately below.
		fireContentChanged(m_commandModel);
	}
	
	@Override
	public void keyPressed(KeyEvent ke) {
	}
	
	@Override
	public void keyReleased(KeyEvent ke) {
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		// Document events fire both for user edits and for setText calls, such as those in
		// initData and updateDeviceScreenUI.
		fireContentChanged(m_commandModel);
	}
	
	@Override
	public void removeUpdate(DocumentEvent e) {
		fireContentChanged(m_commandModel);
	}
	
	@Override
	public void changedUpdate(DocumentEvent e) {
		fireContentChanged(m_commandModel);
	}

	private final JPanel m_panelBordered = new JPanel();
	

	/**
	 * Read by getTextIndex, cleared by updateDeviceScreenUI and hidden by handleEditMode.
	 */
	private final JTextField m_textFieldIndex = new JTextField();

	private final JLabel m_labelTextToEnter = new JLabel("Text to Enter:");
	private final JTextField m_textFieldTextToEnter = new JTextField();

	private final JLabel m_labelObjectId = new JLabel("Object ID:");
	/**
	 * Disabled and not editable, so its text changes only through frame clicks, setChildData,
	 * initData or updateDeviceScreenUI; save stores that text as the device object ID.
	 */
	private final JTextArea m_idDescription = new JTextArea("--", 1, 100);

	
	private final JLabel m_labelPasswordField = new JLabel("Password Field");
	private final JLabel m_labelClearText = new JLabel("Clear Text First");
	private final JLabel m_labelClickToFocus = new JLabel("Click to focus");
	private final JCheckBox m_checkBoxPasswordField = new JCheckBox();
	private final JCheckBox m_checkBoxClearTextField = new JCheckBox();
	private final JCheckBox m_checkBoxClickToFocus = new JCheckBox();

	/**
	 * On click its state is passed to setUseDescription, and save writes it to the command.
	 */
	private final JCheckBox m_useDescription = new JCheckBox("Use Description");


	
	/**
	 * The cast throws ClassCastException unless the model's object command is an EnterText.
	 */
	public QTPEnterTextPage(QTPEnterTextModel qtpEnterTextModel) {
		super(qtpEnterTextModel);
		m_enterText = (EnterText) qtpEnterTextModel.getObjectCommand();
		initUI();
		initListeners();
	}
	
	
	private void initUI() {
		
		m_checkBoxPasswordField.addActionListener(this);
		m_checkBoxClearTextField.addActionListener(this);
		m_checkBoxClickToFocus.addActionListener(this);
		m_useDescription.addActionListener(this);
		
		m_updateScreen.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
		m_updateScreen.setToolTipText("Update object view");
		
		initScrollFieldsPanel();
		
		m_panelBordered.setLayout(new MigLayout("", "[][][]", "1[][][]1"));
		m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));
		
		m_panelBordered.setLayout(new MigLayout("", "[][][]", "1[][][]1"));
		m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));

		m_panelBordered.add(m_labelTextToEnter, "gap left 7");
		m_panelBordered.add(m_textFieldTextToEnter, "width 120!");
		
		m_panelBordered.add(m_labelObjectId, "newline, gap left 7");
		
		m_panelBordered.add(m_idDescription, "span 2, wrap");
		m_panelBordered.add(m_panelScroll, "span 3, align left, wrap");
		m_idDescription.setLineWrap(false);
		m_idDescription.setEnabled(false);
		m_idDescription.setEditable(false);
		
		JPanel panelAdvanced = new JPanel();
		panelAdvanced.setBorder(BorderFactory.createTitledBorder("Advanced Options"));
		panelAdvanced.setLayout(new MigLayout("", "[]5[]10[]5[]10[]5[]", "[]"));
		panelAdvanced.add(m_labelClearText, "");
		panelAdvanced.add(m_checkBoxClearTextField, "");
		panelAdvanced.add(m_labelClickToFocus, "");
		panelAdvanced.add(m_checkBoxClickToFocus, "");
		panelAdvanced.add(m_labelPasswordField, "");
		panelAdvanced.add(m_checkBoxPasswordField, "");
		m_useDescription.setHorizontalTextPosition(SwingConstants.LEFT);
		panelAdvanced.add(m_useDescription, "wrap");
		
		m_panelBordered.add(m_panelScroll, "span 3, align left, wrap");
		m_panelBordered.add(panelAdvanced, ", span 3, width 200, newline");

		// A third layout row is added only when deviceIF is non-null; initDevicePanel runs after
		// this layout is set.
		setLayout(new MigLayout("", "[]", deviceIF == null ? "1[]1[]" : "1[]1[][]"));
		add(m_panelBordered, "newline, left, wmin 400, growx, wrap");
		
		ComponentUtils.makeWhiteRecurse(this);
		
		initDevicePanel();
						
		// error message
		m_labelErrorMessage.setForeground(Color.red);
		m_labelErrorMessage.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(m_labelErrorMessage, "center, span 3");
		
	}


	@Override
	public void domDialogInit() {
		// Prefers the XML stored in the command and falls back to the live layout view's XML when
		// the stored one is null or empty; any failure is logged, not thrown.
		try {
			String xml = m_enterText.getDeviceXMLString();
			if (xml == null || xml.isEmpty()) {
				xml = m_viewDeviceLayout.getXml();
			}
			helperObjectTreeDialog.createDOMDialog(xml, m_idDescription.getText(), -1);
		} catch (Exception e1) {
			Log.error(e1);
		}
	}


	/**
	 * Only the ancestor ID string is used; the frame string and the text index are ignored.
	 */
	@Override
	public void setChildData(String lFrameString, int textIndex, String ancestorIDStrings) {
		m_idDescription.setText(ancestorIDStrings);	
	}
	

	@Override
	public void createDeviceLayoutCallBack() {
		// The callbacks object routes error messages, frame clicks and XML arrival from the view
		// back into this page.
		m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(), busyPanel);
	}
	
	
	@Override
	protected void initData() {
		
		// The flag stays set while the widgets are filled, because the setText and setSelected
		// calls below fire the listeners that call fireContentChanged.
		m_commandModel.setInitializing(true);
		
		// The box is checked if either stored flag is true; save then writes the single box value
		// to both flags.
		m_checkBoxPasswordField.setSelected(m_enterText.getisPasswordField() || m_enterText.getClearSecureField());
		m_checkBoxClearTextField.setSelected(m_enterText.getClearTextFirst());
		m_checkBoxClickToFocus.setSelected(m_enterText.getClickToFocus());
		
		m_textFieldTextToEnter.setText(m_enterText.getTextToEnter());
		
		m_idDescription.setText(m_enterText.getDeviceObjectId());
		m_idDescription.setToolTipText(m_enterText.getDeviceObjectId());
			
		m_comboBoxScrollDirection.setSelectedIndex(m_enterText.getScrollDirection());
		
		// A scroll size has no meaning without a direction, so the size box is disabled when the
		// direction is NONE.
		if (m_enterText.getScrollDirection() == OnDeviceScroll.ScrollDirection.NONE.intVal) {
			m_comboBoxScrollSize.setEnabled(false);
		}
		m_comboBoxScrollSize.setSelectedItem(OnDeviceScroll.ScrollSize.fromIntDisplayCompatible(m_enterText.getScrollSize()));
						
		// When no layout view exists, the device part is skipped and only the form fields are
		// filled.
		if (null != m_viewDeviceLayout) {
			m_viewDeviceLayout.setPauseState(true);
			// text already set: show the saved xml
			if (!m_enterText.getTextToEnter().isEmpty()) {
				try {
					m_viewDeviceLayout.setXml(m_enterText.getDeviceXMLString());
					
				} catch (Exception e1) {
					Log.error(e1);
				}
				
			// otherwise refresh the device screen
			} else {
				try {
					// With no stored text, a fresh screen is fetched instead; this also clears the
					// text, index and ID fields that were just filled.
					updateDeviceScreenUI();
				} catch (Exception e1) {
					Log.error(e1);
				}
			}
		}
		
		m_commandModel.setInitializing(false);
	}
	
	

	/**
	 * The command is written only when the XML differs.
	 */
	protected void saveScreen() {
		String xml = m_viewDeviceLayout.getXml();
		// Plain string equality, so a null stored XML counts as different and is replaced.
		if (!xml.equals(m_enterText.getDeviceXMLString())) {
			m_enterText.setDeviceXMLString(xml);
		}
	}
	

	private void initListeners() {	
		m_updateScreen.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The screen is refreshed first so that saveScreen then stores the new
					// screen's XML in the command.
					updateDeviceScreenUI();
					saveScreen();
					fireContentChanged(m_commandModel);
				}
			}
		);
		m_textFieldTextToEnter.getDocument().addDocumentListener(this);
		m_textFieldIndex.getDocument().addDocumentListener(this);

		m_textFieldTextToEnter.addKeyListener(this);
		m_textFieldIndex.addKeyListener(this);
		
		initScrollComboBoxes();
		
		m_textFieldIndex.getDocument().addDocumentListener(this);
		m_useDescription.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setUseDescription(m_useDescription.isSelected());
				fireContentChanged(m_commandModel);
			}
		});
	}

	@Override
	protected void updateDeviceScreenUI() {
		super.updateDeviceScreenUI();
		
		// After a refresh the text, index and ID fields are emptied; each setText also fires the
		// document listeners.
		m_textFieldTextToEnter.setText("");
		m_textFieldIndex.setText("");
		m_idDescription.setText("");
	}
	
	/**
	 * save command details
	 */
	public void save() {
		// Both password flags take the one checkbox value, matching the either-flag check in
		// initData.
		m_enterText.setisPasswordField(m_checkBoxPasswordField.isSelected());
		m_enterText.setClearSecureField(m_checkBoxPasswordField.isSelected());
		m_enterText.setClearTextFirst(m_checkBoxClearTextField.isSelected());
		m_enterText.setClickToFocus(m_checkBoxClickToFocus.isSelected());

		
		String text = m_textFieldTextToEnter.getText();
		// The setter is called only when the text actually changed.
		if (!text.contentEquals(m_enterText.getTextToEnter())) {
			m_enterText.setTextToEnter(text);
		}
		
		// The combo items must be ScrollDirection values, or the cast fails.
		OnDeviceScroll.ScrollDirection dir = (OnDeviceScroll.ScrollDirection) m_comboBoxScrollDirection.getSelectedItem();
		if (dir.intVal != m_enterText.getScrollDirection()) {
			m_enterText.setScrollDirection(dir.intVal);
		}
		
		OnDeviceScroll.ScrollSize size = (OnDeviceScroll.ScrollSize) m_comboBoxScrollSize.getSelectedItem();
		if (size.intVal != m_enterText.getScrollSize()) {
			m_enterText.setScrollSize(size.intVal);
		}
		
		String xml = m_viewDeviceLayout.getXml();
		if (!xml.equals(m_enterText.getDeviceXMLString())) {
			m_enterText.setDeviceXMLString(xml);
		}
		// The object ID and the description flag are written on every save, changed or not.
		m_enterText.setDeviceObjectId(m_idDescription.getText());
		m_enterText.setUseDescription(m_useDescription.isSelected());

	}
	
	/**
	 * Edit mode. Hide the text entry controls and make the device view read-only
	 */
	public void handleEditMode() {

		m_labelTextToEnter.setVisible(false);
		m_textFieldTextToEnter.setVisible(false);
		m_textFieldIndex.setVisible(false);
		
		m_viewDeviceLayout.setReadOnly(true);
		
	}
	

	/**
	 * Empty or non-numeric input gives 1: "" or "abc" returns 1, while "3" returns 3.
	 */
	private int getTextIndex()  {
		try {
			return Integer.parseInt(m_textFieldIndex.getText());
		} catch (NumberFormatException nfe) {
			return 1;
		} 
	}
	
	private void updateDeviceView() {
		if (m_viewDeviceLayout != null) {
			 // Highlights the frame whose ID matches the ID area's current text.
			 m_viewDeviceLayout.setSelectedLFrame(m_idDescription.getText());
		}
	}
	

	private class DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks {

		@Override
		public void calledOnErrorStateChange(String message) {
			m_labelErrorMessage.setText(message);
		}
		
		@Override
		public void frameWasClicked(String objectID, LFrame frame, Vector<LFrame> snapshotObjects) {
		
			// Pauses the view, then shows the clicked ID in the ID area and its tooltip and
			// highlights that frame.
			m_viewDeviceLayout.setPauseState(true);
			m_idDescription.setText(objectID);
			m_idDescription.setToolTipText(objectID);
			m_viewDeviceLayout.setSelectedLFrame(objectID);
		}


		@Override
		public void xmlReceived() {
			// The update button becomes usable once the view has received XML.
			m_updateScreen.setEnabled(true);
		}
	}

	@Override
	public String getPageName() {
		return Messages.MSG_COMPONENT_EXECUTE_ACTION;
	}
	


}
