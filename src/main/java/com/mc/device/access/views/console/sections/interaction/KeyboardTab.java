/*
 * Builds the console tab that sets a device's keyboard input mode, sends typed text to it, and
 * shows its log. The constructor builds the mode combo box first, then attaches a listener to the
 * device model. That listener keeps the combo's entries, selection and enabled state in line with
 * the model. A user choice from the combo runs SetDeviceKeyboardMode, and the Send button runs
 * SendTextToDevice with the text area's contents. The model listener is the only state kept past
 * construction, and cleanup must be called to remove it from the model.
 */
package com.mc.device.access.views.console.sections.interaction;

import com.mc.common.ensemble.InputModeSupport;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.SendTextToDevice;
import com.mc.device.access.actions.SetDeviceKeyboardMode;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.BusyActionStateListener;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Keyboard settings panel + log displayer
 */
class KeyboardTab extends JPanel implements ComponentSupportsCleanup {
	
	private static final long serialVersionUID = 1L;

	private final DevicePanel m_devicePanel;
	private final DeviceController m_device;
	private final DeviceAccessContext m_context;
	
	/**
	 * Kept as fields so refreshAvailableInputModes can show or hide the label and its panel
	 * together when the number of modes changes.
	 */
	private final JLabel m_inputModeLabel;
	private final JPanel m_inputModePanel;
	private JComboBox m_inputModeSelector;
	/**
	 * Held so detachListener can remove the same instance that attachInputModeListener added to
	 * the model.
	 */
	private DeviceModelEventListener m_deviceModelListener;

	/** Constructor */
	KeyboardTab(DevicePanel devicePanel, DeviceController device,
			DeviceAccessContext context) {
		m_devicePanel = devicePanel;
		m_device = device;
		m_context = context;
		
		/* Build input mode selection panel */
		m_inputModeLabel = new JLabel("Input mode");
		ComponentUtils.makeBig(m_inputModeLabel);
		ComponentUtils.makeBold(m_inputModeLabel);
		// The panel must exist before the listener is attached, because the listener and both
		// refresh methods use m_inputModeSelector, which createInputModePanel assigns.
		m_inputModePanel = createInputModePanel();
		attachInputModeListener();
		refreshAvailableInputModes();

		/* Build text input panel */
		JLabel textEntryLabel = new JLabel("Text entry");
		ComponentUtils.makeBig(textEntryLabel);
		ComponentUtils.makeBold(textEntryLabel);
		JPanel textEntryPanel = createTextEntryPanel();
		
		/* Build log panel */
		JLabel logLabel = new JLabel("Log");
		ComponentUtils.makeBig(logLabel);
		ComponentUtils.makeBold(logLabel);
		DeviceLogConsole logConsole = new DeviceLogConsole(device.getModel(), m_context);
		logConsole.initialize();

		/* Construct layout */
		setLayout(new MigLayout("fill", "11[]11", "11[]5[]11[]5[]11[]5[]11"));
		setFocusable(true);
		ComponentUtils.makeWhite(this);
		// In MigLayout, hidemode 2 gives a hidden component zero size and zero gaps, so the input
		// mode rows collapse when refreshAvailableInputModes hides them.
		add(m_inputModeLabel, "hidemode 2, wrap");
		add(m_inputModePanel, "gap 18, hidemode 2, growx, wrap");
		add(textEntryLabel, "wrap");
		add(textEntryPanel, "gap 18, growx, wrap");
		add(logLabel, "wrap");
		add(logConsole, "gap 18, grow");
	}
	
	@Override
	public void cleanup() {
		// Removes the model listener, so the model no longer calls back into this tab once it is
		// discarded.
		detachListener();
	}
	
	/** Create the input mode panel */
	private JPanel createInputModePanel() {
		JPanel result = new JPanel(new MigLayout(
				"fillx",
				"0[]0",
				"2[]2"));
		ComponentUtils.makeWhite(result);
		m_inputModeSelector = new JComboBox(new DefaultComboBoxModel(new String[0])) ;
		m_inputModeSelector.addActionListener( new ActionListener() {
			// Per-listener guard so a selection change made while updateDeviceMode is running does
			// not start a second, nested mode update.
			private final AtomicBoolean m_isAdjusting = new AtomicBoolean(false);
			@Override
			public void actionPerformed(ActionEvent e) {
				if(m_isAdjusting.compareAndSet(false, true)) {
					// Programmatic setSelectedItem calls also reach this handler, but
					// updateDeviceMode ignores any mode that equals the model's current one, so
					// refreshes do not resend it.
					updateDeviceMode((String)m_inputModeSelector.getSelectedItem());
					m_isAdjusting.set(false);
				}
			}
		});
		result.add(m_inputModeSelector, "growx");
		return result;
	}
	
	/** Attach a model listener */
	private void attachInputModeListener() {
		m_deviceModelListener = new DeviceModelEventListenerAdapter() {
			@Override
			public void deviceConfigurationUpdated() {
				/* Keyboard mode may have changed */
				refreshSelectedInputModeState();
			}
			@Override
			public void deviceLockUpdated(final DeviceLockState lockState) {
				// Lock events may arrive off the Swing event thread, so the enable change is
				// queued with invokeLater there and applied directly when already on it.
				if(!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// The selector is enabled exactly when the reported lock state is
							// locked.
							m_inputModeSelector.setEnabled(lockState.isLocked);
						}
					});
				} else {
					m_inputModeSelector.setEnabled(lockState.isLocked);
				}
			}
			@Override
			public void deviceInformationUpdated() {
				/* Keyboard mode entries may have changed */
				refreshAvailableInputModes();
			}
		};
		m_device.getModel().addDeviceEventListener(m_deviceModelListener);
		// Set the initial enabled state and contents now, because the listener only reacts to
		// later model events.
		m_inputModeSelector.setEnabled(m_device.getModel().isLocked());
		refreshAvailableInputModes();
		refreshSelectedInputModeState();
	}

	/** Detach our model listener */
	private void detachListener() {
		m_device.getModel().removeDeviceEventListener(m_deviceModelListener);
	}
	
	/** Refresh the selected mode based on what the device says */
	private void refreshSelectedInputModeState() {
		// JComboBox.setSelectedItem on a non-editable combo does nothing when the mode is not
		// among the current entries.
		String selectedMode = m_device.getModel().getKeyMode();
		m_inputModeSelector.setSelectedItem(selectedMode);
	}
	
	/** Refresh the supported modes, if they differ from the current ones */
	private void refreshAvailableInputModes() {
		InputModeSupport inputModeSupport = new InputModeSupport(m_device.getModel().getDevice());
		Collection<String> newModes = inputModeSupport.getAvailableInputModes();
		// The combo model is replaced only when the mode set differs, which avoids resetting the
		// list on every device information event.
		if(keyModesChanged(newModes)) {
			/* Available modes changed -- update selectable values */
			boolean hasInputModes = newModes.size() > 1;
			// A new model has no selection from the device yet, so the next line reapplies the
			// model's current key mode.
			m_inputModeSelector.setModel(new DefaultComboBoxModel<>(newModes.toArray()));
			refreshSelectedInputModeState();
			m_inputModeLabel.setVisible(hasInputModes);
			m_inputModePanel.setVisible(hasInputModes);
		}
	}
	
	/** @return true if the provided key modes are different from current modes. False otherwise */
	private boolean keyModesChanged(Collection<String> newModes) {
		DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_inputModeSelector.getModel();
		if(comboBoxModel.getSize() != newModes.size()) {
			return true;
		}
		for(String mode : newModes) {
			if(comboBoxModel.getIndexOf(mode) < 0) {
				return true;
			}
		}
		return false;
	}

	/** Update the device mode, if it has changed */
	private void updateDeviceMode(String newMode) {
		// Only a mode that differs from the model's key mode is sent, so reselecting the current
		// mode does nothing.
		if(!newMode.equals(m_device.getModel().getKeyMode())) {
			new SetDeviceKeyboardMode(newMode, m_device.getModel(), m_context)
				.actionPerformed(new ActionEvent(this, 0, ""));
			// Moves focus back to the device panel after a mode change.
			m_devicePanel.requestFocus();
		}
	}
	
	/** Create the text entry panel */
	private JPanel createTextEntryPanel() {
        ReadOnlyHTMLLabel textEntryInstructions = new ReadOnlyHTMLLabel();
        textEntryInstructions.setText("Type directly into device or enter and send text here:");

        final JTextArea inputArea = new JTextArea();
        inputArea.setWrapStyleWord(true);
        inputArea.setLineWrap(true);

        JScrollPane inputAreaWrapper = new JScrollPane(inputArea);

        final TinyBusyLabel sendingSpinner = new TinyBusyLabel();
        sendingSpinner.setVisible(false);

        final JButton sendButton = new JButton("Send");
        sendButton.setToolTipText("Send entered text to the device");
        sendButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Keeps keyboard focus in the text area after the button is clicked.
                inputArea.requestFocusInWindow();
                // Takes the text at click time; the text area is not cleared, so the same text can
                // be sent again.
                SendTextToDevice sendTextToDevice =
                        new SendTextToDevice(
                                inputArea.getText(),
                                m_device.getModel(),
                                m_context
                        );
                // Ties the spinner and the Send button to the send action's execution state while
                // it runs.
                sendTextToDevice.addActionExecutionListener(new BusyActionStateListener(
                        sendingSpinner,
                        sendButton,
                        true));
                sendTextToDevice.actionPerformed(e);
            }
        });

        JPanel result = new JPanel(new MigLayout(
                "fillx",
                "0[]0",
                "0[]5[]5[]0"));
        ComponentUtils.makeWhite(result);
        result.add(textEntryInstructions, "growx, wrap");
        // h 80! fixes the scroll pane at 80 pixels high, so long text scrolls and the panel does
        // not grow.
        result.add(inputAreaWrapper, "growx, h 80!, wrap");
        // split puts the spinner in the same cell as the button, and hidemode 2 leaves no space
        // for it while it is hidden.
        result.add(sendingSpinner, "split, hidemode 2, align right");
        result.add(sendButton, "align right, wmin button");

        return result;
	}
}
