/*
 * Declares the callbacks a consumer of a script recording receives (start, stop, and one call per
 * recorded event) together with the event classes passed to it. Every event carries the video
 * frame index, the device and the timestamp it was built with. Each subclass adds one payload: a
 * single key, a key sequence with its mode, sent text, one touch, a touch sequence, a swipe, or a
 * bare verification marker.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.script.recorder;

import com.mc.device.access.models.DeviceModel;

import java.awt.Point;
import java.util.Collections;
import java.util.List;

public interface ScriptRecordingEventListener {
    void recordingStarted();
    void recordingStopped();
    void recordingEventOccured(RecordingEvent recordingEvent);

    /**
     * Base for all recording events. For sequence events the frame index belongs to the first
     * buffered item and the timestamp to the flush; for other events both come from the moment the
     * event was created.
     */
    abstract class RecordingEvent {
        private final int m_frameId;
        private final DeviceModel m_device;
        private final long m_timestamp;

        protected RecordingEvent(int frameId, DeviceModel device, long timestamp) {
            m_frameId = frameId;
            m_timestamp = timestamp;
            m_device = device;
        }

        public int getFrameId() {
            return m_frameId;
        }

        public long getTimestamp() {
            return m_timestamp;
        }

        public DeviceModel getDevice() {
            return m_device;
        }

        @Override
        public String toString() {
            // Only the event's class name is shown; the payload is left out.
            return "[Recording event: " + getClass().getSimpleName() + "]";
        }
    }

    class KeySequenceSentEvent extends RecordingEvent {
        /**
         * Stored as passed in. ScriptRecordingDeviceEventImpl passes a fresh copy, and getKeys
         * wraps it in a read-only view so listeners cannot alter it.
         */
        private final List<String> m_vkeys;
        /**
         * Key mode of the last key in the sequence, or the default mode if no key set one.
         */
        private final String m_mode;

        public KeySequenceSentEvent(int frameId, DeviceModel device, long timestamp, List<String> vkeys, String mode) {
            super(frameId, device, timestamp);
            m_vkeys = vkeys;
            m_mode = mode;
        }

        public List<String> getKeys() {
            return Collections.unmodifiableList(m_vkeys);
        }

        public String getMode() {
            return m_mode;
        }
    }

    class KeySentEvent extends RecordingEvent {
        /**
         * Raw key code that did not match the bracketed single-character form, so it was not
         * buffered.
         */
        private final String m_vkey;

        public KeySentEvent(int frameId, DeviceModel device, long timestamp, String vkey) {
            super(frameId, device, timestamp);
            m_vkey = vkey;
        }

        public String getKey() {
            return m_vkey;
        }
    }

    class TextSentEvent extends RecordingEvent {
        private final String m_text;
        /**
         * Mode passed along unchanged from the device's string-sent callback.
         */
        private final String m_mode;

        public TextSentEvent(int frameId, DeviceModel device, long timestamp, String text, String mode) {
            super(frameId, device, timestamp);
            m_text = text;
            m_mode = mode;
        }

        public String getText() {
            return m_text;
        }

        public String getMode() {
            return m_mode;
        }
    }

    class TouchSentEvent extends RecordingEvent {
        /**
         * One touch point, produced only in per-touch recording mode.
         */
        private final Point m_location;

        public TouchSentEvent(int frameId, DeviceModel device, long timestamp, Point location) {
            super(frameId, device, timestamp);
            m_location = location;
        }

        public Point getLocation() {
            return m_location;
        }
    }

    class SwipeSentEvent extends RecordingEvent {
        private final Point m_startLocation;
        private final Point m_endLocation;
        private final long m_duration;

        public SwipeSentEvent(int frameId, DeviceModel device, long timestamp, Point startLocation, Point endLocation, long duration) {
            super(frameId, device, timestamp);
            m_startLocation = startLocation;
            m_endLocation = endLocation;
            m_duration = duration;
        }

        public Point getStartLocation() {
            return m_startLocation;
        }
        public Point getEndLocation() {
            return m_endLocation;
        }
        public long getDuration() {
            return m_duration;
        }

    }

    class TouchSequenceSentEvent extends RecordingEvent {
        /**
         * Points in the order they were touched; like the key list, it is exposed only as a
         * read-only view.
         */
        private final List<Point> m_locations;

        public TouchSequenceSentEvent(int frameId, DeviceModel device, long timestamp, List<Point> locations) {
            super(frameId, device, timestamp);
            m_locations = locations;
        }

        public List<Point> getLocations() {
            return Collections.unmodifiableList(m_locations);
        }
    }

    /**
     * Carries no payload; it only marks the frame and time at which a verification was requested.
     */
    class VerificationEvent extends RecordingEvent {
        public VerificationEvent(int frameId, DeviceModel device, long timestamp) {
            super(frameId, device, timestamp);
        }
    }
}
