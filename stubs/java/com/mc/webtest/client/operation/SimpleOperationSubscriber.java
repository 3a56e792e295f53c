// Replacement of outside code: a subscriber to an operation publisher that does nothing unless overridden.
package com.mc.webtest.client.operation;

import com.mc.webtest.client.IPublisher;
import com.mc.webtest.client.ISubscriber;
import com.mc.webtest.operation.Operation;

public class SimpleOperationSubscriber implements ISubscriber<Operation>
{
	@Override
	public void onPublish(IPublisher publisher, Operation operation)
	{
	}

	@Override
	public void onStop(IPublisher publisher)
	{
	}

	@Override
	public void onError(IPublisher publisher, Exception ex)
	{
	}
}
