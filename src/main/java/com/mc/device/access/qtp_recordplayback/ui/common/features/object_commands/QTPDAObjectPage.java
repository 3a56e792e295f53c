package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLayoutService;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/********************************************************************************************
 * This is the page with the actual content (fields) for the 
 * DAObject command.
 ********************************************************************************************/
public class QTPDAObjectPage<T extends QTPDAObjectModel> extends QTPAbstractObjectPage
{
	//-------------------------------------------------------------------------------------------
	//Instance Members
	private QTPDAObject m_qtpdaObject;

	//-------------------------------------------------------------------------------------------
	//UI components
	private final JPanel m_panelBordered = new JPanel();	

	/********************************************************************************************
	 * Constructor
	 ********************************************************************************************/
	public QTPDAObjectPage(QTPDAObjectModel qtpdaObjectModel)
	{
		super(qtpdaObjectModel);	
		
		// The cast assumes the model's object command is a QTPDAObject; any other type throws
		// ClassCastException here.
		m_qtpdaObject = (QTPDAObject)qtpdaObjectModel.getObjectCommand(); 
				
		// The UI is built before listeners are attached to its controls.
		initUI();			
		initListeners();
	}
	
	/********************************************************************************************
	 * Initialize the DOM dialog GUI.
	 ********************************************************************************************/	
	@Override
	public void domDialogInit() 
	{
		// Failures while building the DOM dialog are logged, not rethrown, so the page stays
		// usable.
		try 
		{
			String domContent = m_qtpdaObject.getDeviceXMLString();
			// Stored XML takes precedence; null or empty falls back to the XML the layout view
			// currently shows.
			if((domContent == null) || domContent.isEmpty())
			{
				domContent = m_viewDeviceLayout.getXml();
			}
			
			helperObjectTreeDialog.createDOMDialog(domContent, "", 0);
		} 
		catch (Exception e) 
		{
			Log.error(e);
		}
	}
    
	/********************************************************************************************
	 * Called back with the selected frame data; this page does not use it.
	 * @param lFrameString
	 * @param initialFrameIndex
	 * @param frameChoiceString
	 ********************************************************************************************/
    @Override
	public void setChildData(String lFrameString, int initialFrameIndex, String frameChoiceString)
	{
    	//Purposefully blank--we don't modify/set anything in the command while the object property is set.
	}

    
	/********************************************************************************************
	 * Build the UI layout for the completely packaged view of the QTP object page
	 * content.
	 ********************************************************************************************/
	private void initUI()
	{
	    m_updateScreen.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
	    m_updateScreen.setToolTipText("Update object view");
		    
		initScrollFieldsPanel();

		// Three columns, and a 1-pixel gap before the first row and after the last.
		m_panelBordered.setLayout(new MigLayout("", "[][][]", "1[][][]1"));
		m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));
		
		//only the scroll fields panel is present in this panel
		m_panelBordered.add(m_panelScroll,       "span 3, align left, wrap");

		//one more row is needed when a device is available
		setLayout(new MigLayout("", "[]", "1[]1[]" + ((deviceIF != null ) ? "[]" : ""))); 
				
		add(m_panelBordered, "newline, left, wmin 400, growx, wrap");
		
		// Only components added so far are made white; the device panel and the error label are
		// added after this call.
		ComponentUtils.makeWhiteRecurse(this);
				
		initDevicePanel();
			
		m_labelErrorMessage.setForeground(Color.red);
		m_labelErrorMessage.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(m_labelErrorMessage, "center, span 3");
	}
	
	@Override
	protected void createDeviceLayoutCallBack()
	{
		m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(), busyPanel);
	}
	
	@Override
	protected void initData()
	{
		//set a flag up so that modifying events like combo box selection
		//don't cause the command to mark itself modified.
		m_commandModel.setInitializing(true);
		
		//initialize field values from our current data model.
		m_comboBoxScrollDirection.setSelectedIndex(m_qtpdaObject.getScrollDirection());
	    if(m_qtpdaObject.getScrollDirection() == OnDeviceScroll.ScrollDirection.NONE.intVal)
	    {
	    	//we know the scroll size has no effect on the command's behavior when 
	    	//the scroll direction is set to none--so disable it from the user's selection.
	    	m_comboBoxScrollSize.setEnabled(false);
	    }
		// Size is selected by item, so its combo need not follow intVal order. Direction, above,
		// is selected by index, so its combo order must match the intVal values.
		m_comboBoxScrollSize.setSelectedItem(OnDeviceScroll.ScrollSize.fromIntDisplayCompatible(m_qtpdaObject.getScrollSize()));
				
		if(m_viewDeviceLayout != null)
		{
			m_viewDeviceLayout.setPauseState(true);
		}
		try
		{			
			// A load failure is logged and initialization continues, so the initializing flag is
			// still cleared below.
			m_viewDeviceLayout.setXml(m_qtpdaObject.getDeviceXMLString());
		}
		catch(Exception ex)
		{
			Log.error(ex);
		}
		
		//clear flag set up a minute ago for the beginning of page initialization.
		m_commandModel.setInitializing(false);
	}

	/**
	 * Copies the view's current XML into the element only when it differs from the stored value.
	 */
	protected void saveScreen()
	{
		//update this element's own property for the model.
		String taken = m_viewDeviceLayout.getXml();
		if(!taken.equals(m_qtpdaObject.getDeviceXMLString()))
		{
			m_qtpdaObject.setDeviceXMLString(taken);
		}
	}
	
	//-------------------------------------------------------------------------------------------
	/**
	 * Setup listeners for the UI controls.
	 */
	private void initListeners()
	{		
		m_updateScreen.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{	
				// The screen is refreshed before saving, so the element takes the newly captured
				// XML. Listeners are then notified, and the panel enables its buttons.
				updateDeviceScreenUI();
				saveScreen();
				
				//mark this element as being touched.
				fireContentChanged(m_commandModel);					
			}
		});
		
		initScrollComboBoxes();
	}
	
	private class  DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks
	{
		@Override
		public void calledOnErrorStateChange(String strErrorMessage)
		{
			// Error text from the layout view is shown in the red label under the page.
			m_labelErrorMessage.setText(strErrorMessage);
		}

		@Override
		public void frameWasClicked(String lFrameString, LFrame frame, Vector<LFrame> framez)
		{
			String frameText = frame.getTextForFrameMatching();
			OnDeviceLayoutService.indexOfFrameMatchingText(framez, frame, frameText);

			m_viewDeviceLayout.setPauseState(true);
		}

		@Override
		public void xmlReceived()
		{
			// The update button becomes usable once XML has arrived.
			m_updateScreen.setEnabled(true);	
		}
	}
	/**
	 * Writes the combo selections and the current layout XML into the element. A field is set only
	 * when its value differs.
	 */
	public void save()
	{	
		//find out which selections have been made by the user, and save them out to our command model.
		OnDeviceScroll.ScrollDirection dir = (OnDeviceScroll.ScrollDirection)m_comboBoxScrollDirection.getSelectedItem();
		int scrollDirection = dir.intVal;
		if(scrollDirection != m_qtpdaObject.getScrollDirection())
		{
			m_qtpdaObject.setScrollDirection(scrollDirection);
		}
		OnDeviceScroll.ScrollSize size = (OnDeviceScroll.ScrollSize)m_comboBoxScrollSize.getSelectedItem();
		int scrollSize = size.intVal;
		if(scrollSize != m_qtpdaObject.getScrollSize())
		{
			m_qtpdaObject.setScrollSize(scrollSize);
		}
				
		// getXml must not return null, since equals is called on its result.
		String taken = m_viewDeviceLayout.getXml();
		if(!taken.equals(m_qtpdaObject.getDeviceXMLString()))
		{
			m_qtpdaObject.setDeviceXMLString(taken);
		}
		
		//model's 'save' is called from within its panel.
	}
	
	public void handleEditMode()
	{
		
	}
	
	@Override
	public String getPageName()
	{
		return Messages.MSG_COMPONENT_EXECUTE_ACTION;
	}
}
