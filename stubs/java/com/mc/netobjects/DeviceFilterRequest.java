// Replacement of outside code: a request for the devices whose features match the expressions (a message between the plug-in and the device cloud).
package com.mc.netobjects;

import com.mc.net.NetMessage;

/**
 * A request for the devices whose features match the expressions.
 */
public class DeviceFilterRequest extends NetMessage
{
	private Expression[] m_expression = new Expression[0];

	public DeviceFilterRequest()
	{
	}

	public Expression[] getExpression()
	{
		return m_expression;
	}

	public void setExpression(Expression[] expression)
	{
		m_expression = expression != null ? expression : new Expression[0];
	}
}
