/*
 * Builds the editing page for an extract-text object command. It shows the device object ID, a
 * "Use Description" checkbox, snapshot and object-tree buttons and a device layout view, and
 * copies these values to and from the command's ExtractTextObject. The constructor takes that
 * object from the model, builds the UI and then attaches listeners. initData fills the fields from
 * the stored object and shows its saved screen XML, or fetches a new screen when none is saved.
 * Clicks in the layout view put the clicked frame string into the ID field unless the page is in
 * edit mode, most user actions call fireContentChanged with the shared command model, and save
 * writes the screen XML, ID and checkbox back to the object.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.script.commands.element.ExtractTextObject;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class QTPObjectExtractTextPage<T extends QTPObjectExtractTextModel> extends QTPAbstractObjectPage
		implements KeyListener, DocumentListener, ActionListener
{
	// Member Variables
	private ExtractTextObject m_extractTextObject;

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Any action routed to this listener reports the shared command model as changed, which
		// lets the enclosing panel refresh its buttons.
		fireContentChanged(m_commandModel);
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		fireContentChanged(m_commandModel);
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		// Only typed keys report a change, so one keystroke fires once rather than on press, type
		// and release.
		;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		;
	}

	@Override
	public void insertUpdate(DocumentEvent documentEvent)
	{
		// Inserts, removals and attribute changes all report a change, so any edit to a watched
		// document counts.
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
	// End of Text field Key Events

	/*
	 * Bordered panel
	 */
	private final JPanel m_panelBordered = new JPanel();

	// ID of the element to be identified
	private final JLabel m_labelObjectId = new JLabel("Object ID:");
	/**
	 * A read-only, disabled single-line area that shows "--" until initData, a frame click or
	 * setChildData sets the object ID.
	 */
	private final JTextArea m_idDescription = new JTextArea("--", 1, 100);
	private JCheckBox m_useDescription = new JCheckBox("Use Description");

	// Constructor
	public QTPObjectExtractTextPage(QTPObjectExtractTextModel qtpExtractModel)
	{
		super(qtpExtractModel);
		// The cast assumes the model's command is an ExtractTextObject; any other command type
		// fails here with a ClassCastException.
		m_extractTextObject = (ExtractTextObject) qtpExtractModel.getObjectCommand();

		// initUI runs first so that initScrollFieldsPanel has placed the snapshot button before
		// initListeners registers on it.
		initUI();
		initListeners();
	}

	// Render the UI
	private void initUI()
	{
		m_updateScreen.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
		m_updateScreen.setToolTipText("Update object view");

		// Start bordered panel
		m_panelBordered.setLayout(new MigLayout("", "[][][]","1[][][]1"));
		m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));

		// Add bordered panel
		m_panelBordered.setLayout(new MigLayout("", "[][][]","1[][][]1"));
		m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));

		m_panelBordered.add(m_labelObjectId,"newline, gap left 7");
		m_panelBordered.add(m_idDescription, "width 150");
		m_panelBordered.add(m_useDescription,"gap left 5 , wrap");

		m_idDescription.setLineWrap(false);
		m_idDescription.setEnabled(false);
		m_idDescription.setEditable(false);

		// Call the hook
		initScrollFieldsPanel();
		// m_panelScroll now holds the snapshot and object-tree buttons and spans all three columns
		// of the bordered panel.
		m_panelBordered.add(m_panelScroll, "span 3, align left, wrap");

		// Initiate UI
		this.setLayout(new MigLayout("", "[]", (((QTPAbstractObjectModel)m_commandModel).getSelectedDeviceIF() != null ? "1[]1[][]" : "1[]1[]")));
		add(m_panelBordered, "newline, left, wmin 400, growx, wrap");

		// Remove the seam between bordered panel and its parent
		// JViewports are tricky, we use a helper to set the seam white
		ComponentUtils.makeWhiteRecurse(this);

		initDevicePanel();
		m_labelErrorMessage.setForeground(Color.red);
		m_labelErrorMessage.setAlignmentX(LEFT_ALIGNMENT);
		add(m_labelErrorMessage, "center, span 3");
	}

	@Override
	protected void createDeviceLayoutCallBack()
	{
		// The inner callbacks object lets the layout view report errors, frame clicks and XML
		// arrival back to this page.
		m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(), busyPanel);
	}

	@Override
	protected void initData()
	{
		// The model is marked as initializing while the fields are filled from the stored object,
		// and the flag is cleared only at the end of this method.
		m_commandModel.setInitializing(true);

		m_idDescription.setText(m_extractTextObject.getDeviceObjectId());
		m_idDescription.setToolTipText(m_extractTextObject.getDeviceObjectId());
		// Show the stored screen if there is one, otherwise fetch the current one
		if ((m_viewDeviceLayout != null)
				&& (m_extractTextObject.getDeviceXMLString() != null) && !m_extractTextObject.getDeviceXMLString().isEmpty())
		{
			// The view is paused before the saved XML is loaded, so the recorded screen is shown;
			// a load failure is only logged.
			m_viewDeviceLayout.setPauseState(true);
			try
			{
				m_viewDeviceLayout.setXml(m_extractTextObject.getDeviceXMLString());

			} catch (Exception e)
			{
				Log.error(e);
			}
		}
		else
		{
			try
			{
				// A new screen is fetched when there is no layout view or no saved XML; a failure
				// is logged and initialization continues.
				updateDeviceScreenUI();

			} catch (Exception e)
			{
				Log.error(e);
			}
		}
		m_useDescription.setSelected(m_extractTextObject.getUseDescription());
		// The loaded checkbox state is applied through setUseDescription so the rest of the page
		// matches it.
		setUseDescription(m_useDescription.isSelected());	
		m_commandModel.setInitializing(false);
	}

	protected void saveScreen()
	{
		String xml = m_viewDeviceLayout.getXml();
		{
			// The stored XML is replaced only when the view's XML differs from it.
			if (!xml.equals(m_extractTextObject.getDeviceXMLString()))
			{
				m_extractTextObject.setDeviceXMLString(xml);
			}
		}
	}

	private void initListeners()
	{
		m_updateScreen.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				updateDeviceScreenUI();
				// The new screen is fetched first and its XML is then copied into the object,
				// before listeners hear of the change.
				saveScreen();
				fireContentChanged(m_commandModel);
			}
		});
		initScrollComboBoxes();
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

	@Override
	protected void initScrollFieldsPanel()
	{
		m_panelScroll.setLayout(new MigLayout("", "[][][]", "1[]1"));

		m_panelScroll.add(m_updateScreen, "shrink, align left");
		m_panelScroll.add(buttonObjectTree, "shrink,align left");
	}

	public void save()
	{
		String xml = m_viewDeviceLayout.getXml();
		{
			if (!xml.equals(m_extractTextObject.getDeviceXMLString()))
			{
				m_extractTextObject.setDeviceXMLString(xml);
			}
		}
		// The ID comes from the text area, so the value stored is whatever a frame click or
		// setChildData last set there.
		m_extractTextObject.setDeviceObjectId(m_idDescription.getText());
		m_extractTextObject.setUseDescription(m_useDescription.isSelected());
	}

	/**
	 * Once true, frame clicks no longer overwrite the object ID; nothing in this class sets it
	 * back to false.
	 */
	boolean isEdit = false;

	public void handleEditMode()
	{
		isEdit = true;
	}

	/**
	 * Set the m_viewDeviceLayer object bounding box in the event a frame was clicked.
	 */
	private void updateDeviceView()
	{
		// set the m_viewDeviceLayer object bounding box in the event a frame was clicked
		if (m_viewDeviceLayout != null)
		{
			// The layout view selects the frame named by the current ID text.
			m_viewDeviceLayout.setSelectedLFrame(m_idDescription.getText());
		}
	}

	/**
	 * Callbacks from the device layout view
	 *
	 */
	private class DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks
	{
		/**
		 * Shows the error message reported by the device layout view
		 */
		@Override
		public void calledOnErrorStateChange(String errorMessage)
		{
			m_labelErrorMessage.setText(errorMessage);
		}

		@Override
		public void frameWasClicked(String lFrameString, LFrame lFrame, Vector<LFrame> parentsFrame)
		{
			// The view is paused on every click, whether or not the page is in edit mode.
			m_viewDeviceLayout.setPauseState(true);

			if (!isEdit)
			{
				// Set this to the corresponding field
				m_idDescription.setText(lFrameString);
				m_idDescription.setToolTipText(lFrameString);
				fireContentChanged(m_commandModel);

				updateDeviceView();
			}// else user is editing a frame this does nothing and lets the user continue.
		}

		@Override
		public void xmlReceived()
		{
			// xml corresponding to the current screen version has been received now we can have value change
			m_updateScreen.setEnabled(true);
		}
	}

	@Override
	public void domDialogInit() 
	{
		try 
		{
			String xml = m_extractTextObject.getDeviceXMLString();
			// The stored XML is preferred, and the view's current XML is used when none is stored;
			// the DOM dialog then opens at the current ID with index 0.
			if(xml == null || xml.isEmpty()) 
			{
				xml = m_viewDeviceLayout.getXml();
			}
			helperObjectTreeDialog.createDOMDialog(xml, m_idDescription.getText(), 0);
		} 
		catch (Exception e) 
		{	
			Log.error(e);
		}
	}

	@Override
	public void setChildData(String xml, int index, String data) 
	{
		// Only the chosen data is used: the xml and index arguments are ignored, and no change
		// event is fired here.
		m_idDescription.setText(data);
	}

	@Override
	public String getPageName() 
	{
		return (Messages.MSG_COMPONENT_EXECUTE_ACTION);
	}
}
