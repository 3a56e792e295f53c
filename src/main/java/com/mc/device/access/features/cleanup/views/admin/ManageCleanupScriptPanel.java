/*
 * One row of the cleanup-script dialog, laid out left to right at fixed widths: a label with the
 * script name, a done checkbox and a visible checkbox. The constructor stores the two ids and the
 * starting states, then init builds the layout and wires the done box so the visible box is
 * enabled only while done is ticked. The dialog reads the getters back when it builds its update
 * request. Because a disabled visible box reports false, a row not marked done never reports
 * visible.
 */
package com.mc.device.access.features.cleanup.views.admin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.HorizontalLayout;

@SuppressWarnings("serial")
public class ManageCleanupScriptPanel extends JPanel
{

	int m_ScriptsetID = 0;
	int m_resourceInsanceDeviceTypeId = 0 ;

	JCheckBox m_doneScript = null;
	JCheckBox m_visibleScript = null;
	JLabel m_scriptName = null;


	public ManageCleanupScriptPanel(String scriptName, int id, int scriptId, boolean bDone, boolean bVisible)
	{
		m_ScriptsetID = scriptId;
		m_resourceInsanceDeviceTypeId = id;

		m_doneScript = new JCheckBox();
		m_doneScript.setSelected(bDone);

		m_visibleScript = new JCheckBox();
		m_visibleScript.setSelected(bVisible);
		// The visible box starts enabled only when the script is done, the same rule the done
		// listener applies later.
		m_visibleScript.setEnabled(bDone);

		m_scriptName = new JLabel();
		m_scriptName.setText(scriptName);

		init();
	}

	private void init()
	{
		// Text panel
		JPanel textPanel = new JPanel( new BorderLayout ());
		textPanel.add( Box.createHorizontalStrut( 5 ),  BorderLayout.WEST );
		m_scriptName.setVerticalAlignment(JLabel.CENTER);
		textPanel.add(m_scriptName, BorderLayout.CENTER);
		// Fixed preferred widths give every row the same column widths, so the rows line up with
		// each other.
		textPanel.setPreferredSize(new Dimension(253,8));

		// Done script panel
		JPanel doneScriptPanel = new JPanel( new BorderLayout());
		doneScriptPanel.add(m_doneScript, BorderLayout.CENTER);
		doneScriptPanel.setPreferredSize(new Dimension(55,8));

		// visible script panel
		JPanel visibleScriptPanel = new JPanel( new BorderLayout());
		visibleScriptPanel.add(m_visibleScript, BorderLayout.CENTER);
		visibleScriptPanel.setPreferredSize(new Dimension(31,8));

		setLayout(new HorizontalLayout(0));
		add(textPanel);
		add(doneScriptPanel);
		add(visibleScriptPanel);

		m_doneScript.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				// Unticking done disables visible without clearing its selection, so the old
				// choice comes back if done is ticked again; isScriptVisible ignores it in the
				// meantime.
				m_visibleScript.setEnabled(m_doneScript.isSelected());
			};
		});
	}

	public boolean isScriptDone()
	{
		if (m_doneScript != null)
			return m_doneScript.isSelected();
		return false;
	}

	public boolean isScriptVisible()
	{
		// A disabled box counts as not visible even if still selected: done off with visible
		// ticked returns false.
		if (m_visibleScript != null && m_visibleScript.isEnabled())
			return m_visibleScript.isSelected();
		return false;
	}

	public int getScriptsetID()
	{
		return m_ScriptsetID;
	}

	public String getScriptName()
	{
		if (m_scriptName != null)
			return m_scriptName.getText();
		return null;
	}

	public int getResourceInsanceDeviceTypeId()
	{
		return m_resourceInsanceDeviceTypeId;
	}

}
