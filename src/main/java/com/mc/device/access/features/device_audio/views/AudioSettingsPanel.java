/*
 * Shows one device's speaker and microphone settings, lets the user change them, and meters both
 * levels. The constructor builds the controls, wires each one to an audio action, registers a
 * listener with the shared audio manager and then fills the controls through updateView. The
 * listener passes its work to the Swing event thread with invokeLater. A configuration change for
 * this device redraws the whole view, while a level change only moves one meter. m_isUpdating
 * stops updateView's own value changes from being sent back as actions, and cleanup must be called
 * to remove the listener from the manager.
 */
package com.mc.device.access.features.device_audio.views;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.features.device_audio.AudioEventListener;
import com.mc.device.access.features.device_audio.AudioManager;
import com.mc.device.access.features.device_audio.AudioManagerConfigurationSupport;
import com.mc.device.access.features.device_audio.DeviceAudioConfiguration;
import com.mc.device.access.features.device_audio.actions.SetAudioInBufferSize;
import com.mc.device.access.features.device_audio.actions.SetAudioOutBufferSize;
import com.mc.device.access.features.device_audio.actions.ToggleAudioIn;
import com.mc.device.access.features.device_audio.actions.ToggleAudioOut;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * The audio settings of one device: speaker and microphone on or off, their buffer sizes (the
 * delay of the sound, in audio blocks), and level meters of both while this device is the active
 * audio device. Changes go through the audio actions; the panel follows configuration changes made
 * elsewhere.
 */
public class AudioSettingsPanel extends JPanel implements ComponentSupportsCleanup
{
	private static final long serialVersionUID = 1L;

	/** Buffer sizes offered, in audio blocks. */
	private static final int s_MIN_BUFFER = 1;
	/**
	 * The sliders run from 1 to 20 blocks; with ticks every 5 starting at the minimum, the labels
	 * show 1, 6, 11 and 16.
	 */
	private static final int s_MAX_BUFFER = 20;
	/** Peak level of 16-bit audio, the top of the level meters. */
	private static final int s_MAX_LEVEL = 32768;

	private final DeviceController m_deviceController;
	private final DeviceAccessContext m_context;
	private final AudioManager m_audioManager;

	private final JCheckBox m_speakerOn = new JCheckBox("Speaker on"); // No i18n
	private final JCheckBox m_microphoneOn = new JCheckBox("Microphone on"); // No i18n
	private final JSlider m_speakerBuffer = new JSlider(s_MIN_BUFFER, s_MAX_BUFFER);
	private final JSlider m_microphoneBuffer = new JSlider(s_MIN_BUFFER, s_MAX_BUFFER);
	private final JProgressBar m_speakerLevel = new JProgressBar(0, s_MAX_LEVEL);
	private final JProgressBar m_microphoneLevel = new JProgressBar(0, s_MAX_LEVEL);

	/** Set while the view is updated from the configuration, so no action is sent back. */
	private boolean m_isUpdating = false;

	/**
	 * Each callback matches the device by reference against the controller's current model, so
	 * events for other devices' panels are dropped.
	 */
	private final AudioEventListener m_audioListener = new AudioEventListener()
	{
		@Override
		public void audioConfigurationUpdated(final DeviceModel deviceModel, final DeviceAudioConfiguration audioConfiguration)
		{
			if (deviceModel == getDevice())
				SwingUtilities.invokeLater(() -> updateView());
		}

		@Override
		public void audioOutLevelUpdated(final DeviceModel deviceModel, final int level)
		{
			if (deviceModel == getDevice())
				SwingUtilities.invokeLater(() -> m_speakerLevel.setValue(level));
		}

		// The input level carries no device, so this panel shows it only when the manager's active
		// device is this device's interface.
		@Override
		public void audioInLevelUpdated(final int level)
		{
			// The microphone level belongs to the active audio device only
			if (m_audioManager.getActiveDevice() == getDevice().getDeviceIF())
				SwingUtilities.invokeLater(() -> m_microphoneLevel.setValue(level));
		}
	};

	/**
	 * The controls are wired before the first updateView, and that fill runs with m_isUpdating
	 * set, so opening the panel sends no actions.
	 */
	public AudioSettingsPanel(final DeviceController deviceController, final DeviceAccessContext context)
	{
		m_deviceController = deviceController;
		m_context = context;
		// The same manager instance is used by addListener and by cleanup's removeListener.
		m_audioManager = context.getAudioManager();

		JLabel audioHeader = new JLabel("Audio"); // No i18n
		ComponentUtils.makeBig(audioHeader);
		ComponentUtils.makeBold(audioHeader);

		configureSlider(m_speakerBuffer);
		configureSlider(m_microphoneBuffer);
		m_speakerOn.setBackground(Color.white);
		m_microphoneOn.setBackground(Color.white);
		m_speakerLevel.setStringPainted(false);
		m_microphoneLevel.setStringPainted(false);

		m_speakerOn.addActionListener(e -> {
			if (!m_isUpdating)
				new ToggleAudioOut(m_speakerOn.isSelected(), getDevice(), m_context).actionPerformed(event());
		});
		m_microphoneOn.addActionListener(e -> {
			if (!m_isUpdating)
				new ToggleAudioIn(m_microphoneOn.isSelected(), getDevice(), m_context).actionPerformed(event());
		});
		// setValue in updateView fires change events, and the flag keeps them from becoming
		// actions. getValueIsAdjusting skips the values passed while dragging, so dragging from 3
		// to 10 sends one SetAudioOutBufferSize(10) on release.
		m_speakerBuffer.addChangeListener(e -> {
			if (!m_isUpdating && !m_speakerBuffer.getValueIsAdjusting())
				new SetAudioOutBufferSize(m_speakerBuffer.getValue(), getDevice(), m_context).actionPerformed(event());
		});
		m_microphoneBuffer.addChangeListener(e -> {
			if (!m_isUpdating && !m_microphoneBuffer.getValueIsAdjusting())
				new SetAudioInBufferSize(m_microphoneBuffer.getValue(), getDevice(), m_context).actionPerformed(event());
		});

		setLayout(new MigLayout("fillx", "0[]10[grow]0", "0[]5[]5[]7[]5[]5[]0"));
		ComponentUtils.makeWhite(this);
		add(audioHeader, "span 2, growx, wrap");
		add(m_speakerOn, "gap 20, span 2, wrap");
		add(new JLabel("Speaker delay:"), "gap 40"); // No i18n
		add(m_speakerBuffer, "growx, wrap");
		add(new JLabel("Speaker level:"), "gap 40"); // No i18n
		add(m_speakerLevel, "growx, wrap");
		add(m_microphoneOn, "gap 20, span 2, wrap");
		add(new JLabel("Microphone buffer:"), "gap 40"); // No i18n
		add(m_microphoneBuffer, "growx, wrap");
		add(new JLabel("Microphone level:"), "gap 40"); // No i18n
		add(m_microphoneLevel, "growx, wrap");

		// The manager keeps this listener until cleanup removes it.
		m_audioManager.addListener(m_audioListener);
		updateView();
	}

	/**
	 * Snapping to the minor ticks of 1 keeps each released value a whole block count.
	 */
	private static void configureSlider(final JSlider slider)
	{
		slider.setBackground(Color.white);
		slider.setFocusable(false);
		slider.setMajorTickSpacing(5);
		slider.setMinorTickSpacing(1);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(true);
	}

	/**
	 * Actions get a plain event whose source is this panel, with id 0 and an empty command.
	 */
	private ActionEvent event()
	{
		return new ActionEvent(this, 0, "");
	}

	/**
	 * The model is read again on each call rather than stored, so the checks and actions follow
	 * whatever model the controller holds.
	 */
	private DeviceModel getDevice()
	{
		return m_deviceController.getModel();
	}

	/** Shows the device's audio configuration and what this computer can do. */
	private void updateView()
	{
		// The flag goes up before any control changes. The finally clears it even when a
		// configuration getter throws, because a flag left set would silently ignore every later
		// user change.
		m_isUpdating = true;
		try
		{
			final AudioManagerConfigurationSupport configuration = m_audioManager.getConfigurationSupport();
			final DeviceModel device = getDevice();
			m_speakerOn.setSelected(configuration.getAudioOutEnabled(device));
			m_microphoneOn.setSelected(configuration.getAudioInEnabled(device));
			m_speakerBuffer.setValue(configuration.getAudioOutBufferSize(device));
			m_microphoneBuffer.setValue(configuration.getAudioInBufferSize(device));

			// Whether this computer can play or record decides whether the controls are enabled,
			// so a checked box can still be shown disabled.
			final boolean canPlay = m_audioManager.isAudioOutPossible();
			final boolean canRecord = m_audioManager.isAudioInPossible();
			m_speakerOn.setEnabled(canPlay);
			m_speakerBuffer.setEnabled(canPlay);
			m_microphoneOn.setEnabled(canRecord);
			m_microphoneBuffer.setEnabled(canRecord);
			// When a direction is turned off, its meter is zeroed here; otherwise it would keep
			// showing the last level received.
			if (!m_speakerOn.isSelected())
				m_speakerLevel.setValue(0);
			if (!m_microphoneOn.isSelected())
				m_microphoneLevel.setValue(0);
		}
		finally
		{
			m_isUpdating = false;
		}
	}

	@Override
	public void cleanup()
	{
		// This removes the listener so the manager stops calling into a panel that has been
		// discarded.
		m_audioManager.removeListener(m_audioListener);
	}
}
