package com.mc.device.access.web_framework;

import com.mc.webtest.client.recording.IRecordingSubscriber;
import com.mc.webtest.client.recording.RecordingPublisher;
import com.mc.webtest.client.recording.SimpleRecordingSubscriber;

/**
 * This class is used to interact with the browser recording features in webtestservice's client API
 */
public class WebPanelRecordingController extends WebPanelController <RecordingPublisher>{
	
	public WebPanelRecordingController(int mcd){
		super(mcd);
	}
	
	/**
	 * Start publishing recording events to the given subscriber.
	 * @throws Exception 
	 */
	public void startPublishing( IRecordingSubscriber subscriber ) throws Exception{
		// Recording events go to the caller's subscriber, which is handed straight to the
		// publisher.
		RecordingPublisher startPublisher = new RecordingPublisher(m_mcd, m_clientConfig, subscriber);
		super.startPublishing(startPublisher);
	}
	
	@Override
	public RecordingPublisher createPublisher(){
		// Publishers built here carry a new SimpleRecordingSubscriber rather than a
		// caller-supplied one.
		return new RecordingPublisher(m_mcd, m_clientConfig, new SimpleRecordingSubscriber());
	}
}
