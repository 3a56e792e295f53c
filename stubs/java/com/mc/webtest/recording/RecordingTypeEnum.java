// Replacement of outside code: the kinds of user actions the web test agent records.
package com.mc.webtest.recording;

public enum RecordingTypeEnum
{
	CLICK, SET_VALUE, SET_CHECK
}
