// Stand-in for the studio program: the slim studio window used inside the QTP add-in.
package com.mc.studio;

import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.components.panels.QTPModePanel;

import java.awt.BorderLayout;

/**
 * The main frame as the QTP add-in shows it, with a mode panel above the editors that tells
 * whether the user is editing or recording a step.
 */
public class MainFrameLite extends MainFrame
{
	private static final long serialVersionUID = 1L;

	private final QTPModePanel m_qtpModePanel = new QTPModePanel();

	public MainFrameLite(DataAccess dataAccess, EnsembleManager ensembleManager)
	{
		super(dataAccess, ensembleManager);
		getContentPane().add(m_qtpModePanel, BorderLayout.NORTH);
	}

	public QTPModePanel getQtpModePanel()
	{
		return m_qtpModePanel;
	}

	/**
	 * The slim studio always runs inside QTP.
	 */
	@Override
	public boolean isQTP()
	{
		return true;
	}
}
