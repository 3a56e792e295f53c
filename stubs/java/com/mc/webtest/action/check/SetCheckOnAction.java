// Replacement of outside code: the SET_CHECK_ON element action.
package com.mc.webtest.action.check;

import com.mc.webtest.action.NodeAction;
import com.mc.webtest.action.NodeActionTypeEnum;

public class SetCheckOnAction extends NodeAction
{
	public static final String ACTION_TYPE = NodeActionTypeEnum.SET_CHECK_ON.getValue();

	public SetCheckOnAction()
	{
		super(ACTION_TYPE, null);
	}
}
