// Replacement of outside code: a recording subscriber that does nothing unless overridden.
package com.mc.webtest.client.recording;

import com.mc.webtest.client.IPublisher;
import com.mc.webtest.recording.Recording;

public class SimpleRecordingSubscriber implements IRecordingSubscriber
{
	@Override
	public void onPublish(IPublisher publisher, Recording recording)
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
