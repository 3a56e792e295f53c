package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IDeviceRecordEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.StringUtil;
import com.mc.common.util.line.SwipeCommandParser;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPSendKeyCommandModel;
import com.mc.script.commands.element.ElementInstance;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Button that will offer record interaction.
 * 
 */
public class RecordInteractionButton  extends RoundRectButton implements ComponentSupportsCleanup {
    private static final long serialVersionUID = 1L;
    /**
     * Blink period in milliseconds. The icon flips every 500 ms, so one full on/off cycle takes 1
     * second.
     */
    private static final long s_blinkInterval = 500;
    /**
     * Both icons are wrapped so they draw one pixel higher than their given position.
     */
    private static final Icon s_onIcon = new IconWrapper(CommonUIDefines.s_circleRed10);
    private static final Icon s_offIcon = new IconWrapper(CommonUIDefines.s_circleGray10);
    
    private final JTextComponent m_targetField;
    private final ElementInstance m_targetElement;
    private final IDeviceRecordEvent m_deviceListener;
    /**
     * Device the listener is attached to; null when idle or when recording started without a
     * locked device.
     */
    private volatile DeviceIF m_currentDevice = null;
    /**
     * Flipped with compare-and-set so that one press changes the state once, even when
     * stopRecording also resets it from a device callback.
     */
    private volatile AtomicBoolean m_isRecording = new AtomicBoolean(false);
    private volatile Timer m_timer = null;
    private final QTPSendKeyCommandModel m_model;
    
    /**
     * Creates a new record interaction button for the target.
     * 
     * @param target the target component implied by this button.
     * @param targetElement the target element model.
     * @param model the command model providing the selected device.
     */
    public RecordInteractionButton(final JTextComponent target, final ElementInstance targetElement, final QTPSendKeyCommandModel model) {
        // target and targetElement must be non-null. model is not checked, but startRecording
        // calls getSelectedDevice on it.
        if (target == null) {
            throw new IllegalArgumentException("No target specified");
        }
        if (targetElement == null) {
            throw new IllegalArgumentException("No target element specified");
        }
        m_model = model;
        m_targetField = target;
        m_targetElement = targetElement;
        m_deviceListener = new DeviceRecordEvent();
        
        // Set up the button.
        setIcon(s_offIcon);
        setText(Messages.MSG_COMPONENT_3);
        
        // Stop recording when the button gets hidden.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(final ComponentEvent e) {
                stopRecording();
            }
        });
        
        // Add a basic action listener for pressing the button.
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                toggleRecording();
            }
        });
    }
    
    // //////////////////////////////////////////////////////////////////////////
    // ComponentSupportsCleanup
    // //////////////////////////////////////////////////////////////////////////
    
    /**
     * {@inheritDoc}
     * @see com.mc.common.util.ComponentSupportsCleanup#cleanup()
     */
    @Override
    public void cleanup() {
        stopRecording();
    }
    
    // //////////////////////////////////////////////////////////////////////////
    // Helpers
    // //////////////////////////////////////////////////////////////////////////
    
    /**
     * Toggles the record state.
     */
    private void toggleRecording() {
        // The first compare-and-set wins when recording, the second when idle. If the state
        // changes between the two, neither branch runs and the press does nothing.
        if (m_isRecording.compareAndSet(true, false)) {
            // If it was true, we can stop the recording.
            stopRecording();
        } else if (m_isRecording.compareAndSet(false, true)) {
            // If it was false, we can start the recording.
            startRecording();
        }
    }
    
    /**
     * Starts the recording on the button and device.
     */
    private void startRecording() {
        // Start the timer.
        if (m_timer != null) {
            // Any running timer is cancelled first, so only one animation task flips the icon.
            m_timer.cancel();
        }
        m_timer = new Timer("RecordingButtonTimer");
        // The first tick runs at delay 0, so the red icon shows immediately.
        m_timer.schedule(new AnimationTask(), 0, s_blinkInterval);
        // Update the button text.
        setText(Messages.MSG_COMPONENT_STOP);
        
        DeviceModel device = m_model.getSelectedDevice();
        // Input is recorded only from a selected, locked device. Otherwise the button blinks and
        // shows stop, but nothing is appended.
        if(device != null && device.isLocked()) {
            // Add the record interface.
            m_currentDevice = device.getDeviceIF();
            m_currentDevice.getKeyManager().addRecordingInterface(m_deviceListener);
        }
    }
    
    /**
     * Stops the recording on the button and device.
     */
    private void stopRecording() {
        synchronized (this) {
            // Stop the timer.
            if (m_timer != null) {
                m_timer.cancel();
            }
            // Can be called repeatedly; with no timer or device attached it only resets the button.
            m_timer = null;
            // Reset the button.
            setText(Messages.MSG_COMPONENT_3);
            setIcon(s_offIcon);
        }
        // Resetting here also covers stops from hiding, cleanup or the device's stop event, none
        // of which go through toggleRecording.
        m_isRecording.set(false);
        // If there is an active device, stop recording.
        if (m_currentDevice != null) {
            m_currentDevice.getKeyManager().removeRecordingInterface(m_deviceListener);
            m_currentDevice = null;
        }
    }
    
    /**
     * Inserts the string into the target.
     * 
     * @param string the string to insert (or empty element to do nothing).
     */
    private void appendToTarget(final String string) {
        // Blank strings, as judged by StringUtil.isBlank, are dropped. The insert itself is handed
        // to the UI thread because the document belongs to a Swing component.
        if (!StringUtil.isBlank(string)) {
            UIThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // Append at the end of the target's document.
                    try {
                        final Document document = m_targetField.getDocument();
                        // Always appended at the end of the document, whatever the caret position.
                        document.insertString(document.getLength(), string, null);
                    } catch (final BadLocationException e) {
                        Log.error("Unable to insert string", e);
                    }
                }
            });
        }
    }
    
    // //////////////////////////////////////////////////////////////////////////
    // Classes
    // //////////////////////////////////////////////////////////////////////////
    /**
     * Appends the recorded device input to the target field.
     */
    private class DeviceRecordEvent implements IDeviceRecordEvent {
        /** {@inheritDoc} */
        @Override
        public void eventDeviceKeyDown(final KeySource source, final String keyCodes, final boolean isShiftDown) {
            appendToTarget(keyCodes);
        }
        /** {@inheritDoc} */
        @Override
        public void eventDeviceKeyDown(final KeySource source, final String keyCodes) {
            appendToTarget(keyCodes);
        }
        /** {@inheritDoc} */
        @Override
        public void eventDeviceKeyUp(final KeySource source) {
            // Do nothing.
        }
        /** {@inheritDoc} */
        @Override
        public void eventDeviceKeyUp(final KeySource source, final String holdTime) {
            // Do nothing.
        }
        /** {@inheritDoc} */
        @Override
        public void eventDeviceKey(final KeySource source, final String keyNames, final String mode) {
            // Do nothing.
        }
        /** {@inheritDoc} */
        @Override
        public void eventDeviceKeySent() {
            // Do nothing.
        }
        /** {@inheritDoc} */
        @Override
        public void eventStringSent(final KeySource source, final String inputTextString, final String inputType) {
            appendToTarget(inputTextString);
        }
        /** {@inheritDoc} */
        @Override
        public void eventSwipe(final KeySource source, final Point from, final Point to, final long duration) {
            // A swipe is turned into its command text and appended like typed keys.
            appendToTarget(SwipeCommandParser.createFullSwipeString(from, to, 10, duration));
        }
        /** {@inheritDoc} */
        @Override
        public void eventStopRecording() {
            // A stop coming from the device ends recording in the button as well.
            stopRecording();
        }
    }
    
    /**
     * The timer task used to perform the animation.
     */
    private class AnimationTask extends TimerTask {
        /** Are we blinking on at the moment? */
        private boolean m_blinkOn = true;
        /** The timer this task was scheduled on. */
        private final Timer m_owner = m_timer;
        
        /**
         * Flicks between on and off.
         * {@inheritDoc}
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run() {
            synchronized (RecordInteractionButton.this) {
                // Do nothing once this task's timer is no longer the current one.
                if (m_timer != m_owner) {
                    return;
                }
                // Update next icon.
                final Icon nextIcon = m_blinkOn ? s_onIcon : s_offIcon;
                // Flick the icon.
                m_blinkOn = !m_blinkOn;
                // Update the icon.
                RecordInteractionButton.this.setIcon(nextIcon);
            }
        }
    }
    
    /**
     * Draws the wrapped icon one pixel higher.
     */
    private static class IconWrapper implements Icon {
        private final Icon m_icon;
        
        /**
         * @param icon the icon to wrap
         */
        private IconWrapper(final Icon icon) {
            m_icon = icon;
        }
        /**
         * {@inheritDoc}
         * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
         */
        @Override
        public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
            // Drawn at y - 1. Width and height are unchanged, so layout is not affected.
            m_icon.paintIcon(c, g, x, y - 1);
        }
        /**
         * {@inheritDoc}
         * @see javax.swing.Icon#getIconWidth()
         */
        @Override
        public int getIconWidth() {
            return m_icon.getIconWidth();
        }
        /**
         * {@inheritDoc}
         * @see javax.swing.Icon#getIconHeight()
         */
        @Override
        public int getIconHeight() {
            return m_icon.getIconHeight();
        }
    }
}
