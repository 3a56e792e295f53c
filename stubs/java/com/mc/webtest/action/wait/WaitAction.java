// Replacement of outside code: the action that waits for the selected element.
package com.mc.webtest.action.wait;

import com.mc.webtest.action.NodeAction;

public class WaitAction extends NodeAction
{
	public WaitAction(WaitActionTypeEnum waitType)
	{
		super("wait", waitType.getName());
	}
}
