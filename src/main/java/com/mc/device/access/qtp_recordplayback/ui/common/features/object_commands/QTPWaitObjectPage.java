package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPAbstractBasePanel;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLayoutService;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.script.commands.element.HelperWaitObject;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class QTPWaitObjectPage extends QTPAbstractBasePanel<QTPWaitObjectModel> implements KeyListener, DocumentListener, ActionListener, IObjectTreeInterface 
{
	private HelperWaitObject m_helperWaitObject;

	private final JPanel m_panelBordered = new JPanel();

	/// Create panel that allows scroll direction size amount
	protected final JPanel m_panelScroll = new JPanel();
	// Entries for the scroll direction and scroll size drop-downs
	private final Object[] m_scrollStringList = {OnDeviceScroll.ScrollDirection.NONE, OnDeviceScroll.ScrollDirection.DOWN, OnDeviceScroll.ScrollDirection.UP,
			OnDeviceScroll.ScrollDirection.LEFT, OnDeviceScroll.ScrollDirection.RIGHT};
	private final Object[] m_bigSmallStringList = OnDeviceScroll.ScrollSize.getDisplaySizes();

	private final JLabel m_labelTextToClick = new JLabel(Messages.MSG_COMPONENT_WAIT_TEXT);
	private final JTextField m_textFieldTextToClick = new JTextField();
	
	private final JLabel m_labelIndex = new JLabel("Index");
	private final IntegerTextField m_textFieldIndex = new IntegerTextField(1, false);
	
	private final JLabel m_labelUse = new JLabel("Use:");
	private final JLabel m_labelObjectId = new JLabel("Object ID:");
	
	private final JTextArea m_idDescription = new JTextArea("--",1,100);

	private final JRadioButton m_rdoTextObject = new JRadioButton("Object Text", true);
	private final JRadioButton m_rdoIdObject = new JRadioButton("Object ID");

	protected final JComboBox m_comboBoxScrollDirection = new JComboBox(m_scrollStringList);
	protected final JComboBox m_comboBoxScrollSize = new JComboBox(m_bigSmallStringList);
	// Add a place to draw the device view box
	private DeviceLayoutView m_viewDeviceLayout = null;
	private final JButton m_updateScreen = new JButton();
	private DeviceIF deviceIF = null;

	private final JLabel m_labelErrorMessage = new JLabel();
	protected JButton buttonObjectTree = new JButton("Object Tree");
	protected HelperObjectTreeDialog helperObjectTreeDialog;

	private class DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks
	{
		public void calledOnErrorStateChange( String err )
		{
			m_labelErrorMessage.setText(err);
		}

		public void frameWasClicked( String lFrameString, LFrame frame, Vector<LFrame> frameVector)
		{
			String text = frame.getTextForFrameMatching(m_useDescription.isSelected());
		
			// Pausing keeps mouse-over from replacing the selection just made.
			m_viewDeviceLayout.setPauseState(true);
			if(m_rdoTextObject.isSelected())
			{
			
				// The index counts only frames matching the same text, so it tells apart frames
				// that share a label.
				int index = OnDeviceLayoutService.indexOfFrameMatchingText(frameVector,frame,text,m_useDescription.isSelected());
				m_textFieldIndex.setText(index + "");
				m_textFieldTextToClick.setText(text);
				
			}
			else
			m_idDescription.setText(lFrameString);
			// Both the frame and the text selection are cleared before the clicked frame is
			// marked, so only that frame stays selected.
			m_viewDeviceLayout.setSelectedLFrame("");
			m_viewDeviceLayout.setSelectedText("",0);
			m_viewDeviceLayout.setSelectedLFrame(lFrameString);
			repaint();
	
		}


		public void xmlReceived()
		{
			// Re-enables the refresh button that updateDeviceScreenUI disabled, once the device
			// XML has arrived.
			m_updateScreen.setEnabled(true);

		}
		
		
	}
	// Checkbox for which method in Object Tree to use getDescription or getText
	private JCheckBox m_useDescription = new JCheckBox("Use Description");
	
	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		fireContentChanged(m_commandModel);
	}

	@Override
	public void keyTyped(KeyEvent keyEvent)
	{
		fireContentChanged(m_commandModel);
	}

	@Override
	public void keyPressed(KeyEvent keyEvent)
	{

	}

	@Override
	public void keyReleased(KeyEvent keyEvent)
	{

	}

	@Override
	public void insertUpdate(DocumentEvent documentEvent)
	{
		fireContentChanged(m_commandModel);
	}

	@Override
	public void removeUpdate(DocumentEvent documentEvent)
	{
		fireContentChanged(m_commandModel);
	}

	@Override
	public void changedUpdate(DocumentEvent documentEvent)
	{
		fireContentChanged(m_commandModel);
	}


	/**
	 * Constructor
	 */
	public QTPWaitObjectPage(QTPWaitObjectModel model)
	{
		// model already created
		super(model);

		m_helperWaitObject = model.getObjectCommand();

		initUI();
		initListeners();
	}
	
	/**
	 * The source is not used; the view is always reloaded from the command helper.
	 */
	protected void updateViewFromObject(Object source)
	{
        initData();
	}
	
	public void initialize()
	{
		updateViewFromObject(null);
	}
	


	/**
	 * With no device, the device view or the dialog helper is null, and in text mode a non-numeric
	 * index fails to parse (an empty one is 0). Each case throws, is logged here, and the dialog is
	 * not opened.
	 */
	@Override
	public void domDialogInit() 
	{
		try {
			
		String xml = m_viewDeviceLayout.getXml();
		String text = "";
		int index = 0;
		if(this.m_rdoIdObject.isSelected())
		{
			text = m_idDescription.getText();

		}else
		{
		 text = m_textFieldTextToClick.getText();
		 index = m_textFieldIndex.getText().isEmpty() ? 0 : Integer.parseInt(m_textFieldIndex.getText(), 10);
		}
		helperObjectTreeDialog.createDOMDialog(xml, text, index);
		}catch(Exception e)
		{
			Log.error(e);
		}
}

	/**
	 * Called back by the object tree dialog. The current radio choice decides whether the text and
	 * index or the XML string is taken; the rest is dropped.
	 */
	@Override
	public void setChildData(String text, int index, String xmltext) 
	{
		if(this.m_rdoTextObject.isSelected())
		{
		m_textFieldTextToClick.setText(text);	
		m_textFieldIndex.setText(Integer.toString(index, 10));

		}else
		{
		m_idDescription.setText(xmltext);
		}
	
	}



	/**
	 * Creates the panel and places elements
	 */
	private void initUI()
	{
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(m_rdoIdObject);
		buttonGroup.add(m_rdoTextObject);
		// The index is 1-based, and the field starts at 1.
		m_textFieldIndex.setStartFromOne(true);
		m_updateScreen.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
		m_updateScreen.setToolTipText("Update object view");
		m_panelBordered.setLayout(new MigLayout("", "[][][]", "1[][][]1"));
		m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));
		m_panelBordered.add(m_labelUse,"newline");
		m_panelBordered.add(m_rdoTextObject, "split 2");
		m_panelBordered.add(m_rdoIdObject, "wrap");
		// hidemode 3 makes the hidden text-mode fields take no space when Object ID is chosen.
		m_panelBordered.add(m_labelTextToClick, "newline, hidemode 3");
		m_panelBordered.add(m_textFieldTextToClick, "width 200!, wrap, hidemode 3");
		m_panelBordered.add(m_labelIndex, "hidemode 3");
		m_panelBordered.add(m_textFieldIndex, "width 200!, wrap, hidemode 3");
		m_panelBordered.add(m_labelObjectId, "newline");
		m_panelBordered.add(m_idDescription, "width 150");
		m_panelBordered.add(m_useDescription, "gap left 5 , wrap");
		
		m_idDescription.setLineWrap(false);
		// The ID field cannot be typed into. It is filled by a frame click or the object tree
		// dialog, and cleared on screen refresh.
		m_idDescription.setEnabled(false);
		m_idDescription.setEditable(false);

		initScrollFieldsPanel();

		m_panelBordered.add(m_panelScroll, "span 3, align left, wrap");
		// An extra row is reserved when a device view will be added
		setLayout(new MigLayout("", "[]",m_commandModel.getSelectedDeviceIF()!=null?"1[]1[][]":"1[]1[]"));

		add(m_panelBordered, "newline, left, wmin 400, growx, wrap");
		// Runs before the device view and error label are added, so those are not part of the
		// recursive pass.
		ComponentUtils.makeWhiteRecurse(this);

		initDevicePanel();
		m_labelErrorMessage.setForeground(Color.red);
		m_labelErrorMessage.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		add(m_labelErrorMessage,"center, span 3");

		
	}

	protected void initScrollFieldsPanel()
	{
		// Setup the screen scroll panel
		m_panelScroll.setLayout(new MigLayout("", "[][][]", "1[]1"));

		m_panelScroll.add(m_updateScreen, "shrink, align left");
		m_panelScroll.add(buttonObjectTree, "shrink, align left");
		m_panelScroll.add(m_comboBoxScrollDirection, "width 135!");
		m_panelScroll.add(m_comboBoxScrollSize, "gap right 7, gap left 5");

	}

	
	/**
	 * The device view and object tree dialog are created only when the model has a selected
	 * device. Otherwise both stay null and only the error label is shown. Methods that use them
	 * without a null check assume a device was found.
	 */
	protected void initDevicePanel()
	{
		deviceIF = m_commandModel.getSelectedDeviceIF();

		if(deviceIF != null)
		{
			createDeviceLayoutCallBack();

			m_viewDeviceLayout.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			JScrollPane jScrollPane1 = new JScrollPane(m_viewDeviceLayout);
			jScrollPane1.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			
			// Receives the Use Description state at construction, before initData loads the saved
			// value.
			helperObjectTreeDialog = new HelperObjectTreeDialog(m_viewDeviceLayout, 
					deviceIF,
					buttonObjectTree,
					this, m_commandModel, this,m_useDescription.isSelected());
			
			// add the deviceViewLayout set the cell to fill the remaining space
			add(jScrollPane1, "span 3, wrap");

		}
		else
		{
			m_labelErrorMessage.setText("Couldn't find device for this command in ClickTextPage.java");
		}
		
		// Block updates to UI while screen frames may be changing
		// so mouse over can't change UI while we are changing it
		if (m_viewDeviceLayout != null)
		{
			m_viewDeviceLayout.setPauseState(true);
		}
	}

	protected void createDeviceLayoutCallBack()
	{
		BusyPanel busy = new BusyPanel(true);
		busy.setBusyLabel("Loading");
		busy.setBusy(true);
		m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(), busy);
	}

	protected void initData()
	{
		// Load errors below are only logged, so the initializing flag is still cleared at the end.
		m_commandModel.setInitializing(true);
		if (m_viewDeviceLayout != null)
		{
			// Block updates to UI while screen frames may be changing
			// so mouse over can't change UI while we are changing it
			m_viewDeviceLayout.setPauseState(true);
			// This would be better if the object id could be mapped back to a frame
					if (!m_helperWaitObject.getObjectId().isEmpty())
					{
						// TODO: Find the previous settings of this frame
						try
						{
							m_viewDeviceLayout.setXml(m_helperWaitObject.getDeviceXMLString());
						}
						catch (Exception e)
						{
							Log.error(e);
						}
					}
					else
					{
						// The frame isn't defined yet, so refresh the device screen
						try
						{
							updateDeviceScreenUI();
						}
						catch (Exception e)
						{
							Log.error(e);
						}
					}
		}

		// A saved command (the model is in edit mode) shows what it holds, so a new save keeps it
		if (m_commandModel.isEditMode())
		{
			m_textFieldTextToClick.setText(m_commandModel.textField);
			m_textFieldIndex.setText(m_commandModel.textIndex);
			m_idDescription.setText(m_helperWaitObject.getObjectId());
			m_rdoTextObject.setSelected(m_commandModel.usingWaitText);
			m_rdoIdObject.setSelected(!m_commandModel.usingWaitText);
			m_comboBoxScrollDirection.setSelectedIndex(m_helperWaitObject.getScrollDirection());
			m_comboBoxScrollSize.setSelectedItem(OnDeviceScroll.ScrollSize.fromIntDisplayCompatible(m_helperWaitObject.getScrollSize()));
		}

		// JCheckBox.setSelected fires no ActionEvent, so the view's description mode is applied
		// explicitly on the next line rather than by the checkbox listener.
		m_useDescription.setSelected(m_helperWaitObject.getUseDescription());
		setUseDescription(m_useDescription.isSelected());
		
		m_commandModel.setInitializing(false);
	}

	public void setUseDescription(boolean value)
	{
		if (m_viewDeviceLayout != null)
		{
			m_viewDeviceLayout.showDescription(value);
			m_viewDeviceLayout.repaint();
		}
	}
	
	
	/**
	 * Update the device layout to the phone screen and reset the selection fields
	 */
	protected void updateDeviceScreenUI()
	{
		// Disable button until contents have been refreshed, otherwise
		// you might try to update X times in a row.  Probably not a big deal,
		// but could quickly redraw the screen with stale data for an extended amount of time.
		if (m_viewDeviceLayout == null)
		{
			return;
		}
		m_updateScreen.setEnabled(false);

		m_viewDeviceLayout.updateDeviceScreenUI();
		// Clearing values is okay here, because if updating, then the checked box has probably changed (added/removed) frames
		// and we'll be assigning the frame to a new value during the update function
		// NOTE: Possibly should rewrite method, but this is simplest for now
		m_textFieldTextToClick.setText("");
		// Scroll settings go back to no scroll with the small size.
		m_textFieldIndex.setText("");
		m_idDescription.setText("");
		m_comboBoxScrollDirection.setSelectedItem(OnDeviceScroll.ScrollDirection.NONE);
		m_comboBoxScrollSize.setSelectedItem(OnDeviceScroll.ScrollSize.SMALL_PIX);
	}

	protected void saveScreen()
	{
		if (m_viewDeviceLayout != null)
		{
			String xmlString = m_viewDeviceLayout.getXml();
			if(!xmlString.equals(m_helperWaitObject.getDeviceXMLString()))
			{
				m_helperWaitObject.setDeviceXMLString(xmlString);
			}
		}
		
		m_helperWaitObject.setObjectId(m_idDescription.getText());
		
		String text = m_textFieldTextToClick.getText();
		if(!text.contentEquals(m_helperWaitObject.getObjectId()))
		{
			m_helperWaitObject.setObjectId(text);
		}
		
		// The combo only holds ScrollDirection values, so the cast holds. The int value is what
		// the command stores.
		OnDeviceScroll.ScrollDirection scrollDirection =
				(OnDeviceScroll.ScrollDirection)m_comboBoxScrollDirection.getSelectedItem();
		m_helperWaitObject.setScrollDirection(scrollDirection.intVal);

		OnDeviceScroll.ScrollSize bigOrSmall = (OnDeviceScroll.ScrollSize)m_comboBoxScrollSize.getSelectedItem();
		if(bigOrSmall.intVal != m_helperWaitObject.getScrollSize())
		{
			m_helperWaitObject.setScrollSize(bigOrSmall.intVal);
		}
		
		
		m_commandModel.textField = m_textFieldTextToClick.getText();
		m_commandModel.textIndex = m_textFieldIndex.getText();
		m_commandModel.getObjectCommand().setObjectId(m_idDescription.getText());
		// In ID mode, the model's text and index are emptied so the saved command carries only the
		// object ID.
		if(m_rdoIdObject.isSelected()){
			m_commandModel.usingWaitText =false;
			m_commandModel.textIndex = "";
			m_commandModel.textField = "";

		}
		else{
			m_commandModel.usingWaitText =true;
		}
		m_helperWaitObject.setUseDescription(m_useDescription.isSelected());
		m_commandModel.saveData();
	}

	private void initListeners()
	{
		m_updateScreen.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				updateDeviceScreenUI();
				fireContentChanged(m_commandModel);
			}
		});
		
		// A ButtonGroup delivers the action only to the clicked button, so each radio listener
		// sets the visibility for both modes itself.
		m_rdoIdObject.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				m_textFieldTextToClick.setVisible(!m_rdoIdObject.isSelected());
				m_textFieldIndex.setVisible(!m_rdoIdObject.isSelected());
				m_labelTextToClick.setVisible(!m_rdoIdObject.isSelected());
				m_labelIndex.setVisible(!m_rdoIdObject.isSelected());
				m_idDescription.setVisible(!m_rdoTextObject.isSelected());
				if(!m_idDescription.getText().isEmpty()) {
					// Found when qtpClickImage selected, this blurs the screen into a solid gray.
					// These two lines reveal the drawing layer.
					m_viewDeviceLayout.setSelectedText("", 0);
					m_viewDeviceLayout.setSelectedLFrame(m_idDescription.getText());
				
					}

				
				fireContentChanged(m_commandModel);
			}
		});

		
		m_rdoTextObject.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				 
				 m_textFieldTextToClick.setVisible(m_rdoTextObject.isSelected());
				 m_textFieldIndex.setVisible(m_rdoTextObject.isSelected());
				 m_labelTextToClick.setVisible(m_rdoTextObject.isSelected());
				 m_labelIndex.setVisible(m_rdoTextObject.isSelected());
				 m_idDescription.setVisible(m_rdoTextObject.isSelected());
				
				// The text highlight is restored only when both fields are filled. A non-numeric
				// index is swallowed and leaves the view unchanged.
				if((!m_textFieldTextToClick.getText().isEmpty()) && (!m_textFieldIndex.getText().isEmpty())) {
					try {
					int p = Integer.parseInt(m_textFieldIndex.getText(), 10);
					m_viewDeviceLayout.setSelectedLFrame(null);
					m_viewDeviceLayout.setSelectedText(m_textFieldTextToClick.getText(), p);
					}catch(Exception e){}
					}


				
				fireContentChanged(m_commandModel);
			}
		});
		
		// Programmatic setText, as done on frame clicks and from the object tree, also fires these
		// events and so marks the content changed.
		m_textFieldTextToClick.getDocument().addDocumentListener(this);
		m_textFieldIndex.getDocument().addDocumentListener(this);
		m_idDescription.getDocument().addDocumentListener(this);
		m_useDescription.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				setUseDescription(m_useDescription.isSelected());
				fireContentChanged(m_commandModel);
			}
		});


	}


	public void save()
	{
		// push the info to model?
		saveScreen();
	}
	
	/**
	 * Hides the text/ID choice and the text-mode fields, and makes the device view read-only. The
	 * ID field and Use Description stay visible. Needs the device view to exist.
	 */
	public void handleEditMode()
	{
		m_textFieldTextToClick.setVisible(false);
		m_textFieldIndex.setVisible(false);
		m_labelTextToClick.setVisible(false);
		m_labelIndex.setVisible(false);
		m_viewDeviceLayout.setReadOnly(true);
		m_labelUse.setVisible(false);
		m_rdoIdObject.setVisible(false);
		m_rdoTextObject.setVisible(false);
	}


	
	@Override
	public void cleanup()
	{

	}

	public String getPageName() 
	{
		return Messages.MSG_COMPONENT_EXECUTE_ACTION;
	}

}
