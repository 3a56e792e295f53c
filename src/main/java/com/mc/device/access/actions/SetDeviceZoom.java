/*
 * Sets a device's video zoom in tenths of full size (1 = 10% up to 10 = 100%) and remembers the
 * level per device in the UI state tracker. execute applies the zoom to the video quality manager,
 * refreshes the current frame, then stores the level under a key built from the device's MCD. The
 * static retrieve methods read the stored level back. When no level is stored, they fall back to a
 * default derived from the screen size so the larger side fits within about 600 pixels. The stored
 * level also picks the video compression type.
 */
package com.mc.device.access.actions;

import com.mc.common.device_bridge.VideoCompressionType;
import com.mc.common.ensemble.DeviceVideoQualityManager;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class SetDeviceZoom extends DeviceActionBase {

    private static final long serialVersionUID = 1L;

    /**
     * Also the fallback whenever the screen size gives no usable scale or the device is not
     * loaded.
     */
    public static final int DEFAULT_ZOOM = 10; // 100%

    /**
     * Target length, in pixels, for the longer screen side when computing the default zoom.
     */
    private static final int DEFAULT_ZOOM_MAX_DIMENSION = 600;

    protected int m_newZoom;

    public SetDeviceZoom(int newZoom, DeviceController device, DAStudioContext context) {
        super(createActionName(newZoom), device.getModel(), context);

        // Only levels 1 to 10 are accepted, the same range createActionName has labels for; the
        // label is built in the super call, before this check runs.
        if (newZoom < 1 || newZoom > 10)
            throw new IllegalArgumentException("Invalid zoom value specified: " + newZoom);

        m_newZoom = newZoom;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        // The zoom is applied before the frame refresh, and the level is stored only after both
        // calls succeed, so a failure in either leaves the stored value unchanged.
        m_device.getDeviceIF().getVideoQualityManager().setZoom(m_newZoom);
        m_device.getDeviceIF().getTivoControlManager().updateCurrentFrame();
        m_context.getUIStateTracker().put(createKey(m_device), m_newZoom);
    }

    public static int retrieveLastUsedZoom(DeviceModel device, DeviceAccessContext context) {
        int zoom;
        int defaultZoom = retrieveDefaultDeviceZoom(device);

        try {
            // defaultZoom is passed to get as the fallback value for this key.
            zoom = context.getUIStateTracker().get(createKey(device), defaultZoom);
        }
        catch (Exception e) {
            // On a read failure the default is returned and also written back, replacing whatever
            // was stored under this key.
            zoom = defaultZoom;
            context.getUIStateTracker().put(createKey(device), zoom);
        }

        return zoom;
    }

    public static boolean retrieveLastUsedZoomIsCustomSize(DeviceModel device, DeviceAccessContext context) {
        // Reads a separate custom_zoom flag with false as the fallback; nothing in this class
        // writes that key.
        return context.getUIStateTracker().get(createCustomZoomKey(device), false);
    }


    public static VideoCompressionType retrieveLastUsedCompressionType(DeviceModel device, DeviceAccessContext context) {
        // The int level is widened to float for the lookup, e.g. 7 becomes 7.0f.
        float defaultZoom = retrieveLastUsedZoom(device, context);
        return DeviceVideoQualityManager.retrieveVideoCompressionType(defaultZoom);
    }

    private static String createActionName(int newZoom) {
        if (newZoom == 10)
            return "100%";
        else if (newZoom == 9)
            return "90%";
        else if (newZoom == 8)
            return "80%";
        else if (newZoom == 7)
            return "70%";
        else if (newZoom == 6)
            return "60%";
        else if (newZoom == 5)
            return "50%";
        else if (newZoom == 4)
            return "40%";
        else if (newZoom == 3)
            return "30%";
        else if (newZoom == 2)
            return "20%";
        else if (newZoom == 1)
            return "10%";
        else
            return "Error";

    }

    private static String createKey(DeviceModel device) {
        // Keyed by getMCD(), e.g. MCD 42 gives "video_configuration.device_42.zoom".
        return "video_configuration.device_" + device.getMCD() + ".zoom";
    }

    private static String createCustomZoomKey(DeviceModel device) {
        return "video_configuration.device_" + device.getMCD() + ".custom_zoom";
    }

    // Tries to shrink the device display to 600x600
    private static int retrieveDefaultDeviceZoom(DeviceModel device) {
        int result = DEFAULT_ZOOM;
        // A device that is not loaded gets DEFAULT_ZOOM without its screen size being read.
        if (device.isLoaded()) {
            Dimension screenSize = device.getScreenSize();
            int maxDimension = (screenSize.width > screenSize.height) ? screenSize.width : screenSize.height;
            // Integer math: a 1200x800 screen gives 6000 / 1200 = 5, i.e. 50%; a longest side of
            // 480 gives 12; a zero longest side would throw ArithmeticException.
            int percentScale = (10 * DEFAULT_ZOOM_MAX_DIMENSION) / maxDimension;
            // Only scales that shrink are kept: 0 (longest side over 6000 pixels) or 10 and above
            // leave DEFAULT_ZOOM.
            if (percentScale > 0 && percentScale < 10)
                result = percentScale;
        }

        return result;
    }
}
