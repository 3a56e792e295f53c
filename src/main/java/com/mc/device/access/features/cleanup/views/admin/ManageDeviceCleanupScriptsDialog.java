/*
 * A dialog that lists cleanup scripts, one row each, and sends their done and visible flags over
 * the data network. init builds a scrolling column that starts with spacers and a grey heading
 * row, plus Cancel and Done buttons; callers then add rows with addCleanupScript. On Done, each
 * row in m_scriptList is copied, in the order it was added, into a CleanupScriptObject array,
 * which is set on a RequestUpdateCleanupScriptsetStatus and sent, and then the dialog hides.
 * Cancel hides the dialog without sending anything.
 */
package com.mc.device.access.features.cleanup.views.admin;

import com.mc.common.resource.Messages;
import com.mc.netobjects.CleanupScriptObject;
import com.mc.netobjects.RequestUpdateCleanupScriptsetStatus;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.deprecated.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class ManageDeviceCleanupScriptsDialog extends DialogBase
{

	MainFrame m_mainFrame = null;
	JPanel m_headingPanel = null;
	JPanel m_scriptListPanel = null;
	JScrollPane m_scrollForScript = null;
	JPanel m_buttonPanel = null;
	JButton m_cancelButton = null;
	JButton m_runButton = null;
	/**
	 * Holds only the script rows, in insertion order; the Done handler reads this list rather than
	 * the panel's children, so headings and spacers are never sent.
	 */
	ArrayList<ManageCleanupScriptPanel> m_scriptList = new ArrayList<ManageCleanupScriptPanel>();
	Font font_heading = new Font("Verdana", Font.BOLD, 12);

	public ManageDeviceCleanupScriptsDialog( MainFrame frame)
	{
		super(frame, Messages.MSG_COMPONENT_MANAGE_CLEANUP_SCRIPTS, true);
		m_mainFrame = frame;
		init();
	}

	private void init()
	{
		setSize( new Dimension( 350, 350 ) );
		setLayout(new BorderLayout());
		centerInParent();
		// Rows stack vertically, so the spacers and heading row added below always sit above any
		// row that addCleanupScript adds later.
		m_scriptListPanel = new JPanel(new VerticalLayout(1, 3));

		m_scriptListPanel.add( Box.createVerticalStrut(5));
		m_headingPanel = new JPanel( new FlowLayout(FlowLayout.LEFT,2,0) );
		JPanel headingPanel = new JPanel ( new FlowLayout(FlowLayout.CENTER));
		JLabel headingTxt = new JLabel( Messages.MSG_COMPONENT_SCRIPT_2 );
		headingPanel.setPreferredSize(new Dimension(230,28));
		headingPanel.setBackground(new Color(132,132,132));
		headingTxt.setFont(font_heading);
		headingPanel.add(headingTxt);
		m_headingPanel.add(headingPanel);

		headingPanel = new JPanel ( new FlowLayout(FlowLayout.CENTER));
		headingTxt = new JLabel( Messages.MSG_COMPONENT_DONE );
		headingPanel.setBackground(new Color(132,132,132));
		headingPanel.setPreferredSize(new Dimension(50,28));
		headingTxt.setFont(font_heading);
		headingPanel.add(headingTxt);

		m_headingPanel.add(headingPanel);

		headingPanel = new JPanel ( new FlowLayout(FlowLayout.CENTER));
		headingTxt = new JLabel( Messages.MSG_COMPONENT_VISIBLE );
		headingPanel.setBackground(new Color(132,132,132));
		headingPanel.setPreferredSize(new Dimension(53,28));
		headingTxt.setFont(font_heading);
		headingPanel.add(headingTxt);
		m_headingPanel.add(headingPanel);

		m_scriptListPanel.add( Box.createVerticalStrut(5));
		m_scriptListPanel.add(m_headingPanel);

		m_scrollForScript = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
										JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// getWidth() reads the 350 set by setSize above, so setSize must run before this line.
		m_scrollForScript.setPreferredSize(new Dimension(getWidth(),285));
		m_scrollForScript.getViewport().add(m_scriptListPanel);
		m_scrollForScript.setBorder(new EmptyBorder(0, 0, 0, 0));

		add(m_scrollForScript,BorderLayout.CENTER);


		m_buttonPanel = new JPanel ( new FlowLayout( FlowLayout.CENTER ) );
		m_cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_17);
		m_cancelButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				setVisible( false );
			};
		});

		m_runButton = new JButton( Messages.MSG_COMPONENT_DONE );
		// Stays disabled until the first row is added, so a request with no scripts cannot be sent
		// from this button.
		m_runButton.setEnabled(false);
		m_runButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				RequestUpdateCleanupScriptsetStatus requestStatus = new RequestUpdateCleanupScriptsetStatus();

				ManageCleanupScriptPanel scriptPanel = null;
				// Entry i is built from m_scriptList.get(i), so the array keeps the rows'
				// insertion order.
				CleanupScriptObject[] scriptsets = new CleanupScriptObject[m_scriptList.size()];
				for ( int i =0 ; i < m_scriptList.size(); i++)
				{
					scriptPanel = m_scriptList.get(i);
					scriptsets[i] = new CleanupScriptObject();
					scriptsets[i].setScriptsetID(scriptPanel.getScriptsetID());
					scriptsets[i].setResourceInstanceDeviceTypeID(scriptPanel.getResourceInsanceDeviceTypeId());
					scriptsets[i].setScriptName(scriptPanel.getScriptName());
					scriptsets[i].setIsDone(scriptPanel.isScriptDone());
					// isScriptVisible already returns false for rows not marked done, so such rows
					// are sent as not visible whatever their box shows.
					scriptsets[i].setIsVisible(scriptPanel.isScriptVisible());
				}
				requestStatus.setCleanupScriptObject(scriptsets);
				// Sent through the main frame's data network before the dialog is hidden.
				requestStatus.send(m_mainFrame.getDataAccess().getDataNetwork());
				setVisible( false );
			};
		});

		m_buttonPanel.add(m_cancelButton);
		m_buttonPanel.add( Box.createHorizontalStrut( 30 ) );
		m_buttonPanel.add(m_runButton);

		add(m_buttonPanel,BorderLayout.SOUTH);

	}


	/**
	 * Builds a row from the object's name, ids and flags, then adds it to the dialog.
	 */
	public void addCleanupScript(CleanupScriptObject scriptset)
	{
		ManageCleanupScriptPanel scriptPanel = new ManageCleanupScriptPanel(scriptset.getScriptName(),
											   scriptset.getResourceInstanceDeviceTypeID(),
											   scriptset.getScriptsetID(),
											   scriptset.getIsDone(),
											   scriptset.getIsVisible());
		// The row goes both into the displayed column and into m_scriptList; the two must stay in
		// step for the row to be shown and also sent.
		m_scriptListPanel.add(scriptPanel);
		m_scriptList.add(scriptPanel);
		// Any added row enables Done; nothing in this class disables it again.
		m_runButton.setEnabled(true);
	}

}
