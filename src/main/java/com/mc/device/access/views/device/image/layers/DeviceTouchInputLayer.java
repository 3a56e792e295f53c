/*
 * Turns mouse input on the device image into touchscreen events and draws an arrow while a gesture
 * drag is in progress. The press, drag and release handlers each divide the component coordinates
 * by the parent image zoom, check the touchscreen area through TouchInputSupport, and forward
 * down, drag, up or right-click events to it. The flag m_isInGuesture and the points
 * m_guestureStart and m_guestureEnd link these handlers to renderLayer, which paints only while an
 * in-area drag is active and both points are set. Every handler is gated by isEnabled, which
 * combines the layer switch with an optional device-power check taken from a device property.
 */
package com.mc.device.access.views.device.image.layers;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.ensemble.KeyManager;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.access.views.device.image.DeviceImageLayer;
import com.mc.ui.framework.actions.OpenURL;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.event.MouseInputListener;

@SuppressWarnings("WeakerAccess")
public class DeviceTouchInputLayer extends DeviceImageLayer implements MouseInputListener {

    /**
     * Returned by getLayerID.
     */
    public static final String LAYER_ID = "DEVICE_TOUCH_INPUT_LAYER";
    /**
     * Device property read by blockTouchIfNotDeviceOn; its value is parsed with Boolean.valueOf.
     */
    private static final String BLOCK_TOUCH_IF_NOT_ON = "BLOCK_TOUCH_IF_NOT_ON";
    /**
     * Thickness of the arrow body in pixels; renderLayer also uses it as the length of the
     * arrowhead and as the half-height of its base.
     */
    private static final int LINE_HEIGHT = 30;
    private static final Color LINE_BASE_COLOR = new Color(0.1f, 0.5f, 0.1f, 0.8f);
    private static final Color LINE_MIDDLE_COLOR = new Color(0.1f, 0.6f, 0.1f);
    /**
     * Consecutive plain in-area drag events, without a gesture modifier or Shift, that are
     * tolerated before the gesture hint is shown.
     */
    private static final int MAX_MISSED_GUESTURE_COUNTS = 20;

    /**
     * Read once from the device type; only when true are right-button presses and releases
     * forwarded.
     */
    protected final boolean m_isTouchClick;
    protected KeyManager m_keyManager;

    /**
     * Computed once in the constructor, so later changes to the device property are not seen by
     * this layer.
     */
    protected final boolean m_blockTouchIfNotOn;
    private TouchInputSupport m_touchInputSupport;

    protected boolean m_isEnabled = true;

    /**
     * Both points are in zoomed component pixels, not device pixels, because renderLayer draws in
     * component space; the start is set only by a gesture press, the end by gesture drags, and
     * both are cleared on release.
     */
    protected Point m_guestureStart = null;
    protected Point m_guestureEnd = null;
    /**
     * Reset by gesture drags, by release, by leaving the area and after the hint is shown.
     */
    protected int m_missedGuestureCount = 0;

    /**
     * Set while a drag is inside the touchscreen area. It is cleared on release inside the area or
     * by compareAndSet, so leaving the area sends exactly one synthetic release.
     */
    protected final AtomicBoolean m_isInGuesture = new AtomicBoolean(false);

    /**
     * m_deviceIF and m_device come from the superclass constructor, so they must be set before
     * these lines run; setKeyManager throws IllegalArgumentException if the device has no key
     * manager.
     */
    public DeviceTouchInputLayer(DeviceImage parentImage, DeviceAccessContext context) {
        super(parentImage);
        m_isTouchClick = m_deviceIF.getDevice().getDeviceType().getIsTouchClick();
        setKeyManager(m_deviceIF.getKeyManager());
        m_blockTouchIfNotOn = blockTouchIfNotDeviceOn();

        Log.info(getClass(), "Block Touch If Not On for MCD " + m_device.getMCD() + ": " + m_blockTouchIfNotOn);
    }

    /**
     * Builds a new TouchInputSupport on each call so touch events go through the new manager; a
     * null manager is rejected before either field changes.
     */
    public void setKeyManager(KeyManager keyManager) {
        if (keyManager == null) {
            throw new IllegalArgumentException("No key manager specified");
        }

        m_keyManager = keyManager;
        m_touchInputSupport = new TouchInputSupport(m_parentImage, m_keyManager);

    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Focus is requested before any area check, so the image takes key focus even when the
        // press lands outside the touchscreen.
        if (isEnabled()) {
            requestDeviceImageFocus();

            if (isLiveVideo()) {

                // Example: with zoom 2.0, a press at component (300, 500) maps to device (150,
                // 250).
                ImageZoom zoom = m_parentImage.getZoom();
                int x = (int) Math.round(e.getX() / zoom.getZoomX());
                int y = (int) Math.round(e.getY() / zoom.getZoomY());
                if (e.getButton() == MouseEvent.BUTTON1) {
                    if (m_touchInputSupport.isInTouchscreenArea(x, y)) {
                        m_touchInputSupport.handleMouseDown(x, y, e);
                        // Only gesture presses record a start point, so renderLayer draws nothing
                        // for plain drags.
                        if (TouchInputSupport.isGuesture(e)) {
                            m_guestureStart = new Point(e.getX(), e.getY());
                        }
                    }
                    repaintDeviceImage();

                } else if (e.getButton() == MouseEvent.BUTTON3) {
                    // Right-button events reach the device only on touch-click devices and only
                    // inside the touchscreen area.
                    if (m_isTouchClick && m_touchInputSupport.isInTouchscreenArea(x, y)) {
                        m_touchInputSupport.handleRightMouseDown(x, y, e);
                    }
                }
            }
            else {
                // While video is not live the press is not forwarded; the user gets a warning
                // instead.
                showDeviceMessage("Device video is paused", RegularMessage.Type.WARNING);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (isEnabled()) {
            if (isLiveVideo()) {
                requestDeviceImageFocus();
                ImageZoom zoom = m_parentImage.getZoom();
                // Math.round(double) returns a long, so the lower bound is 0L; coordinates left of
                // or above the image clamp to 0, e.g. -10 at zoom 2.0 gives -5, then 0.
                int x = (int) Math.max(Math.round(e.getX() / zoom.getZoomX()), 0L);
                int y = (int) Math.max(Math.round(e.getY() / zoom.getZoomY()), 0L);

                if (e.getButton() == MouseEvent.BUTTON1) {

                    // Inside the area the release is forwarded as is. Outside, a release is sent
                    // only if the flag is still set; if mouseDragged has already sent a synthetic
                    // release on leaving the area, compareAndSet fails and no second release goes
                    // out.
                    if (m_touchInputSupport.isInTouchscreenArea(x, y)) {
                        m_touchInputSupport.handleMouseUp(x, y, e);
                        m_isInGuesture.set(false);
                    } else if (m_isInGuesture.compareAndSet(true, false)) {
                        // Still in guesture, but outside boundary. Sent mouse release with normalized x and y
                        final int releaseX = m_touchInputSupport.normalizeX(x);
                        final int releaseY = m_touchInputSupport.normalizeY(y);
                        m_touchInputSupport.handleMouseUp(releaseX, releaseY, e);
                    }
                } else if (e.getButton() == MouseEvent.BUTTON3) {
                    if (m_isTouchClick && m_touchInputSupport.isInTouchscreenArea(x, y)) {
                        m_touchInputSupport.handleRightMouseUp(x, y, e);
                    }
                }

                // Runs after a live release of any button, so the next drag starts with fresh
                // gesture state and renderLayer stops drawing.
                m_guestureStart = null;
                m_guestureEnd = null;
                m_missedGuestureCount = 0;

                repaintDeviceImage();
            }
            else {
                showDeviceMessage("Device video is paused", RegularMessage.Type.WARNING);
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (isEnabled()) {
            if (isLiveVideo()) {
                requestDeviceImageFocus();
                ImageZoom zoom = m_parentImage.getZoom();
                // Uses the local round helper without clamping, so negative coordinates simply
                // fall outside the touchscreen area.
                int x = round(e.getX() / zoom.getZoomX());
                int y = round(e.getY() / zoom.getZoomY());

                if (m_touchInputSupport.isInTouchscreenArea(x, y)) {
                    m_touchInputSupport.handleMouseDragged(x, y, e);
                    // Each in-area drag marks the gesture active; renderLayer checks this flag,
                    // and a later exit from the area sends one release because of it.
                    m_isInGuesture.set(true);

                    // Gesture drags move the arrow end and reset the counter; drags with Shift
                    // held neither count nor reset; plain drags add one.
                    if (TouchInputSupport.isGuesture(e)) {
                        m_guestureEnd = new Point(e.getX(), e.getY());
                        m_missedGuestureCount = 0;
                    } else if (!e.isShiftDown()) {
                        m_missedGuestureCount++;
                        // This code tries to ignore little mouse down-drag-up as non-gesture.
                        if (m_missedGuestureCount > MAX_MISSED_GUESTURE_COUNTS) {
                            // The wording asks for the Command key on macOS, as reported by
                            // TouchInputSupport.isOsX, and the Control key elsewhere.
                            String message = TouchInputSupport.isOsX()
                                                ? "Are you trying to perform a gesture? Please hold down either the Command or Shift key."
                                                : "Are you trying to perform a gesture? Please hold down either the Control or Shift key.";
                            Action action = new OpenURL(Config.get("harmony.inputModesHelpUr;"), "Tell Me More...", m_context);
                            showDeviceOnScreenMessage(message, RegularMessage.Type.REGULAR, action, true);
                            m_missedGuestureCount = 0;
                        }
                    }

                    // Repaints only for in-area drags; outside drags change nothing visible.
                    repaintDeviceImage();
                } else if (m_isInGuesture.compareAndSet(true, false)) {
                    // Still in guesture, but outside boundary. Sent mouse release with normalized x and y
                    final int releaseX = m_touchInputSupport.normalizeX(x);
                    // The first drag that leaves the area ends the touch with one release; later
                    // outside drags do nothing, and dragging back in resumes handleMouseDragged
                    // calls without a new press being sent.
                    final int releaseY = m_touchInputSupport.normalizeY(y);
                    m_touchInputSupport.handleMouseUp(releaseX, releaseY, e);

                    m_missedGuestureCount = 0;
                }
            }
            else {
                showDeviceMessage("Device video is paused", RegularMessage.Type.WARNING);
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /** {@inheritDoc} */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    /** {@inheritDoc} */
    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Only the flag changes; a gesture already in progress is not cancelled.
     */
    @Override
    public void setLayerEnabled(boolean isEnabled) {
        m_isEnabled = isEnabled;
    }

    @Override
    public void renderLayer(Graphics2D g, ImageZoom zoom) {
        // Draws only while an in-area drag is active and it began with a gesture press, since
        // plain presses leave the start point null.
        if (!m_isInGuesture.get()) {
            return;
        }
        if ((m_guestureEnd == null) || (m_guestureStart == null)) {
            return;
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int dx = m_guestureEnd.x - m_guestureStart.x;
        int dy = m_guestureEnd.y - m_guestureStart.y;
        // The body stops LINE_HEIGHT short of the end so the arrowhead tip lands on it: dx=90,
        // dy=120 gives distance 150, lineWidth 120, tip at 150.
        int lineWidth = round(Math.sqrt(dx * dx + dy * dy) - LINE_HEIGHT);

        boolean isPositiveK = (m_guestureStart.x < m_guestureEnd.x);
        double tempAngle = calculateAngle(m_guestureStart, m_guestureEnd);
        // calculateAngle returns an angle between -π/2 and π/2 pointing rightwards, so π is added
        // when the end is not to the right of the start; start (0,0) to end (-100,-100) gives π/4
        // + π = 5π/4, pointing up-left.
        double angle = isPositiveK ? tempAngle : Math.PI + tempAngle;

        // Save the transformation
        AffineTransform oldTransformation = g.getTransform();

        // After translating to the start and rotating, the arrow is drawn along the positive x
        // axis from the origin.
        g.translate(m_guestureStart.x, m_guestureStart.y);
        g.rotate(angle);
        g.setColor(LINE_BASE_COLOR);
        // The body is centred on the axis from 0 to lineWidth, with corner arcs of 5.
        g.fillRoundRect(0, -LINE_HEIGHT / 2, lineWidth, LINE_HEIGHT, 5, 5);

        Polygon triangle = new Polygon();
        // The head's base sits one pixel inside the body end so no gap shows, spans ±LINE_HEIGHT,
        // and its tip is LINE_HEIGHT beyond the body.
        triangle.addPoint(lineWidth - 1, LINE_HEIGHT);
        triangle.addPoint(lineWidth - 1, -LINE_HEIGHT);
        triangle.addPoint(lineWidth + LINE_HEIGHT, 0);
        g.fillPolygon(triangle);

        g.setColor(LINE_MIDDLE_COLOR);
        // The restore below keeps this translate and rotate from affecting whatever is painted
        // after this layer.
        g.drawLine(0, 0, lineWidth + LINE_HEIGHT, 0);

        // Restore transformation
        g.setTransform(oldTransformation);

    }

    @Override
    public String getLayerID() {
        return LAYER_ID;
    }

    public void renderArraow() {
    }

    /**
     * Math.round(double) returns a long; the cast narrows it to int.
     */
    private static int round(double d) {
        return (int) Math.round(d);
    }

    /**
     * Returns the slope angle between -π/2 and π/2.
     */
    private static double calculateAngle(Point start, Point end) {
        double angle;
        // Equal x values get a fixed angle instead of dividing by zero. The sign is the reverse of
        // what atan would give for dy/0.0; with the π that renderLayer adds for equal x, an end
        // below the start gives π/2, which points down in screen coordinates.
        if ((end.x - start.x) == 0) {
            // Vertical line: the slope is undefined
            angle = (end.y > start.y) ? -Math.PI / 2 : Math.PI / 2;
        } else {
            // Multiplying by 1.0 forces floating division; integer division would turn a slope
            // such as 1/2 into 0.
            angle = Math.atan(((end.y - start.y) * 1.0) / (end.x - start.x));

        }
        return angle;
    }

    protected boolean isEnabled() {
        // The power check applies only when blocking is configured and the device model reports
        // the phone as powered on; in that case the device interface must also report power on. In
        // every other case only the layer flag counts.
        if (m_blockTouchIfNotOn && m_deviceIF.getDevice().getIsPhonePowerOn()) {
            return m_isEnabled && m_deviceIF.isPhonePowerOn();
        }
        return m_isEnabled;
    }

    /**
     * A missing property gives false, and Boolean.valueOf returns true only for "true" in any
     * letter case.
     */
    private boolean blockTouchIfNotDeviceOn() {
        String blockIfNotOnStr = m_deviceIF.getProperty(BLOCK_TOUCH_IF_NOT_ON);
        if (blockIfNotOnStr == null) {
            return false;
        }
        return Boolean.valueOf(blockIfNotOnStr);
    }

}
