// Replacement of outside code: a subscriber to the dom publisher that does nothing unless overridden.
package com.mc.webtest.client.dom;

import com.mc.webtest.client.IPublisher;
import com.mc.webtest.client.ISubscriber;

public class SimpleDomSubscriber implements ISubscriber<String>
{
	@Override
	public void onPublish(IPublisher publisher, String value)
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
