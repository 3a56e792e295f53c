// Replacement of outside code: the SET_CHECK_OFF element action.
package com.mc.webtest.action.check;

import com.mc.webtest.action.NodeAction;
import com.mc.webtest.action.NodeActionTypeEnum;

public class SetCheckOffAction extends NodeAction
{
	public static final String ACTION_TYPE = NodeActionTypeEnum.SET_CHECK_OFF.getValue();

	public SetCheckOffAction()
	{
		super(ACTION_TYPE, null);
	}
}
