// Replacement of outside code: a subscriber to the recorded user actions.
package com.mc.webtest.client.recording;

import com.mc.webtest.client.ISubscriber;
import com.mc.webtest.recording.Recording;

public interface IRecordingSubscriber extends ISubscriber<Recording>
{
}
