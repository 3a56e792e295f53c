/*
 * Builds a Swing page for editing a pick command: a read-only text field with the chosen picker
 * values, one combo box per picker wheel, an object ID area, a snapshot button and an embedded
 * device layout view. Clicking a frame in the layout view sets the object ID and, when it names a
 * UIPickerView, fetches the wheel values from the device and rebuilds the combo boxes. Choosing a
 * combo item rewrites the text field, and its document listener copies the text and object ID into
 * the PickData command. initData either redraws stored device XML or requests a live screen.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDevicePickValues;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.script.commands.element.PickData;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class QTPPickDataPage<T extends QTPPickDataModel> extends QTPAbstractObjectPage {
	private static final long serialVersionUID = 1L;
	boolean m_readOnly = false;
	
	private final PickData m_pickData;
	private final JPanel m_panelBordered = new JPanel();
	private final JPanel m_panelPickerValues = new JPanel();
	private final JLabel m_labelTextToEnter = new JLabel("Data to Pick:");
	private final JTextField m_textFieldWheelsValue = new JTextField();
	private final JLabel m_labelErrorMessage = new JLabel();
	private final JButton m_updateScreen = new JButton();
	private final JLabel m_labelObjectId = new JLabel("Object ID:");
	private final JTextArea m_idDescription = new JTextArea("--",1,100);
	/**
	 * Wheel-values format: wheel sets are split on "---", each set splits on "--" into its
	 * comma-separated values and its current value, so "1,2--2---a,b--b" describes two wheels
	 * currently at "2" and "b".
	 */
	public final static String PICKER_WHEEL_VALUES_SET_DELIMITER = "---";
	public final static String PICKER_CURRENT_VALUE_DELIMITER = "--";
	public final static String PICKER_VALUES_DELIMITER = ",";
	/**
	 * Holds the JComboBox of each wheel in wheel order; it is emptied and rebuilt by
	 * createPickerWheelComboBoxes and read by createDataValueFromComboBoxes.
	 */
	protected List m_pickerWheelComboBoxes = new ArrayList();
	/**
	 * Filter list given to the layout view, so only UIPickerView objects are offered there.
	 */
	private final List<String> m_showObjectsList = new ArrayList<String>(2);
	
	public QTPPickDataPage(QTPPickDataModel qtpPickDataModel) {
		super(qtpPickDataModel);

		m_pickData = (PickData)qtpPickDataModel.getObjectCommand();
		
		initUI();
		initListeners();
	}	
	
	@Override
	public void domDialogInit() {
		// Nothing to do
	}
	
	private void initUI() {
		m_showObjectsList.add("UIPickerView");

		m_updateScreen.setEnabled(false);
		m_updateScreen.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
		m_updateScreen.setToolTipText("Update object view");
		
		m_panelBordered.setLayout(new MigLayout("","[][][]","1[][][]1"));
		m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));
		m_panelBordered.add(m_labelTextToEnter,"gap left 7, split 2");
		m_panelBordered.add(m_textFieldWheelsValue,"gap left 7, align left ,width 125!, wrap");
		m_textFieldWheelsValue.setBorder(BorderFactory.createEmptyBorder());
		m_textFieldWheelsValue.setEnabled(false);
		m_textFieldWheelsValue.setEditable(false);
		
		m_panelPickerValues.setLayout(new MigLayout("","[][][]","1[]1"));
		m_panelBordered.add(m_panelPickerValues, "span 3, align left, gap bottom 5 ,gap top 5, wrap, hidemode 3");
		
		m_panelBordered.add(m_updateScreen, "shrink, align left, split 3");	
		m_panelBordered.add(m_labelObjectId,"gap left 7");
		m_panelBordered.add(m_idDescription,"wrap");
		m_idDescription.setLineWrap(false);
		m_idDescription.setEnabled(false);
		m_idDescription.setEditable(false);

		// When a device is selected, the page gets one more row constraint.
		setLayout(new MigLayout("","[]", ((QTPAbstractObjectModel)m_commandModel).getSelectedDeviceIF() != null ? "1[]1[][]" : "1[]1[]"));
		add(m_panelBordered, "newline, left, growx, wrap");			
	
		ComponentUtils.makeWhiteRecurse(this);
		
		initDevicePanel();
		
		m_labelErrorMessage.setForeground(Color.red);
		add(m_labelErrorMessage,"center, span 3");
		
		// The layout view can be null, so every use of it in initUI and initData is guarded.
		if(m_viewDeviceLayout != null) {
			m_viewDeviceLayout.setPauseState(true);
			m_viewDeviceLayout.showFilterButton(false);
		}		
	}
	
	/**
	 * Replaces all wheel boxes with new ones built from the wheel-values string and writes the
	 * selected items joined by "; " into the text field, e.g. "1,2--2---a,b--b" gives two boxes
	 * and the text "2; b". The first box gets a wider left gap than the rest.
	 */
	protected void createPickerWheelComboBoxes(String pickerWheelValues){
		cleanComboBoxes();
		String[] aCbValues = pickerWheelValues.split(PICKER_WHEEL_VALUES_SET_DELIMITER);
		StringBuffer textFieldValue = new StringBuffer("");
		for (int i = 0; i < aCbValues.length; i++){
			JComboBox comboBox = new JComboBox();
			m_pickerWheelComboBoxes.add(comboBox);
			if (i == 0)
				m_panelPickerValues.add(comboBox, "gap right 7, gap left 65, hidemode 3");
			else
				m_panelPickerValues.add(comboBox, "gap right 7, gap left 5, hidemode 3");
			populatePickerWheelComboBox(comboBox,aCbValues[i]);
			handleFirstComboBoxValue(textFieldValue, i);
			// Never null here, because populatePickerWheelComboBox always adds at least one item
			// and selects one.
			textFieldValue.append(comboBox.getSelectedItem().toString());
		}
		// Update the text field values
		m_textFieldWheelsValue.setText(textFieldValue.toString());
	}
	
	/**
	 * Rebuilds the text field from the current selections in the same "; " format; setting the
	 * text triggers the document listener, which saves.
	 */
	protected void createDataValueFromComboBoxes(){
		StringBuilder tempValue = new StringBuilder("");
		for (int i = 0; i < m_pickerWheelComboBoxes.size(); i++) {
			JComboBox cb = (JComboBox) m_pickerWheelComboBoxes.get(i);
			// Separator when concatenating each set of values
			if (i != 0)
				tempValue.append("; ");
			tempValue.append(cb.getSelectedItem().toString());
		}
		// Update the text field values
		m_textFieldWheelsValue.setText(tempValue.toString());
	}
	
	/**
	 * Puts the separator before every wheel after the first; subclasses can override it to change
	 * the joining.
	 */
	protected void handleFirstComboBoxValue(StringBuffer textFieldValue, int i) {
		// Only with the second set of values - The concatenating value should look similar to this: 1001; 10/10/2012
		if (i != 0)
			textFieldValue.append("; ");
	}

	/**
	 * Listeners are removed before the items so that clearing a discarded box cannot reach
	 * comboBoxActionListener and rewrite the text field.
	 */
	protected void cleanComboBoxes(){
		for (int i = 0; i < m_pickerWheelComboBoxes.size(); i++) {
			JComboBox comboBox = (JComboBox) m_pickerWheelComboBoxes.get(i);
			ActionListener[] actionListeners = comboBox.getActionListeners();
			for (int j = 0; j < actionListeners.length; j++){
				comboBox.removeActionListener(actionListeners[j]);				
			}
			m_panelPickerValues.remove(comboBox);
			comboBox.removeAllItems();		
		}	
		m_pickerWheelComboBoxes.clear();
		m_panelPickerValues.validate();
		m_panelPickerValues.repaint();		
	}
		
	/**
	 * One listener shared by all wheel boxes: a user selection rewrites the text field (which
	 * saves through the document listener) and then notifies content-change listeners.
	 */
	ActionListener comboBoxActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			createDataValueFromComboBoxes();
			fireContentChanged(m_commandModel);
		}
	};
	
	protected void populatePickerWheelComboBox(JComboBox cb, String wheelValue) {
		String[] valuesAndCurrentValue = wheelValue.split(PICKER_CURRENT_VALUE_DELIMITER);
		String valuesString = valuesAndCurrentValue[0];
		// Each set must contain "--"; otherwise this index fails with an exception, which
		// getPickerValues catches by clearing the boxes and showing an error.
		String currentValue = valuesAndCurrentValue[1];
		// A current value of "Today", in any case, is replaced by today's date in the device date
		// format before matching.
		if ("Today".equalsIgnoreCase(currentValue))
			currentValue = OnDevicePickValues.getTodayInDateFormat();
		String[] values = valuesString.split(PICKER_VALUES_DELIMITER);
		int indexOfCurrentValue = -1;
		for (int i = 0; i < values.length; i++) {
			String item = values[i].trim();
			cb.addItem(item);
			// This is a prefix match, and the longest matching item wins. With items "1,10" and
			// current "10", index 1 is selected. With no match, the first item is selected.
			if (currentValue.trim().startsWith(item)
					&& (indexOfCurrentValue < 0 || item.length() >= values[indexOfCurrentValue].trim().length())){
				indexOfCurrentValue = i;
			}
		}
		if (indexOfCurrentValue < 0)
			indexOfCurrentValue = 0;
		// The selection is made before the listener is attached, so filling a box does not count
		// as a user change.
		cb.setSelectedIndex(indexOfCurrentValue);
		cb.addActionListener(comboBoxActionListener);
	}

	/**
	 * Only the object ID is taken; text and index are ignored.
	 */
	@Override
	public void setChildData(String text, int index, String objectID) {
		m_idDescription.setText(objectID);
	}
	
	@Override
	public void createDeviceLayoutCallBack() {
		m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(m_labelErrorMessage), busyPanel);
	}

	/**
	 * Setting the text field here fires the document listener, but save writes nothing new because
	 * it only stores values that differ.
	 */
	@Override
	protected void initData() {
		m_idDescription.setText(m_pickData.getDeviceObjectId());
		m_idDescription.setToolTipText(m_pickData.getDeviceObjectId());
		m_textFieldWheelsValue.setText(m_pickData.getPickerWheelValues());

		// Pause device 
		if(m_viewDeviceLayout != null) {
			m_viewDeviceLayout.setPauseState(true);
			// With stored XML the screen is redrawn offline and the stored object is reselected
			// even if drawing throws; without it a live screen is requested.
			if ((m_pickData.getDeviceXMLString() != null) && (!m_pickData.getDeviceXMLString().isEmpty())){
				// Update the view
				try {
					m_viewDeviceLayout.setXml(m_pickData.getDeviceXMLString());
					// false means wheel values are refetched only if the text field is empty.
					setPickerSpecificSettingsForDeviceLayoutView(false);
				} catch (Exception e) {
					Log.error(e);
				}
				// Update ObjectID after drawing graphics
				m_viewDeviceLayout.setSelectedLFrame(m_pickData.getDeviceObjectId());
			}
			else{
				updateDeviceScreenUI();
			}
		}		
	}
	
	/**
	 * The object ID is split on commas and needs at least three tokens; the third is the
	 * identifier passed to the device, e.g. "a,b,c" sends "c". With fewer tokens nothing changes
	 * and the old boxes stay.
	 */
	protected void getPickerValues(){
		String objectId = m_idDescription.getText();
		
		String[] tokens = objectId.split(",");
		if (tokens.length > 2){
			try {
				StringBuilder pickerWheelValues = new StringBuilder();
				OnDevicePickValues.getInstance().getPickerWheelValues(
						"UIPicker", tokens[2], deviceIF, pickerWheelValues);
				createPickerWheelComboBoxes(pickerWheelValues.toString());
			} catch (Exception e1) {
				Log.error(e1);
				cleanComboBoxes();
				m_labelErrorMessage.setText("Failed to read the picker values");
			}
		}
	}
	
	/**
	 * Stores the layout XML in the command only when it differs from the stored copy.
	 */
	protected void saveScreen(){
    	String xml =  m_viewDeviceLayout.getXml();
		if (!xml.equals(m_pickData.getDeviceXMLString())) {
			m_pickData.setDeviceXMLString(xml);
		}		
	}
		
	/**
	 * Every edit of the text field, including programmatic setText calls, saves the picker values
	 * and object ID without the layout XML.
	 */
	private void initListeners() {	
		m_textFieldWheelsValue.getDocument().addDocumentListener(new DocumentListener() {
			@Override public void removeUpdate(DocumentEvent e) {
				save(false);
			}
			@Override public void insertUpdate(DocumentEvent e) {
				save(false);
			}
			@Override public void changedUpdate(DocumentEvent e) {
				save(false);
			}
		});
		
	    m_updateScreen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateDeviceScreenUI();
				fireContentChanged(m_commandModel);
			}
		});
		
	}
	@Override
	protected void updateDeviceScreenUI() {
		m_labelErrorMessage.setText(null);
		repaint();
		m_updateScreen.setEnabled(false);
		m_viewDeviceLayout.updateDeviceScreenUI();
	}	
	
	/**
	 * Values are written only when they differ from the command's; the layout XML is written only
	 * when shouldSaveLayout is true, as on a frame click.
	 */
	protected void save(boolean shouldSaveLayout){
		// Picker Data
		String text = m_textFieldWheelsValue.getText();
		if(!text.contentEquals(m_pickData.getPickerWheelValues())) {
			m_pickData.setPickerWheelValues(text);		
		}
		//Device Object ID
		String objectId = m_idDescription.getText();
		if(!objectId.contentEquals(m_pickData.getDeviceObjectId())) {
			m_pickData.setDeviceObjectId(objectId);
		}
		if (shouldSaveLayout)
			m_pickData.setDeviceXMLString(m_viewDeviceLayout.getXml());		
	}

	public void handleEditMode() {
		// Nothing to be done
	}	
    
    private void updateDeviceView() {
    	if(m_viewDeviceLayout != null) {
	    	m_viewDeviceLayout.setSelectedLFrame(m_idDescription.getText());
    	}
    }
    
    /**
     * Feeds layout-view events back into the page: errors go to the error label, a clicked frame
     * becomes the object ID and is saved with the layout, and a received screen is stored and
     * rescanned for a picker.
     */
    private class DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks {
    	private final JLabel errorLabel;
    	
		public DeviceLayoutCallbacks(JLabel errorLabel) {
			this.errorLabel = errorLabel;
		}

		@Override
		public void calledOnErrorStateChange(String errorMessage) {
			errorLabel.setText(errorMessage);
		}

		@Override
		public void frameWasClicked(String lFrameString, LFrame frame, Vector<LFrame> items) {	
			m_viewDeviceLayout.setPauseState(true);
			m_idDescription.setText(lFrameString);			
			m_idDescription.setToolTipText(lFrameString);
			m_viewDeviceLayout.setSelectedLFrame(lFrameString);	
			if (m_idDescription.getText().contains("UIPickerView"))
				getPickerValues();
			// Passes true so the current layout XML is stored with the chosen object.
			save(true);
		}

		@Override
		public void xmlReceived() {
			// Xml was received and drawn inside the widget 
			m_updateScreen.setEnabled(true);
			saveScreen();
			// true forces the wheel values to be fetched again for the new screen.
			setPickerSpecificSettingsForDeviceLayoutView(true);			
		}
    }
    
    @Override
    public String getPageName() {
        return Messages.MSG_COMPONENT_EXECUTE_ACTION;
    }
    
    /**
     * Restricts the view to UIPickerView, selects one picker frame and shows its frame string as
     * the object ID; wheel values are fetched when valuesAreNew is true or the text field is
     * empty.
     */
    protected void setPickerSpecificSettingsForDeviceLayoutView(boolean valuesAreNew) {
		m_viewDeviceLayout.setFilterComboBoxList(m_showObjectsList);
		m_viewDeviceLayout.setSelectedText("UIPickerView", 1);
		String frameString = m_viewDeviceLayout.getFrameString("UIPickerView", 1);
		m_idDescription.setText(frameString);
		String pickerWheelValues = m_textFieldWheelsValue.getText();
		if(valuesAreNew || StringUtils.isEmpty(pickerWheelValues)) {
			getPickerValues();
		}
    }
}
