// Replacement of outside code: makes the element action of an action name.
package com.mc.webtest.action;

import com.mc.webtest.action.check.SetCheckOffAction;
import com.mc.webtest.action.check.SetCheckOnAction;
import com.mc.webtest.action.click.ClickAction;
import com.mc.webtest.action.value.SetValueAction;

public class NodeActionFactory
{
	/**
	 * @param actionName an action name: a NodeActionTypeEnum value or name, "checked" or "unchecked"
	 *        (any case, spaces and underscores ignored)
	 * @param value the value a set-value action sets
	 * @throws IllegalArgumentException for an unknown action
	 */
	public static NodeAction newInstance(String actionName, String value)
	{
		String name = actionName == null ? "" : actionName.replaceAll("[\\s_]", "").toLowerCase();
		if (name.equals("checked") || name.equals("check"))
		{
			return new SetCheckOnAction();
		}
		if (name.equals("unchecked") || name.equals("uncheck"))
		{
			return new SetCheckOffAction();
		}
		for (NodeActionTypeEnum type : NodeActionTypeEnum.values())
		{
			if (type.getValue().equalsIgnoreCase(name) || type.name().replace("_", "").equalsIgnoreCase(name))
			{
				switch (type)
				{
					case CLICK:
						return new ClickAction();
					case SET_VALUE:
						return new SetValueAction(value);
					case SET_CHECK_ON:
						return new SetCheckOnAction();
					default:
						return new SetCheckOffAction();
				}
			}
		}
		throw new IllegalArgumentException("Unknown action: " + actionName);
	}
}
