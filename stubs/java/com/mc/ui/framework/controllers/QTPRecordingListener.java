// Replacement of outside code: listener of QTP recording events of the context.
package com.mc.ui.framework.controllers;

import javax.swing.JPanel;

/**
 * Told of QTP recording: start and end, the command chosen, the panels to show, device change and
 * shutdown.
 */
public interface QTPRecordingListener
{
	void showQTPEditPanel(JPanel panel);

	void showSelectorPanel();

	void hideSelectorPanel();

	void recordingStarted();

	void recordingEnded();

	void changeDevice();

	void commandSelected(String command);

	void shutdown();
}
