// Replacement of outside code: empty QTPRecordingListener to override in part.
package com.mc.ui.framework.controllers;

import javax.swing.JPanel;

/**
 * Does nothing on every event.
 */
public abstract class QTPRecordingAdapter implements QTPRecordingListener
{
	@Override
	public void showQTPEditPanel(JPanel panel)
	{
	}

	@Override
	public void showSelectorPanel()
	{
	}

	@Override
	public void hideSelectorPanel()
	{
	}

	@Override
	public void recordingStarted()
	{
	}

	@Override
	public void recordingEnded()
	{
	}

	@Override
	public void changeDevice()
	{
	}

	@Override
	public void commandSelected(String command)
	{
	}

	@Override
	public void shutdown()
	{
	}
}
