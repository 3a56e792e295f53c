// Replacement of outside code: the action that sets an element's value.
package com.mc.webtest.action.value;

import com.mc.webtest.action.NodeAction;
import com.mc.webtest.action.NodeActionTypeEnum;

public class SetValueAction extends NodeAction
{
	public static final String ACTION_TYPE = NodeActionTypeEnum.SET_VALUE.getValue();

	public SetValueAction(String value)
	{
		super(ACTION_TYPE, value);
	}
}
