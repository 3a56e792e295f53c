/*
 * Turns the key, touch, text and swipe callbacks that a device's key manager sends during script
 * recording into recording events, and hands them to ScriptRecordingOperation.fireRecordingEvent.
 * Bracketed single-character keys are buffered into sequences, and so are touches when the touch
 * sequence mode is on; each buffer keeps the frame index of its first item and the time of its
 * last. A repeating timer, started by initialize, flushes a buffer once it has been idle longer
 * than the configured delay. Every standalone event first flushes both buffers, touches before
 * keys, so that listeners see events in the order they happened. uninitialize flushes whatever is
 * left and then cancels the timer.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder;

import com.mc.api.device.helper.KeyMode;
import com.mc.common.event.callback.IDeviceRecordEvent;
import com.mc.common.util.line.TouchCommandParser;
import com.mc.device.access.models.DeviceModel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for device event stream and autogroups into batches of key/touch/etc sequences
 */
class ScriptRecordingDeviceEventImpl implements IDeviceRecordEvent {


    /**
     * Mode reported for a key sequence before any key sets one; every reset restores it.
     */
    private static final String DEFAULT_MODE = KeyMode.ALPHA.getName();

    private final ScriptRecordingOperation m_recordingOperation;
    private final ScriptRecordingOptions m_recordingOptions;

    private final List<String> m_recordedKeys = new LinkedList<String>();
    private long m_lastKeyTimestamp = 0;
    /**
     * Zero means that no key has been buffered yet; the first buffered key replaces it with the
     * current video frame index.
     */
    private int m_firstKeyFrameId = 0;
    /**
     * The whole sequence is reported with the mode of its last key, because each new key
     * overwrites this value.
     */
    private String m_lastKeyMode = DEFAULT_MODE;

    private final List<Point> m_recordedTouches = new LinkedList<Point>();
    private int m_firstTouchFrameId = 0;
    private long m_lastTouchTimestamp = 0;

    /**
     * Replaced on each initialize; its thread runs the periodic idle check for both buffers.
     */
    private volatile Timer m_autoCompleteTimer = null;

    ScriptRecordingDeviceEventImpl(ScriptRecordingOperation recordingOperation) {
        m_recordingOperation = recordingOperation;
        m_recordingOptions = m_recordingOperation.getScriptRecordingOptions();
    }

    @Override
    public void eventDeviceKeyDown(KeySource source, String keyCodes, boolean longPress) {
        // Long presses are dropped. Other input is split into touch commands, which are parsed to
        // a point, and key codes.
        if (!longPress) {
            if (TouchCommandParser.isTouchCommand(keyCodes)) {
                eventDeviceTouch(TouchCommandParser.parseTouchCommandXY(keyCodes));
            } else {
                eventDeviceKey(keyCodes);
            }
        }
    }

    @Override
    public void eventDeviceKeyDown(KeySource src, String keyCode) {
        eventDeviceKeyDown(src, keyCode, false);
    }

    /**
     * Appends one key to the pending sequence under the instance lock, which is shared with the
     * timer task.
     */
    @Override
    public synchronized void eventDeviceKey(KeySource src, String keyCodes, String mode) {
        if (m_firstKeyFrameId == 0) {
            m_firstKeyFrameId = m_recordingOperation.getCurrentFrameIndex();
        }

        m_lastKeyTimestamp = System.currentTimeMillis();
        m_recordedKeys.add(keyCodes);
        m_lastKeyMode = mode;
        // The timestamp was set a moment earlier, so this flushes only if the keyboard delay is
        // shorter than the time since then; usually the timer flushes later.
        maybeFireKeySequence();
    }

    @Override
    public void eventDeviceKeySent() {
    }

    @Override
    public void eventStringSent(KeySource source, final String text, final String mode) {
        // Pending sequences go out first, so a buffered key or touch is never reported after text
        // that was typed later.
        fireRecordedSequences();
        run(new HandleSimpleEventOperation() {
            @Override
            protected ScriptRecordingEventListener.RecordingEvent createRecordingEvent(int frameId, DeviceModel device, long timestamp) {
                return new ScriptRecordingEventListener.TextSentEvent(frameId, device, timestamp, text, mode);
            }
        });
    }

    @Override
    public void eventSwipe(KeySource src, final Point startLocation, final Point endLocation, final long duration) {
        fireRecordedSequences();
        run(new HandleSimpleEventOperation() {
            @Override
            protected ScriptRecordingEventListener.RecordingEvent createRecordingEvent(int frameId, DeviceModel device, long timestamp) {
                return new ScriptRecordingEventListener.SwipeSentEvent(frameId, device, timestamp, startLocation, endLocation, duration);
            }
        });
    }

    @Override
    public void eventDeviceKeyUp(KeySource src) {
    }

    @Override
    public void eventDeviceKeyUp(KeySource source, String keyCodes) {
    }

    @Override
    public void eventStopRecording() {
    }


    /**
     * Flushes buffers and then emits a verification marker. The factory's timestamp argument is
     * ignored in favour of a fresh clock reading.
     */
    void requestVerification() {
        fireRecordedSequences();
        run(new HandleSimpleEventOperation() {
            @Override
            protected ScriptRecordingEventListener.RecordingEvent createRecordingEvent(int frameId, DeviceModel device, long timestamp) {
                return new ScriptRecordingEventListener.VerificationEvent(frameId, device, System.currentTimeMillis());
            }
        });
    }

    void uninitialize() {
        // Flushing before the timer stops means buffered items are still reported. Sequence events
        // skip the isRecording check, so this still delivers them after stopRecording has cleared
        // the flag.
        fireRecordedSequences();
        stopAutocompleteTimer();
    }

    void initialize() {
        // Clears anything left over from a previous session before the new timer starts ticking.
        resetRecordedKeys();
        resetRecordedTouches();
        startAutocompleteTimer();
    }

    private void stopAutocompleteTimer() {
        if (m_autoCompleteTimer != null) {
            m_autoCompleteTimer.cancel();
        }
    }

    private void startAutocompleteTimer() {
        m_autoCompleteTimer = new Timer("AutocompleteKeeys");
        // The keyboard delay serves as both the first delay and the period, and touches are
        // checked on the same ticks. Example: keyboard delay 500, touch delay 1000, last touch at
        // t=0. The ticks at 500 and 1000 do not flush, since 1000 is not greater than 1000; the
        // sequence goes out at 1500.
        m_autoCompleteTimer.schedule(new TimerTask() {
            public void run() {
                // Locks the outer instance, the same monitor its synchronized methods use, so a
                // tick cannot interleave with a key or touch being added.
                synchronized (ScriptRecordingDeviceEventImpl.this) {
                    if (!m_recordedKeys.isEmpty()) {
                        maybeFireKeySequence();
                    }
                    if (!m_recordedTouches.isEmpty()) {
                        maybeFireTouchSequence();
                    }
                }
            }
        }, m_recordingOptions.getKeyboardDelay(), m_recordingOptions.getKeyboardDelay());
    }

    private synchronized void eventDeviceTouch(final Point location) {
        // In per-touch mode each touch becomes its own event. In sequence mode touches are
        // buffered like keys and flushed by the timer or by the next standalone event.
        if (m_recordingOptions.getRecordingMode() == ScriptRecordingOptions.TouchRecordingMode.RECORD_EVERY_TOUCH) {
            fireRecordedSequences();
            run(new HandleSimpleEventOperation() {
                @Override
                protected ScriptRecordingEventListener.RecordingEvent createRecordingEvent(int frameId, DeviceModel device, long timestamp) {
                    return new ScriptRecordingEventListener.TouchSentEvent(frameId, device, timestamp, location);
                }
            });
        } else if (m_recordingOptions.getRecordingMode() == ScriptRecordingOptions.TouchRecordingMode.RECORD_TOUCH_SEQUENCE) {
            m_lastTouchTimestamp = System.currentTimeMillis();
            m_recordedTouches.add(location);
            if (m_firstTouchFrameId == 0) {
                m_firstTouchFrameId = m_recordingOperation.getCurrentFrameIndex();
            }
        } else {
            // Only these two modes are handled; any other mode fails loudly instead of being
            // silently dropped.
            throw new RuntimeException("Programming error: unknown recording mode: " + m_recordingOptions.getRecordingMode());
        }
    }

    private void eventDeviceKey(final String vKey) {
        // A three-character bracketed code such as "[a]" is routed into the key sequence as "a",
        // with the device's current key mode and a null source. Any other code flushes the buffers
        // and is sent at once as a single key event.
        if (vKey.length() == 3 && vKey.startsWith("[") && vKey.endsWith("]")) {
            // Hack alert: special keyMode keys
            String key = String.valueOf(vKey.charAt(1));
            eventDeviceKey(null, key, m_recordingOperation.getCurrentKeyMode());
        } else {
            fireRecordedSequences();
            run(new HandleSimpleEventOperation() {
                @Override
                protected ScriptRecordingEventListener.RecordingEvent createRecordingEvent(int frameId, DeviceModel device, long timestamp) {
                    return new ScriptRecordingEventListener.KeySentEvent(frameId, device, timestamp, vKey);
                }
            });
        }
    }

    private void maybeFireKeySequence() {
        long currentTime = System.currentTimeMillis();
        // Flushes only after strictly more than the delay. Example: delay 300 and last key at
        // 1000; a check at 1300 waits, a check at 1301 flushes.
        if (currentTime - m_lastKeyTimestamp > m_recordingOptions.getKeyboardDelay()) {
            fireKeySequence(); // Flush key sequence into event queue
        }
    }

    private void maybeFireTouchSequence() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - m_lastTouchTimestamp > m_recordingOptions.getTouchDelay()) {
            fireTouchSequence();
        }
    }

    private synchronized void fireRecordedSequences() {
        fireTouchSequence();
        fireKeySequence();
    }

    private synchronized void fireTouchSequence() {
        // Copies the buffer and reads its first frame before the reset, so the event gets its own
        // list that later touches cannot change.
        final List<Point> locations = new ArrayList<Point>(m_recordedTouches);
        final int firstFrameId = m_firstTouchFrameId;
        final DeviceModel device = m_recordingOperation.getDevice();
        resetRecordedTouches();

        // An empty buffer produces no event, so calling this on every standalone event costs
        // nothing when nothing is pending.
        if (!locations.isEmpty()) {
            run(new HandleSequenceEventOperation() {
                @Override
                protected ScriptRecordingEventListener.RecordingEvent createRecordingEvent(long timestamp) {
                    return new ScriptRecordingEventListener.TouchSequenceSentEvent(firstFrameId, device, timestamp, locations);
                }
            });
        }
    }

    private synchronized void fireKeySequence() {
        // Copies the keys, mode and first frame before resetting, for the same reason as in the
        // touch flush.
        final List<String> keys = new ArrayList<String>(m_recordedKeys);
        final String mode = m_lastKeyMode;
        final int firstFrameId = m_firstKeyFrameId;
        final DeviceModel device = m_recordingOperation.getDevice();
        resetRecordedKeys();

        if (!keys.isEmpty()) {
            run(new HandleSequenceEventOperation() {
                @Override
                protected ScriptRecordingEventListener.RecordingEvent createRecordingEvent(long timestamp) {
                    return new ScriptRecordingEventListener.KeySequenceSentEvent(firstFrameId, device, timestamp, keys, mode);
                }
            });
        }
    }

    private synchronized void resetRecordedKeys() {
        m_recordedKeys.clear();
        m_lastKeyMode = DEFAULT_MODE;
        m_lastKeyTimestamp = 0;
        m_firstKeyFrameId = 0;
    }

    private synchronized void resetRecordedTouches() {
        m_recordedTouches.clear();
        m_firstTouchFrameId = 0;
        m_lastTouchTimestamp = 0;
    }

    /**
     * Builds a one-off event from the frame index, device and time read when it runs. Nothing is
     * produced once recording has stopped.
     */
    private abstract class HandleSimpleEventOperation implements Runnable {
        public void run() {
            if (m_recordingOperation.isRecording()) {
                long timestamp = System.currentTimeMillis();
                int frameId = m_recordingOperation.getCurrentFrameIndex();
                DeviceModel device = m_recordingOperation.getDevice();

                ScriptRecordingEventListener.RecordingEvent event = createRecordingEvent(frameId, device, timestamp);
                m_recordingOperation.fireRecordingEvent(event);
            }
        }

        protected abstract ScriptRecordingEventListener.RecordingEvent createRecordingEvent(int frameId, DeviceModel device, long timestamp);
    }

    /**
     * A sequence event keeps its first item's frame index but takes the flush time as its
     * timestamp. It does not check isRecording, so a final flush during stop is still delivered.
     */
    private abstract class HandleSequenceEventOperation implements Runnable {
        public void run() {
            long timestamp = System.currentTimeMillis();
            ScriptRecordingEventListener.RecordingEvent event = createRecordingEvent(timestamp);
            m_recordingOperation.fireRecordingEvent(event);
        }

        protected abstract ScriptRecordingEventListener.RecordingEvent createRecordingEvent(long timestamp);
    }

    /**
     * Runs synchronously on the calling thread; any handoff to another thread happens later, in
     * ScriptRecordingOperation.fire.
     */
    private static void run(Runnable operation) {
        operation.run();
    }
}
