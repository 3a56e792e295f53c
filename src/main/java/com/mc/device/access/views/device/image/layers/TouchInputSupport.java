/*
 * Turns mouse input on the device image into touch, right-touch, swipe and key messages sent
 * through the KeyManager. The constructor fixes two hit-test rectangles: the main screen, derived
 * from device type geometry for the current orientation, and the simul screen, read from its
 * layer. Left-button handlers pick the rectangle under the pointer, convert the point to offsets
 * inside it and tag the message with display 100 (main) or 50 (simul). A press on a screen sets
 * the pressed flag that drag and release require. A gesture press records points and a start time,
 * and the release turns these into one swipe.
 */
package com.mc.device.access.views.device.image.layers;

import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.KeyManager;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.obmodel.DevicePlatform;
import com.mc.obmodel.DeviceType;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class TouchInputSupport
{
    /**
     * Key name pressed and released around right-button touches when the device has exactly one
     * platform whose key platform WID is 0.
     */
    private static final String KEY_TOUCH_CLICK = "TouchClick";
    
    private final DeviceImage m_deviceImage;
    private final KeyManager m_keyManager;
    /**
     * Hit-test area of the main touch screen, fixed at construction. Every handler tests it before
     * the simul screen, so a point inside both counts as main.
     */
    private final Rectangle m_mainScreen;
    /**
     * Empty when no simul layer exists. An empty Rectangle contains no point, so the simul
     * branches then never match.
     */
    private final Rectangle m_simulScreen;
    /**
     * Set by a left press on either screen, or by a right press on the main screen. Drag and left
     * release do nothing while it is false.
     */
    private boolean m_isTouchPressed = false;
    /**
     * Marks the current press as right-button, so drags resend right-touch downs instead of left
     * touches.
     */
    private boolean m_isRightTouch = false;
    /**
     * Pointer position of the latest left press, set even when it missed both screens. The release
     * falls back to it to choose a screen, and a swipe uses it as its start point.
     */
    private Point m_firstDragPoint = null;
    /**
     * Latest pointer position seen during a gesture press or drag, used as the swipe end point.
     */
    private Point m_lastDragPoint = null;
    /**
     * Time of the latest left press in milliseconds. The release subtracts it to get the swipe
     * duration.
     */
    private long m_dragStartTime = 0;    
    
    TouchInputSupport(DeviceImage deviceImage, KeyManager keyManager)
    {
        m_deviceImage = deviceImage;
        m_keyManager = keyManager;
        // Needs m_deviceImage assigned first, since the geometry is read from its device model and
        // orientation. Construction throws IllegalStateException for an orientation outside the
        // five handled ones.
        m_mainScreen = createMainScreenRect();
        // The simul layer is looked up by name and its rectangle is read at zoom 1.0, so it is
        // compared against the same x and y as the main rectangle.
        DeviceSimulScreenLayer simulLayer = (DeviceSimulScreenLayer) m_deviceImage.getLayer(
            "DEVICE_SIMUL_SCREEN_LAYER");
        if (simulLayer != null)
        {
            m_simulScreen = simulLayer.retrieveScreenRectangle(new ImageZoom(1.0));
        }
        else
        {
            m_simulScreen = new Rectangle();
        }
    }
        
    /**
     * Example: with the main screen at (100, 50), a regular press at (130, 80) sends touch down
     * (30, 30) with display 100. With the gesture modifier held nothing is sent and the point is
     * kept for the swipe instead. The first point and the start time are recorded even when the
     * press is off both screens.
     */
    void handleMouseDown(int x, int y, MouseEvent source)
    {
        boolean isShiftDown = source.isShiftDown();
        
        Rectangle screen = null;
        int display = 100;
        if (m_mainScreen.contains(x, y))
        {
            screen = m_mainScreen;
        }
        else if (m_simulScreen.contains(x, y))
        {
            screen = m_simulScreen;
            display = 50;
        }
        if (screen != null)
        {
            // A gesture press sends nothing now; its points are collected into a swipe that is
            // sent on release.
            boolean isRegularTouch = !isGuesture(source);
            if (isRegularTouch)
            {
                m_keyManager.sendTouchDown(x - screen.x, y - screen.y, isShiftDown, display);
            }
            else
            {
                m_lastDragPoint = new Point(x,y);
            }
            m_isTouchPressed = true;
            m_isRightTouch = false;
        }
        m_firstDragPoint = new Point(x,y);
        m_dragStartTime = System.currentTimeMillis();
    }

    /**
     * Only the main screen accepts right presses, and right touch downs sent here carry no display
     * value.
     */
    void handleRightMouseDown(int x, int y, MouseEvent source)
    {
        boolean isShiftDown = source.isShiftDown();
        
        if (m_mainScreen.contains(x, y))
        {        
            boolean isRegularTouch = !isGuesture(source);
            if (isRegularTouch)
            {
                m_keyManager.sendRTouchDown(x - m_mainScreen.x, y - m_mainScreen.y, isShiftDown);

                // attachment touch click
                DevicePlatform[] platforms = m_deviceImage.getDeviceModel().getDevice().getDevicePlatforms();
                // With exactly one platform whose key platform WID is 0, the right press also
                // holds down the touch-click key. handleRightMouseUp releases it under the same
                // test.
                if (platforms.length == 1 && platforms[0].getKeyPlatformWID() == 0)
                {
                    m_keyManager.sendKeyboardDown(KEY_TOUCH_CLICK, -1, -1);
                }
            }
            // The pressed state is set even for a gesture right press, which sends nothing here.
            m_isTouchPressed = true;
            m_isRightTouch = true;
        }
    }
    
    /**
     * Nothing is sent unless a left press landed on a screen. If the release lands outside both
     * screens, the touch is ended relative to the screen where the press began.
     */
    void handleMouseUp(int x, int y, MouseEvent source)
    {
        if (m_isTouchPressed)
        {
            Rectangle screen = null;
            int display = 100;
            if (m_mainScreen.contains(x, y))
            {
                screen = m_mainScreen;
            }
            else if (m_simulScreen.contains(x, y))
            {
                screen = m_simulScreen;
                display = 50;
            }
            else if (m_firstDragPoint != null && m_mainScreen.contains(m_firstDragPoint))
            {
                screen = m_mainScreen;
            }
            else if (m_firstDragPoint != null && m_simulScreen.contains(m_firstDragPoint))
            {
                screen = m_simulScreen;
                display = 50;
            }
            if (screen != null)
            {
                // The modifier is read from this release event, not from the press, so the
                // modifier state at release decides between a touch up and a swipe.
                boolean isRegularTouch = !isGuesture(source);
                if (isRegularTouch)
                {
                    m_keyManager.sendTouchUp(x - screen.x, y - screen.y, display);
                }
                else
                {
                    // A swipe needs a last point, which only a gesture press or a gesture drag
                    // sets.
                    if (m_firstDragPoint != null && m_lastDragPoint != null)
                    {
                        Point sp = new Point(m_firstDragPoint.x - screen.x, m_firstDragPoint.y - screen.y);
                        Point ep = new Point(m_lastDragPoint.x - screen.x, m_lastDragPoint.y - screen.y);
                        // Example: a press at (120, 60) and a last drag point of (220, 60), on a
                        // main screen at (100, 50), swipe from (20, 10) to (120, 10). The duration
                        // is the milliseconds elapsed since the press.
                        m_keyManager.sendSwipe(sp, ep, System.currentTimeMillis() - m_dragStartTime, 1, false, display);
                    }
                }
                // The flag is cleared only when a screen was chosen.
                m_isTouchPressed = false;
            }
        }
    }
    
    /**
     * Sent on every right release, whatever the position or pressed state. Outside the main screen
     * the offsets can be negative. Both press flags are cleared here.
     */
    void handleRightMouseUp(int x, int y, MouseEvent e)
    {
        m_keyManager.sendRTouchUp(x - m_mainScreen.x, y - m_mainScreen.y);
        m_isTouchPressed = false;
        m_isRightTouch = false;
      
        // attachment touch up
        DevicePlatform[] platforms = m_deviceImage.getDeviceModel().getDevice().getDevicePlatforms();
        if (platforms.length == 1 && platforms[0].getKeyPlatformWID() == 0)
        {
            m_keyManager.sendKeyboardUp(KEY_TOUCH_CLICK);
        }
    }
    
    /**
     * Off both screens a drag sends nothing but keeps the pressed state, so moving back onto a
     * screen resumes. A right drag repeats right-touch downs at each new position. A left drag
     * repeats touch downs only while Shift is held. A gesture drag only updates the swipe end
     * point, and a plain left drag without Shift sends nothing until release.
     */
    void handleMouseDragged(int x, int y, MouseEvent source)
    {
        boolean isShiftDown = source.isShiftDown();
        boolean isRegularPress = !isGuesture(source);
        
        if (m_isTouchPressed)
        {
            Rectangle screen = null;
            int display = 100;
            if (m_mainScreen.contains(x, y))
            {
                screen = m_mainScreen;
            }
            else if (m_simulScreen.contains(x, y))
            {
                screen = m_simulScreen;
                display = 50;
            }
            if (screen != null)
            {
                if (m_isRightTouch)
                {
                    m_keyManager.sendRTouchDown(x - screen.x, y - screen.y, isShiftDown, display);
                }
                else if (isRegularPress && isShiftDown)
                {
                    m_keyManager.sendTouchDown(x - screen.x, y - screen.y, isShiftDown, display);
                }
                else if (!isRegularPress)
                {
                    m_lastDragPoint = new Point(x,y);
                }
            }
        }
    }
    
    // -------------------------------------------
    // methods to support touch screen drawing mode
    // -------------------------------------------

    boolean isInTouchscreenArea(int x, int y)
    {
        // Without a simul layer, only points in the main screen return true.
        return m_mainScreen.contains(x, y) || m_simulScreen.contains(x, y);
    }
    
    /**
     * Clamps x into the main screen with a 10-pixel margin on each side. Example: with x 100 and
     * width 300 the range is 110 to 390, so 50 becomes 110 and 500 becomes 390. If the width is
     * below 20, the lower bound wins and every x maps to the left edge plus 10.
     */
    int normalizeX(int x)
    {
        return Math.max(m_mainScreen.x + 10, Math.min(m_mainScreen.x + m_mainScreen.width - 10, x));
    }
    
    /**
     * Same clamp on the vertical axis, using the main screen's y and height.
     */
    int normalizeY(int y)
    {
        return Math.max(m_mainScreen.y + 10, Math.min(m_mainScreen.y + m_mainScreen.height - 10, y));
    }
        
    // ---------------
    // private methods
    // ---------------

    private Rectangle createMainScreenRect()
    {
        // Each orientation uses the device type's touch rectangle when its first X value is
        // positive, and otherwise derives the rectangle from the screen origin and size. Rotated
        // or flipped orientations swap or mirror these values inside the image size so the
        // rectangle lines up with the turned image.
        int x1;
        int y1;
        int x2;
        int y2;
        
        DeviceType deviceType = m_deviceImage.getDeviceModel().getDeviceType();
        Orientation orientation = m_deviceImage.getOrientation();
        if (orientation == Orientation.OPEN)
        {            
            if (deviceType.getTouchX1() > 0)
            {
                x1 = deviceType.getTouchX1();
                y1 = deviceType.getTouchY1();
                x2 = deviceType.getTouchX2();
                y2 = deviceType.getTouchY2();
            }
            else
            {
                x1 = deviceType.getScreenX();
                y1 = deviceType.getScreenY();
                x2 = x1 + deviceType.getScreenWidth();
                y2 = y1 + deviceType.getScreenHeight();
            }
        }
        else if (orientation == Orientation.CLOSED_VERTICAL)
        {
            // An accelerometer device without the special rotation uses the open geometry even in
            // the closed vertical position.
            if (m_deviceImage.getDeviceModel().getDevice().getIsAccelerometer() && !isSpecialRotation())
            {
                if (deviceType.getTouchX1() > 0)
                {
                    x1 = deviceType.getTouchX1();
                    y1 = deviceType.getTouchY1();
                    x2 = deviceType.getTouchX2();
                    y2 = deviceType.getTouchY2();
                }
                else
                {
                    x1 = deviceType.getScreenX();
                    y1 = deviceType.getScreenY();
                    x2 = x1 + deviceType.getScreenWidth();
                    y2 = y1 + deviceType.getScreenHeight();
                }
            }
            else
            {
                if (deviceType.getTouchX1Closed() > 0)
                {
                    x1 = deviceType.getTouchX1Closed();
                    y1 = deviceType.getTouchY1Closed();
                    x2 = deviceType.getTouchX2Closed();
                    y2 = deviceType.getTouchY2Closed();
                }
                else
                {
                    x1 = deviceType.getScreenXClosed();
                    y1 = deviceType.getScreenYClosed();                
                    x2 = x1 + deviceType.getScreenWidthClosed();
                    y2 = y1 + deviceType.getScreenHeightClosed();
                }
            }
        }
        else if (orientation == Orientation.CLOSED_RIGHT)
        {
            // With the special rotation the axes swap: the new x range mirrors the closed Y values
            // against the closed image height, and the new y range takes the closed X values.
            if (isSpecialRotation())
            {
                if (deviceType.getTouchX1Closed() > 0)
                {
                    x1 = Math.max(deviceType.getImageHeightClosed() - deviceType.getTouchY2Closed(), 0);
                    y1 = deviceType.getTouchX1Closed();
                    x2 = Math.max(deviceType.getImageHeightClosed() - deviceType.getTouchY1Closed(), 0);
                    y2 = deviceType.getTouchX2Closed();
                }
                else
                {
                    x1 = deviceType.getImageHeightClosed() - deviceType.getScreenYClosed() - deviceType.getScreenHeightClosed();
                    y1 = deviceType.getScreenXClosed();                
                    x2 = x1 + deviceType.getScreenHeightClosed();
                    y2 = y1 + deviceType.getScreenWidthClosed();
                }
            }
            else
            {                
                if (deviceType.getTouchX1Closed() > 0)
                {
                    // Without the special rotation both axes are mirrored against the closed image
                    // size. Example: a closed image width of 480 with touch X from 40 to 440 gives
                    // x1 = 480 - 440 = 40 and x2 = 40 + 400 = 440. Math.max keeps the origin at 0
                    // or above.
                    x1 = Math.max(deviceType.getImageWidthClosed() - deviceType.getTouchX2Closed(), 0);
                    y1 =  Math.max(deviceType.getImageHeightClosed() - deviceType.getTouchY2Closed(), 0);
                    x2 = x1 + (deviceType.getTouchX2Closed() - deviceType.getTouchX1Closed());
                    y2 = y1 + (deviceType.getTouchY2Closed() - deviceType.getTouchY1Closed());
                }
                else
                {
                    x1 =  deviceType.getImageWidthClosed() - deviceType.getScreenXClosed() - deviceType.getScreenWidthClosed();
                    y1 =  deviceType.getImageHeightClosed() - deviceType.getScreenYClosed() - deviceType.getScreenHeightClosed();
                    x2 = x1 + deviceType.getScreenWidthClosed();
                    y2 = y1 + deviceType.getScreenHeightClosed();
                }
            }
        }
        else if (orientation == Orientation.CLOSED_LEFT)
        {
            // The special rotation swaps the axes the other way: x takes the closed Y values, and
            // y mirrors the closed X values against the closed image width.
            if (isSpecialRotation())
            {
                if (deviceType.getTouchX1Closed() > 0)
                {
                    x1 = deviceType.getTouchY1Closed();
                    y1 = Math.max(deviceType.getImageWidthClosed() - deviceType.getTouchX2Closed(), 0);
                    x2 = deviceType.getTouchY2Closed();
                    y2 = Math.max(deviceType.getImageWidthClosed() - deviceType.getTouchX1Closed(), 0);
                }
                else
                {
                    x1 =  deviceType.getScreenYClosed();
                    y1 =  deviceType.getImageWidthClosed() - deviceType.getScreenXClosed() - deviceType.getScreenWidthClosed();
                    x2 = x1 + deviceType.getScreenHeightClosed();
                    y2 = y1 + deviceType.getScreenWidthClosed();
                }
            }
            else
            {            
                // Without the special rotation the closed values are used unchanged.
                if (deviceType.getTouchX1Closed() > 0)
                {
                    x1 = deviceType.getTouchX1Closed();
                    x2 = deviceType.getTouchX2Closed();
                    y1 = deviceType.getTouchY1Closed();
                    y2 = deviceType.getTouchY2Closed();
                }
                else
                {
                    x1 = deviceType.getScreenXClosed();
                    y1 = deviceType.getScreenYClosed();
                    x2 = x1 + deviceType.getScreenWidthClosed();
                    y2 = y1 + deviceType.getScreenHeightClosed();
                }
            }
        }
        else
        {
            // Reached for CLOSED_DOWN and for any other value, including null; everything except
            // CLOSED_DOWN throws here.
            if (orientation != Orientation.CLOSED_DOWN)
            {
                throw new IllegalStateException("Unknown orientation: " + orientation);
            }
            // The special rotation mirrors the closed values on both axes, the same way
            // CLOSED_RIGHT does without it.
            if (isSpecialRotation())
            {
                if (deviceType.getTouchX1Closed() > 0)
                {
                    x1 = Math.max(deviceType.getImageWidthClosed() - deviceType.getTouchX2Closed(), 0);
                    y1 =  Math.max(deviceType.getImageHeightClosed() - deviceType.getTouchY2Closed(), 0);
                    x2 = x1 + (deviceType.getTouchX2Closed() - deviceType.getTouchX1Closed());
                    y2 = y1 + (deviceType.getTouchY2Closed() - deviceType.getTouchY1Closed());
                }
                else
                {
                    x1 =  deviceType.getImageWidthClosed() - deviceType.getScreenXClosed() - deviceType.getScreenWidthClosed();
                    y1 =  deviceType.getImageHeightClosed() - deviceType.getScreenYClosed() - deviceType.getScreenHeightClosed();
                    x2 = x1 + deviceType.getScreenWidthClosed();
                    y2 = y1 + deviceType.getScreenHeightClosed();
                }
            }
            else
            {
                // Otherwise both axes are mirrored, using the open image size and the open touch
                // or screen values.
                if (deviceType.getTouchX1() > 0)
                {
                    x1 = Math.max(deviceType.getImageWidth() - deviceType.getTouchX2(), 0);
                    y1 =  Math.max(deviceType.getImageHeight() - deviceType.getTouchY2(), 0);
                    x2 = x1 + (deviceType.getTouchX2() - deviceType.getTouchX1());
                    y2 = y1 + (deviceType.getTouchY2() - deviceType.getTouchY1());
                }
                else
                {
                    x1 = deviceType.getImageWidth() - deviceType.getScreenX() - deviceType.getScreenWidth();
                    y1 = deviceType.getImageHeight() - deviceType.getScreenY() - deviceType.getScreenHeight();
                    x2 = x1 + deviceType.getScreenWidth();
                    y2 = y1 + deviceType.getScreenHeight();
                }
            }
        }
        // Width and height use absolute differences, so swapped corner values still give a
        // non-negative size; the origin stays at x1, y1.
        return new Rectangle(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
        
    /**
     * True only when the device's accelerometer image overwrite setting equals one fixed
     * configuration string, ignoring case; null gives false.
     */
    private boolean isSpecialRotation()
    {
        String accelImageOverwrite = m_deviceImage.getDeviceModel().getDevice().getAccelImageOverwrite();
        return accelImageOverwrite != null &&
            accelImageOverwrite.equalsIgnoreCase("ClosedVerticalClosed;ClosedLSourceV270;ClosedRSourceL180");
    }
    
    /**
     * Gesture modifier test shared by the press, drag and release handlers: Control generally, and
     * Meta on Mac OS X.
     */
    static boolean isGuesture(MouseEvent e)
    {
        if (!isOsX())
        {
            return e.isControlDown();
        }
        else
        {
            return e.isMetaDown();
        }         
    }
    
    /**
     * Decided by the prefix of the os.name system property. A missing property counts as not Mac
     * OS X.
     */
    static boolean isOsX()
    {
        String osName = System.getProperty("os.name");
        return osName != null && osName.startsWith("Mac OS X");
    }
}
