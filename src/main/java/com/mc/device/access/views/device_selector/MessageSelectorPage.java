package com.mc.device.access.views.device_selector;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

/**
 * This class is used to show messages instead of devices
 *
 */
public class MessageSelectorPage extends DeviceSelectorPage
{
	private static final long serialVersionUID = 1L;
	private final String m_pageID;
	private final ReadOnlyHTMLLabel m_messageArea;
	private final ReadOnlyHTMLLabel m_noteArea;
	private final JButton m_actionButton;


	/*************************************************************************************************************
	 * Constructor
	 * 
	 * @param pageID The ID of this page
	 * @param context The context giving access to other things
	 *************************************************************************************************************/
	public MessageSelectorPage(String pageID, Context context)
	{
		//
		// Check args
		//
		if(pageID == null) throw new IllegalArgumentException("No page ID specified");

		//
		// Store values
		//
		m_pageID = pageID;

		//
		// Create components
		//
		m_messageArea = new ReadOnlyHTMLLabel(context);
		// The page ID is required because it names this page's card in a CardLayout.
		m_noteArea = new ReadOnlyHTMLLabel(context);
		// The note and the button stay hidden until setNote or setAction gives them content.
		m_noteArea.setVisible(false);
		m_actionButton = new JButton();
		m_actionButton.setVisible(false);

		//
		// Layout components
		//
		ComponentUtils.makeWhite(this);
		setBorder(BorderFactory.createLineBorder(Color.lightGray));
		// The message sits at the top, 10 pixels above the button. A push gap then keeps the note
		// at the bottom with a 5 pixel margin, and there are 5 pixel side insets.
		setLayout(new MigLayout("fill", "5[]5", "0[]10[]push[]5"));
		add(m_messageArea, "wrap, grow");
		add(m_actionButton, "wrap, align center");
		add(m_noteArea, "wrap, grow");
	}


	/*************************************************************************************************************
	 * Sets the message area text
	 * 
	 * @param messageHTML The message
	 *************************************************************************************************************/
	public void setMessage(String messageHTML)
	{
		m_messageArea.setHTML(messageHTML);
	}


	/*************************************************************************************************************
	 * Sets the note area text
	 * 
	 * @param noteHTML The note
	 *************************************************************************************************************/
	public void setNote(String noteHTML)
	{
		m_noteArea.setHTML(noteHTML);
		// Passing null hides the note area again.
		m_noteArea.setVisible(noteHTML != null);
	}


	/*************************************************************************************************************
	 * Sets the action buttons action
	 * 
	 * @param action The action to set
	 *************************************************************************************************************/
	public void setAction(Action action)
	{
		m_actionButton.setAction(action);
		// A null action hides the button.
		m_actionButton.setVisible(action != null);
	}


	@Override
	public String getPageID()
	{
		// Used as the CardLayout card name, so it must be unique among the pages in the same
		// panel.
		return m_pageID;
	}
}
