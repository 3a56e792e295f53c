/*
 * Tab panel that stacks the device's video settings panel on a white background. Below it goes the
 * audio settings panel, added only when AudioUtil reports audio support for the device.
 */
package com.mc.device.access.views.console.sections.interaction;

import com.mc.common.audio.util.AudioUtil;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.device_audio.views.AudioSettingsPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

//===========================================================================
public class AudioVideoTab extends JPanel
{
	//-----------------------------------------------------------------------
    private static final long serialVersionUID = 1L;

	//-----------------------------------------------------------------------
	//	CONSTRUCTION
	//-----------------------------------------------------------------------
	AudioVideoTab(DeviceController deviceController, DeviceAccessContext context)
	{
		final VideoSettingsPanel videoSettingsPanel = new VideoSettingsPanel(deviceController, context);
		final AudioSettingsPanel audioSettingsPanel = new AudioSettingsPanel(deviceController, context);

		// Rows are 11 from the top, a gap of 15 between panels, then push, so the panels stay at
		// the top and free space collects below them.
		setLayout(new MigLayout("fill", "11[]11", "11[]15[]push"));
		ComponentUtils.makeWhite(this);

		add(videoSettingsPanel, "grow, wrap");

		if (AudioUtil.isAudioSupported(deviceController.getModel().getDevice())) {
			add(audioSettingsPanel, "grow, wrap");
		}
	}
}
