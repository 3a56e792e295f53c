// Replacement of outside code: the CLICK element action.
package com.mc.webtest.action.click;

import com.mc.webtest.action.NodeAction;
import com.mc.webtest.action.NodeActionTypeEnum;

public class ClickAction extends NodeAction
{
	public static final String ACTION_TYPE = NodeActionTypeEnum.CLICK.getValue();

	public ClickAction()
	{
		super(ACTION_TYPE, null);
	}
}
