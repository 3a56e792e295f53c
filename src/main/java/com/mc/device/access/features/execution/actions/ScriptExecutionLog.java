/*
 * A device action labelled "Execution log" that creates a ScriptExecutionDialog for its device,
 * parented to the main frame. A new dialog is created only when none exists yet or the previous
 * one is no longer visible.
 */
package com.mc.device.access.features.execution.actions;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.DeviceActionBase;
import com.mc.device.access.features.sharing.views.ScriptExecutionDialog;
import com.mc.device.access.models.DeviceModel;

import java.awt.event.ActionEvent;

public class ScriptExecutionLog extends DeviceActionBase
{	
	private static final long serialVersionUID = 1L;
	
	// DIALOGS
	private ScriptExecutionDialog m_scriptExecutionDialog;
		
	public ScriptExecutionLog( DeviceModel device, DeviceAccessContext context )
	{
		super( "Execution log", device, context );
	}
		
    protected void execute( ActionEvent e )
		throws Exception
	{		
		//	SHOW A LIST OF THE RUNNING or RECENTLY RUN SCRIPTS
		if( m_scriptExecutionDialog == null || !m_scriptExecutionDialog.isVisible() )		//	BLOCK MULTIPLE INSTANCES
		{		
			m_scriptExecutionDialog = new ScriptExecutionDialog( m_device, m_context.getMainFrame() );
		}	
	}
}
