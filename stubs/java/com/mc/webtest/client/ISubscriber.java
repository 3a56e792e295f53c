// Replacement of outside code: what a publisher tells the one who subscribed to it.
package com.mc.webtest.client;

public interface ISubscriber<V>
{
	void onPublish(IPublisher publisher, V value);

	void onStop(IPublisher publisher);

	void onError(IPublisher publisher, Exception ex);
}
