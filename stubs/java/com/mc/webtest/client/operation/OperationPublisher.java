// Replacement of outside code: sends one operation to the web test agent and publishes it once answered.
package com.mc.webtest.client.operation;

import com.mc.webtest.client.ClientConfig;
import com.mc.webtest.client.ClientException;
import com.mc.webtest.client.Publisher;
import com.mc.webtest.operation.Operation;

/** "POST /{mcd}/operations" with the operation; the answer is its status and value. */
public class OperationPublisher extends Publisher<Operation>
{
	private final Operation m_operation;

	public OperationPublisher(int mcd, ClientConfig clientConfig, Operation operation, SimpleOperationSubscriber subscriber)
	{
		super(mcd, clientConfig, subscriber);
		m_operation = operation;
	}

	@Override
	protected Operation poll() throws ClientException
	{
		m_operation.readAnswer(m_clientConfig.request("POST", "/" + m_mcd + "/operations", m_operation.toJSON().toString()));
		return m_operation;
	}

	@Override
	protected boolean isSingleShot()
	{
		return true;
	}
}
