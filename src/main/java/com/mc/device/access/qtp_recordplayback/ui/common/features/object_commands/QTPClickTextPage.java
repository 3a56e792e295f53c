/*
 * Edits a ClickText command inside a Swing page. The user picks a target either by visible text
 * plus an occurrence index, or by an object ID taken from a frame clicked in the device layout
 * view, and also sets description matching and scroll options. The command is held in m_clickText
 * and edited in place: initData copies it into the fields and save copies the fields back. Frame
 * clicks arrive through DeviceLayoutCallbacks, which fill the fields. Every text or index edit
 * re-highlights the matching frame and fires a content change so the owning panel can update its
 * buttons.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLayoutService;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.script.commands.element.ClickText;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("serial")
public class QTPClickTextPage<T extends QTPClickTextModel> extends
QTPAbstractObjectPage {

	/**
	 * Command taken from the model in the constructor; initData reads it, and save and saveScreen
	 * write to it.
	 */
	private ClickText m_clickText;

	private final JPanel m_panelBordered = new JPanel();
	private final JTextField m_textFieldTextToClick = new JTextField();
	private final JLabel m_labelIndex = new JLabel("Index");
	private final IntegerTextField m_textFieldIndex = new IntegerTextField(1, false);
	private JRadioButton m_useObjectID =  new JRadioButton("Use Object ID");
	private JRadioButton m_useText = new JRadioButton("Use Text");
	/**
	 * Holds the XPath of the last clicked frame; it is disabled and read-only, so only
	 * frameWasClicked, setChildData, initData and updateDeviceScreenUI change it.
	 */
	private JTextField textFieldObjectID = new JTextField();
	protected JCheckBox m_useDescription = new JCheckBox("Use Description");
	
	public QTPClickTextPage(
			final QTPClickTextModel qtpClickTextModel) 
	{
		super(qtpClickTextModel);
		// Assumes the model's command is a ClickText; any other type throws ClassCastException
		// here.
		m_clickText = (ClickText) qtpClickTextModel.getObjectCommand();

		initUI();
		initListeners();
	}
	@Override
	public void setChildData(String toClick, int indexText, String objectID ) {
    	m_textFieldTextToClick.setText(toClick);
    	m_textFieldIndex.setText(indexText+""); 
    	textFieldObjectID.setText(objectID);
		
	}
	
	@Override
	public void domDialogInit(){
		 try {
			String xml;
			xml = m_clickText.getDeviceXMLString();
			if(xml == null || xml.isEmpty()){
				xml = m_viewDeviceLayout.getXml();
			}
			 

			 
				try {
					if(StringUtils.isBlank(m_clickText.getObjectToClick())){
						int i=0;
						// An empty index field passes 0 and "3" passes 3; a non-numeric value
						// makes parseInt throw, which the inner catch logs, so no dialog opens.
						if(!m_textFieldIndex.getText().isEmpty()){
							i = Integer.parseInt(m_textFieldIndex.getText());
						}
						helperObjectTreeDialog.createDOMDialog(
								
								xml, 
								m_textFieldTextToClick.getText(), 
								i);
					} else {
						
						helperObjectTreeDialog.createDOMDialog(
								xml, 
								textFieldObjectID.getText(), 
								0);
						
					}
				} catch (Exception e) {
					Log.error(e);
				}
			
		}catch (Exception e) {
			Log.error(e);
		}
	}
	
	private void initUI() {
		// Grouping makes the two radio buttons mutually exclusive; initData then selects one of
		// them.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(m_useObjectID);
		buttonGroup.add(m_useText);
		m_textFieldIndex.setStartFromOne(true);
		m_updateScreen.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
		m_updateScreen.setToolTipText("Update object view");

		initScrollFieldsPanel();

		m_panelBordered.setLayout(new MigLayout("", "[][][]", "1[][][]1"));
		m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));
		m_panelBordered.add(m_useText, "gap left 7");
		m_panelBordered.add(m_textFieldTextToClick, "width 135!, wrap");
		m_panelBordered.add(m_labelIndex, "gap left 7");
		m_panelBordered.add(m_textFieldIndex, "width 135!, wrap");
		
		Box hb = Box.createHorizontalBox();
		hb.add(m_useObjectID);
		hb.add(Box.createHorizontalStrut(28));
		
		textFieldObjectID.setPreferredSize(new Dimension(137, 30));
		textFieldObjectID.setEnabled(false);
		textFieldObjectID.setEditable(false);
		hb.add(textFieldObjectID);
		
		m_panelBordered.add(hb, "gap left 7, wrap, span 3");
		m_panelBordered.add(m_useDescription, "gap left 7, wrap, span 3");
		
		m_panelBordered.add(m_panelScroll, "span 3, align left, wrap");
		
		// MigLayout Layout
		setLayout(new MigLayout("", "[]", ((QTPAbstractObjectModel)m_commandModel).getSelectedDeviceIF() != null ? "1[]1[][]" : "1[]1[]"));
		// The row constraints set just above add one extra row when the model has a selected
		// device.
		add(m_panelBordered, "newline, left, wmin 400, growx, wrap");
		ComponentUtils.makeWhiteRecurse(this);


		// UI at bottom
		initDevicePanel();
		m_labelErrorMessage.setForeground(Color.red);
		m_labelErrorMessage.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(m_labelErrorMessage, "center, span 3");

		
	}

	@Override
	protected void createDeviceLayoutCallBack() {
		// Passing this page's callbacks routes clicks, error messages and XML arrival in the
		// layout view to DeviceLayoutCallbacks.
		m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(), busyPanel);
	}

	@Override
	protected void initData() {
		// Marks the model as initializing while the fields are filled, because each setText below
		// fires the document listeners registered in initListeners; the flag is cleared at the
		// end.
		m_commandModel.setInitializing(true);
		m_textFieldTextToClick.setText(m_clickText.getTextToClick());
		// A stored object ID selects ID mode and makes the text and index fields non-editable;
		// otherwise text mode is selected.
		if(StringUtils.isNotBlank(m_clickText.getObjectToClick())){
			m_useObjectID.setSelected(true);
			m_textFieldIndex.setEditable(false);
			m_textFieldTextToClick.setEditable(false);
			textFieldObjectID.setText(m_clickText.getObjectToClick());
			m_useObjectID.setSelected(true);
		} else {
			m_useText.setSelected(true);
		}
		// A positive stored index is shown as a number; otherwise the stored raw string is shown,
		// so index 0 with string "" leaves the field empty.
		if(m_clickText.getTextIndex() > 0){
			m_textFieldIndex.setText(m_clickText.getTextIndex()+"");
		} else {
			m_textFieldIndex.setText(m_clickText.getTextIndexString());
		}
		
		// Selects by position, so the combo's item order must match the scroll direction int
		// values.
		m_comboBoxScrollDirection.setSelectedIndex(m_clickText.getScrollDirection());
		// With no scrolling the size has no use, so its combo is disabled.
		if(m_clickText.getScrollDirection() == OnDeviceScroll.ScrollDirection.NONE.intVal){
			m_comboBoxScrollSize.setEnabled(false);
		}
		m_comboBoxScrollSize.setSelectedItem(OnDeviceScroll.ScrollSize.fromIntDisplayCompatible(m_clickText.getScrollSize()));
		
		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.setPauseState(true);
			// With stored text the saved layout XML is shown; with empty text the screen is
			// refreshed, which also clears the selection fields.
			if(!m_clickText.getTextToClick().isEmpty()){
				// device layout
				try {
					m_viewDeviceLayout.setXml(m_clickText.getDeviceXMLString());
				} catch (Exception e) {
					Log.error(e);
				}
			}else{
				// device screen
				try {
					updateDeviceScreenUI();
				} catch (Exception e) {
					Log.error(e);
				}
			}
		}
		m_useDescription.setSelected(m_clickText.getUseDescription());
		// Applies the restored checkbox state to the page's description mode.
		setUseDescription(m_useDescription.isSelected());

		
		
		m_commandModel.setInitializing(false);
	}
	
	@Override
	protected void updateDeviceScreenUI()
	{
		// After the base refresh the old selection no longer matches the new screen, so the fields
		// are cleared. Clearing the text and index fires their listeners, and getTextIndex then
		// reads the empty index as 1.
		super.updateDeviceScreenUI();
		
		// Clear the selection fields after refreshing the screen
		m_textFieldTextToClick.setText("");
		m_textFieldIndex.setText("");
		textFieldObjectID.setText("");
	}
	
	/**
	 * Copies the layout view's XML into the command only when it differs from the stored one.
	 */
	protected void saveScreen(){
		String newXML = m_viewDeviceLayout.getXml();
		String oldXML = m_clickText.getDeviceXMLString();
		if(!newXML.equals(oldXML)){
			m_clickText.setDeviceXMLString(newXML);
		}
	}

	private void initListeners() {
		m_updateScreen.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Refreshes first, then stores the new XML at once so the command matches the
				// screen shown, then notifies the panel.
				updateDeviceScreenUI();
				saveScreen();
				fireContentChanged(m_commandModel);
			}
		});

		// Any change to the target text re-highlights the frame and reports a content change.
		m_textFieldTextToClick.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent arg0) {
				updateDeviceView();
				fireContentChanged(m_commandModel);
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				updateDeviceView();
				fireContentChanged(m_commandModel);
			}

			@Override
			public void changedUpdate(DocumentEvent arg0) {
				updateDeviceView();
				fireContentChanged(m_commandModel);
			}
		});
		m_textFieldIndex.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent arg0) {
				updateDeviceView();
				fireContentChanged(m_commandModel);
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				updateDeviceView();
				fireContentChanged(m_commandModel);
			}

			@Override
			public void changedUpdate(DocumentEvent arg0) {
				updateDeviceView();
				fireContentChanged(m_commandModel);
			}
		});

		// Typed keys also trigger the highlight and content change, on top of the document
		// listeners.
		m_textFieldTextToClick.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				updateDeviceView();
				fireContentChanged(m_commandModel);
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		m_textFieldIndex.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				updateDeviceView();
				fireContentChanged(m_commandModel);
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		
		initScrollComboBoxes();

		// A second listener on the index field reports only a content change.
		m_textFieldIndex.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent arg0) {
				fireContentChanged(m_commandModel);
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				fireContentChanged(m_commandModel);
			}

			@Override
			public void changedUpdate(DocumentEvent arg0) {
				fireContentChanged(m_commandModel);
			}
		});
		
		m_useText.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				handleRadioButtons();
			}
			
		});
		
		m_useObjectID.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				handleRadioButtons();
			}
			
		});
		
		m_useDescription.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Applies the checkbox to the page's description mode, then notifies the panel.
				setUseDescription(m_useDescription.isSelected());
				fireContentChanged(m_commandModel);
			}
			
		});
	}
	/**
	 * Object ID mode disables the text and index fields without changing their editability, unlike
	 * initData; text mode enables them again.
	 */
	protected void handleRadioButtons(){
		if(m_useObjectID.isSelected()){
			m_textFieldIndex.setEnabled(false);
			m_textFieldTextToClick.setEnabled(false);
		}else{
			m_textFieldIndex.setEnabled(true);
			m_textFieldTextToClick.setEnabled(true);
		}
		fireContentChanged(m_commandModel);
	}

	/**
	 * Writes the fields back to the command, each value only when it changed. In object ID mode
	 * the XPath from the object ID field is stored as the text to click.
	 */
	public void save() {
		
		String newText;
		if(m_useText.isSelected()){
			newText = m_textFieldTextToClick.getText();
		}else{
			newText = textFieldObjectID.getText();
		}
		
		if(!newText.contentEquals(m_clickText.getTextToClick())){
			m_clickText.setTextToClick(newText);
		}
		
		OnDeviceScroll.ScrollDirection newScrollDirection = (OnDeviceScroll.ScrollDirection) m_comboBoxScrollDirection.getSelectedItem();
		// The casts require both scroll combos to hold ScrollDirection and ScrollSize items.
		if(newScrollDirection.intVal != m_clickText.getScrollDirection()){
			m_clickText.setScrollDirection(newScrollDirection.intVal);
		}
		
		OnDeviceScroll.ScrollSize newScrollSize = (OnDeviceScroll.ScrollSize) m_comboBoxScrollSize.getSelectedItem();
		if(newScrollSize.intVal != m_clickText.getScrollSize()){
			m_clickText.setScrollSize(newScrollSize.intVal);
		}	
		// Update the text index
		m_clickText.setTextIndex((getTextIndex()));
		// Both the parsed index and the raw string are stored. Because getTextIndex falls back to
		// 1, an empty field saves index 1 with string "", which initData later shows as 1.
		m_clickText.setTextIndexString((m_textFieldIndex.getText()));
		
		// Update the xml only if it's been changed
		String newXML = m_viewDeviceLayout.getXml();
		String oldXML = m_clickText.getDeviceXMLString();
		if(!newXML.equals(oldXML)){
			m_clickText.setDeviceXMLString(newXML);
		}
		
	
		m_clickText.setUseDescription(m_useDescription.isSelected());
	}

	/**
	 * Hides every control for choosing a new target and makes the layout view read-only; the
	 * description checkbox and scroll panel stay visible.
	 */
	public void handleEditMode() {
		
		m_textFieldTextToClick.setVisible(false);
		m_textFieldIndex.setVisible(false);
		
		
		m_useText.setVisible(false);
		m_useObjectID.setVisible(false);
		
		
		m_labelIndex.setVisible(false);
		m_viewDeviceLayout.setReadOnly(true);
		textFieldObjectID.setVisible(false);
		
		m_useText.setVisible(false);
		m_useObjectID.setVisible(false);
		
	}
	
	/**
	 * Parses the index field and returns 1 when it is empty or non-numeric, so "abc" gives 1 and
	 * "2" gives 2. Zero or negative numbers pass through unchanged.
	 */
	private int getTextIndex(){
		try{
			int index = Integer.parseInt(m_textFieldIndex.getText());
			return index;
		}
		catch(NumberFormatException e){
			return 1;
		}
	}
	
	/**
	 * Highlights the current target in the layout view, if one exists. The choice follows the
	 * command's stored object ID, not the radio buttons or the object ID field: a stored ID
	 * selects that frame, otherwise the frame matching the text field and parsed index is
	 * selected.
	 */
	private void updateDeviceView(){
		if(m_viewDeviceLayout != null){
			if(StringUtils.isNotBlank(m_clickText.getObjectToClick())){
				m_viewDeviceLayout.setSelectedLFrame(m_clickText.getObjectToClick());
			}else{
				m_viewDeviceLayout.setSelectedText(m_textFieldTextToClick.getText(), getTextIndex());
			}
			

		}
	}

	private class DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks
	{
		/**
		 * On a frame click, takes the frame's match text (honouring m_useDescriptionFlag) and its
		 * position among all frames with that text, pauses the view, and fills the text, object ID
		 * and index fields so that either targeting mode is ready. Setting the text and index
		 * fires their listeners, and the final updateDeviceView may replace the highlight with the
		 * one for the stored target.
		 */
		@Override
		public void frameWasClicked(String xPath, LFrame frameWithText, Vector<LFrame> allFrames)
		{
			String frameText = "";
			int frameIndex = 0;
			frameText = frameWithText.getTextForFrameMatching(m_useDescriptionFlag);
			frameIndex = OnDeviceLayoutService.indexOfFrameMatchingText(allFrames, frameWithText, frameText, m_useDescriptionFlag);
			 m_viewDeviceLayout.setPauseState(true);
			// set text fields
			m_textFieldTextToClick.setText(frameText);
			// update highlighting frame
			m_viewDeviceLayout.setSelectedLFrame(xPath);
			textFieldObjectID.setText(xPath);
			m_textFieldIndex.setText(frameIndex+"");
			updateDeviceView();
			

		}

		/**
		 * Shows the view's message, or its absence, in the error label.
		 */
		@Override
		public void calledOnErrorStateChange(String messageErrorOrTextOrNil)
		{
			m_labelErrorMessage.setText(messageErrorOrTextOrNil);
		}

		/**
		 * The screen can be refreshed again once layout XML has arrived.
		 */
		@Override
		public void xmlReceived()
		{
			m_updateScreen.setEnabled(true);
		}
	}

	@Override
	public String getPageName() {
		return Messages.MSG_COMPONENT_EXECUTE_ACTION;
	}


}
