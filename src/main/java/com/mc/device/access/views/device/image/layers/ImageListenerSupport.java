/*
 * Keeps the latest device screen frame for a DeviceScreenLayer and decides when and where that
 * layer repaints. setVisibleImage accepts a frame only if its video format fits the current flip
 * state and display type. It then stores the frame and, when the device is locked as monitor or
 * primary, shows it and repaints the screen rectangle at the current zoom. A null frame switches
 * to the default image instead. The hardware listener is built once in the constructor, must be
 * registered with attachListener and removed with dettachListener, and on each hardware update it
 * repaints only for backlight displays.
 */
package com.mc.device.access.views.device.image.layers;

import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.ImageWrapper;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class ImageListenerSupport {

    protected final DeviceScreenLayer m_parentLayer;
    /**
     * These device values are captured once at construction.
     */
    protected final Orientation m_orientation;
    protected final DeviceModel m_device;
    protected final boolean m_isDualDisplay;
    protected final boolean m_isBacklightDisplay;
    protected final DeviceModelEventListener m_hardwareStateListener;

    /**
     * The last accepted frame, kept even when it is not displayed; handleClearImage resets it to
     * null.
     */
    protected ImageWrapper m_latestImage = null;
    /**
     * What getScreenImage returns; it changes only while shouldDisplayImage is true.
     */
    protected BufferedImage m_screenImage = null;

    ImageListenerSupport(DeviceScreenLayer parentLayer) {
        m_parentLayer = parentLayer;
        m_orientation = parentLayer.getOrientation();
        m_device = parentLayer.getDevice();
        m_isDualDisplay = m_device.getDevice().getIsDualDisplay();

        m_isBacklightDisplay = m_device.getDevice().getIsBacklight();
        m_hardwareStateListener = new DeviceModelEventListenerAdapter() {
            /** {@inheritDoc} */
            @Override
            public void deviceHardwareUpdated(DeviceHardwareState hardwareState) {
                handleHardwareUpdate(hardwareState);
            }
        };
    }

    BufferedImage getScreenImage() {
        return m_screenImage;
    }

    void setVisibleImage(ImageWrapper image) {
        if (image != null) {

            if (isSupportedImage(image)) {
                m_latestImage = image;
                ImageZoom newZoom = m_parentLayer.getParentImage().getZoom();
                // The rectangle is computed before the display check, so it uses the zoom current
                // at the time the frame arrived.
                Rectangle screenRect = m_parentLayer.retrieveScreenRectangle(newZoom);

                if (shouldDisplayImage()) {
                    m_screenImage = image.getBufferedImage();
                    m_parentLayer.repaintDeviceImage(screenRect);
                }
            }
        }
        else if (shouldDisplayImage()) {
            // A null frame repaints the whole device image rather than only the screen rectangle.
            m_screenImage = retrieveDefaultImage();
            m_parentLayer.repaintDeviceImage();
        }
    }

    void attachListener() {
        m_device.addDeviceEventListener(m_hardwareStateListener);
    }

    void dettachListener() {
        m_device.removeDeviceEventListener(m_hardwareStateListener);
    }

    protected void handleClearImage() {
        m_latestImage = null;
        if (shouldDisplayImage()) {
            m_screenImage = retrieveDefaultImage();
            refreshDeviceScreen();
        }
    }

    protected void handleHardwareUpdate(DeviceHardwareState hardwareState) {
        if (m_isBacklightDisplay) {
            refreshDeviceScreen();
        }
    }

    protected BufferedImage retrieveDefaultImage() {
        // In this class the default image is null, so clearing or a null frame leaves no screen
        // image.
        return null;
    }

    protected boolean shouldDisplayImage() {
        DeviceIF deviceIF = m_device.getDeviceIF();
        // Frames are shown only when the device interface is locked either as monitor or as
        // primary.
        return deviceIF.getIsLockedMonitor() || deviceIF.getIsLockedPrimary();
    }

    protected boolean isSupportedImage(ImageWrapper image) {
        if (image != null) {
            int videoFormat = image.getVideoFormat();

            // Format 1 is accepted only for a dual-display device with its flip closed; in every
            // other state only format 0 is accepted.
            if (isFlipClosed()) {
                if (m_isDualDisplay) {
                    return videoFormat == 1;
                }

                return videoFormat == 0;
            }
            return videoFormat == 0;
        }
        return false;
    }

    protected void refreshDeviceScreen() {
        ImageZoom zoom = m_parentLayer.getParentImage().getZoom();
        Rectangle screenRect = m_parentLayer.retrieveScreenRectangle(zoom);
        m_parentLayer.repaintDeviceImage(screenRect);
    }

    protected boolean isFlipClosed() {
        // Any orientation other than OPEN counts as closed.
        return m_device.getHardwareState().orientation != Orientation.OPEN;
    }

}
