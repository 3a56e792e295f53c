/*
 * Turns button presses and releases on the device image into key events for the KeyManager,
 * choosing one of two strategies at construction from the "latency.fastkey" setting. The regular
 * handler holds back the key-down for 200 ms with a Swing timer: a release before the timer fires
 * sends a down-and-up pair, and a later release sends only the up. The fast handler sends a fast
 * key at once and treats Shift as a hold modifier that sends separate down and up. It applies the
 * delayed scheme only to power and end keys, and it shows a Shift hint popup when a plain press is
 * held past 200 ms.
 */
package com.mc.device.access.views.device.image.layers;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.KeyManager;
import com.mc.common.resource.Messages;
import com.mc.device.access.views.device.image.DeviceImage;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

class KeyboardInputSupport {

    private final KeyEventHandler m_keyHandler;

    /**
     * A null key manager is rejected; the handler is chosen once, so changing the setting later
     * does not affect this instance.
     */
    KeyboardInputSupport(DeviceImage sourceImage, KeyManager keyManager) {
        if (keyManager == null) {
            throw new IllegalArgumentException("No key manager specified");
        }

        m_keyHandler = isFastKeyEnabled()
                       ? new FastKeyEventHandler(keyManager, sourceImage)
                       : new RegularKeyEventHandler(keyManager, sourceImage);
    }

    void handleShiftKeyPressed() {
        m_keyHandler.handleShiftKeyPressed();
    }

    void handleShiftKeyReleased() {
        m_keyHandler.handleShiftKeyReleased();
    }

    void handleButtonPressed(int buttonID, MouseEvent source) {
        m_keyHandler.handleButtonPressed(buttonID, source);
    }

    void handleButtonReleased(int buttonIndex) {
        m_keyHandler.handleButtonReleased(buttonIndex);
    }

    /**
     * The setting defaults to true, so fast mode is used when it is absent.
     */
    boolean isFastKeyEnabled() {
        return Config.get("latency.fastkey", true);
    }

    private interface KeyEventHandler {
        void handleShiftKeyPressed();
        void handleShiftKeyReleased();
        void handleButtonPressed(int buttonID, MouseEvent source);
        void handleButtonReleased(int buttonIndex);
    }

    /**
     * The Shift flag is stored but plays no part in which key events are sent.
     */
    static class RegularKeyEventHandler implements KeyEventHandler {

        private static final int KEY_DOWN_TIME_OUT_PERIOD = 200;
        private final KeyManager m_keyManager;
        private final Orientation m_orientation;
        /**
         * Guards the timer field, which the caller's thread and the Swing timer action both read
         * and replace.
         */
        private Object m_keyDownProcessingLock = new Object();
        private boolean m_shiftKeyDown;
        private Timer m_keyDownTimeoutTimer;

        private RegularKeyEventHandler(KeyManager keyManager, DeviceImage deviceImage) {
            m_keyManager = keyManager;
            m_orientation = deviceImage.getOrientation();
        }

        @Override
        public void handleButtonPressed(final int buttonID, MouseEvent source) {
            synchronized (m_keyDownProcessingLock) {
                // The timer is created for the pressed button and set back to null when it fires
                // or on a quick release, so a press after a completed cycle gets a new one.
                if (m_keyDownTimeoutTimer == null) {
                    m_keyDownTimeoutTimer = createKeyDownTimeoutTimer(buttonID);
                }
                // A running timer is restarted so the 200 ms count begins again from this press.
                if (m_keyDownTimeoutTimer.isRunning()) {
                    Log.error("Key Down Timeout Timer should not be running ...");
                    m_keyDownTimeoutTimer.stop();
                }
                m_keyDownTimeoutTimer.start();
            }
        }

        @Override
        public void handleButtonReleased(int buttonID) {
            synchronized (m_keyDownProcessingLock) {
                // The timer is cleared once it has fired, i.e. the key is already held down
                if (m_keyDownTimeoutTimer != null && m_keyDownTimeoutTimer.isRunning()) {
                    m_keyDownTimeoutTimer.stop();
                    m_keyDownTimeoutTimer = null;
                    m_keyManager.sendKeyDownAndUpFromMask(buttonID, m_orientation);
                } else {
                    m_keyManager.sendKeyUpFromMask(buttonID, KEY_DOWN_TIME_OUT_PERIOD, m_orientation);
                }
            }
        }

        @Override
        public void handleShiftKeyPressed() {
            m_shiftKeyDown = true;
        }

        @Override
        public void handleShiftKeyReleased() {
            m_shiftKeyDown = false;
        }

        public boolean isShiftKeyDown() {
            return m_shiftKeyDown;
        }

        /**
         * Swing timers repeat by default, so the action stops the timer itself; nulling the field
         * tells the release handler that the down has already been sent.
         */
        private Timer createKeyDownTimeoutTimer(final int buttonID) {
            ActionListener timerAction = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    synchronized (m_keyDownProcessingLock) {
                        m_keyDownTimeoutTimer.stop();
                        m_keyDownTimeoutTimer = null;
                        m_keyManager.sendKeyDownFromMask(buttonID, m_orientation);
                    }
                }
            };

            return new Timer(KEY_DOWN_TIME_OUT_PERIOD, timerAction);
        }
    }

    private static class FastKeyEventHandler implements KeyEventHandler {

        /**
         * Delay before a held plain press shows the Shift hint.
         */
        private static final int KEY_HOLD_MESSAGE_TRIGGER_TIME = 200;
        /**
         * Delay before a held power or end key sends its key-down.
         */
        private static final int KEY_DOWN_TIME_OUT_PERIOD = 200;
        /**
         * Key names that are treated as power keys.
         */
        private static final String KEY_POWER = "Power";
        private static final String KEY_POWER_CLOSED = "PowerClosed";
        private static final String KEY_END = "End";
        private static final String KEY_END_CLOSED = "EndClosed";

        private final KeyManager m_keyManager;
        private final Orientation m_orientation;
        private Timer m_powerKeyDownTimeoutTimer;
        private boolean m_shiftKeyDown;
        private Timer m_keyHoldTimer;
        private int m_popup_x;
        private int m_popup_y;
        private JLabel m_component = new JLabel(Messages.MSG_COMPONENT_IF_YOU_WANT_TO_INDICATE_A_KEY_HOLD_PRESS_THE_SHIFT_KEY );
        /**
         * The button the shared power timer sends; it is updated on each power press, so the timer
         * sends the most recent one.
         */
        private int m_phoneButton;
        private Popup m_popup;

        public FastKeyEventHandler(final KeyManager keyManager, final DeviceImage deviceImage) {
            m_orientation = deviceImage.getOrientation();
            // Fires 200 ms after a plain press unless the release stops it first. It stops itself
            // because Swing timers repeat, then, unless Shift is held, shows the hint at the saved
            // point converted from image to window coordinates. A daemon java.util.Timer hides the
            // hint after 3000 ms and then cancels itself.
            m_keyHoldTimer = new Timer(KEY_HOLD_MESSAGE_TRIGGER_TIME, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    m_keyHoldTimer.stop();

                    if (!m_shiftKeyDown) {
                        Point p = SwingUtilities.convertPoint(deviceImage, m_popup_x, m_popup_y, SwingUtilities.getWindowAncestor(deviceImage));
                        m_popup = PopupFactory.getSharedInstance().getPopup(deviceImage, m_component, (int)p.getX(), (int)p.getY());
                        showPopup();

                        final java.util.Timer timer = new java.util.Timer(true);
                        timer.schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        hidePopup();
                                        timer.cancel();
                                    }
                                }, 3000
                        );
                    }
                }
            });

            m_keyManager = keyManager;
        }

        /**
         * Null-checked because the popup exists only after the hold timer has fired once.
         */
        public void showPopup() {
            if (m_popup != null) {
                m_popup.show();
            }
        }

        public void hidePopup() {
            if (m_popup != null) {
                m_popup.hide();
            }

        }

        @Override
        public void handleShiftKeyPressed() {
            // Pressing Shift hides any visible hint at once.
            m_shiftKeyDown = true;
            hidePopup();
        }

        @Override
        public void handleShiftKeyReleased() {
            m_shiftKeyDown = false;
        }

        @Override
        public void handleButtonPressed(final int buttonID, MouseEvent source) {
            // Each press first hides any visible hint.
            hidePopup();
            String vkeyCode = m_keyManager.maskToVKey(buttonID, m_orientation);

            // A button counts as a power key if its key name matches one of the four names or the
            // KeyManager maps its mask to power.
            if (isPowerKey(vkeyCode) || m_keyManager.maskMapsToPowerKey(buttonID, m_orientation)) {
                handlePowerKeyDown(buttonID);
            }
            else if (m_shiftKeyDown) {
                // With Shift held only the down is sent here; the matching up is sent on release.
                m_keyManager.sendKeyboardDown(vkeyCode);
            }
            else {
                // A plain press sends one fast key at once, then places the hint 150 px left of
                // and 15 px above the press point and starts the hold timer.
                m_keyManager.sendFastKey(vkeyCode);
                m_popup_x = source.getX() - 150;
                m_popup_y = source.getY() - 15;
                m_keyHoldTimer.start();
            }
        }

        private void initializePowerKeyDownTimeoutTimer(final int buttonID) {
            m_phoneButton = buttonID;
            // The timer is created once and reused; only m_phoneButton changes between presses.
            if (m_powerKeyDownTimeoutTimer == null) {
                m_powerKeyDownTimeoutTimer = new Timer(KEY_DOWN_TIME_OUT_PERIOD, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        m_powerKeyDownTimeoutTimer.stop();
                        m_keyManager.sendKeyDownFromMask(m_phoneButton, m_orientation);
                    }
                });
            }
        }

        private void handlePowerKeyDown(int buttonID) {
            initializePowerKeyDownTimeoutTimer(buttonID);

            if (m_powerKeyDownTimeoutTimer.isRunning()) {
                Log.error("Power Key Down Timeout Timer should not be running ...");
                m_powerKeyDownTimeoutTimer.stop();
            }
            // A running timer is restarted so the 200 ms count begins from this press.
            m_powerKeyDownTimeoutTimer.start();
        }

        @Override
        public void handleButtonReleased(final int buttonID) {
            hidePopup();
            String vkeyCode = m_keyManager.maskToVKey(buttonID, m_orientation);

            if (isPowerKey(vkeyCode) || m_keyManager.maskMapsToPowerKey(buttonID, m_orientation)) {
                handlePowerKeyUp(buttonID);
            }
            else if (m_shiftKeyDown) {
                m_keyManager.sendKeyboardUp(vkeyCode);
            }
            else if(m_keyHoldTimer.isRunning()) {
                m_keyHoldTimer.stop();
            }
        }

        private void handlePowerKeyUp(int buttonID) {
            // Same tap-or-hold rule as the regular handler, but the timer is kept rather than
            // nulled, so isRunning alone tells whether the down has already gone out.
            if (m_powerKeyDownTimeoutTimer != null && m_powerKeyDownTimeoutTimer.isRunning()) {
                m_powerKeyDownTimeoutTimer.stop();
                m_keyManager.sendKeyDownAndUpFromMask(buttonID, m_orientation);
            }
            else {
                m_keyManager.sendKeyUpFromMask(buttonID, KEY_DOWN_TIME_OUT_PERIOD, m_orientation);
            }
        }

        private boolean isPowerKey(String vkeyCode) {
            // Matching is exact and case-sensitive.
            return KEY_END.equals(vkeyCode) || KEY_END_CLOSED.equals(vkeyCode) || KEY_POWER.equals(vkeyCode) || KEY_POWER_CLOSED.equals(vkeyCode);
        }
    }
}
