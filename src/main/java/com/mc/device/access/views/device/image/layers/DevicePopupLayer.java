package com.mc.device.access.views.device.image.layers;

import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.access.views.device.image.DeviceImageLayer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputListener;

/**
 * Shows the popup provider's menu on a right press or platform popup trigger over the image. It
 * renders nothing itself.
 */
@SuppressWarnings("serial")
public class DevicePopupLayer extends DeviceImageLayer implements MouseInputListener {
    
    /**
     * The id of the layer
     */
    public static final String LAYER_ID = "DEVICE_POPUP_LAYER";
    
    /**
     * The controller for the device
     */
    private final DeviceController m_deviceController = DeviceControllerUtils.retrieveDeviceController(m_device);
    
    /**
     * The device popup provider
     */
    private DevicePopupProvider m_popupProvider;
    
    /**
     * Creates the layer
     * 
     * @param parentImage the parent image
     */
    public DevicePopupLayer(DeviceImage parentImage) {
        // Field initializers run after this call, so m_deviceController is resolved from the
        // m_device already held by the superclass.
        super(parentImage);
    }
    
    /**
     * Updates the device popup provider
     * 
     * @param popupProvider the device popup provide
     */
    public synchronized void setPopupProvider(DevicePopupProvider popupProvider) {
        // Shares this lock with mousePressed, so the provider cannot change between its null check
        // and its use.
        m_popupProvider = popupProvider;
    }
    
    /**
     * Displays the popup
     * @see javax.swing.event.MouseInputListener#mousePressed(MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        
        // If we have a popup event
        if(e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger()) {
            
            // Get the coordinates
            int x = e.getX(), y = e.getY();
            
            /**
             * If we have a touch click device, the popup gets displayed on the
             * screen, not the image
             */
            boolean isTouch = isTouchClickDevice() && isOnScreen(x, y);
            
            // If it's not touch
            if(!isTouch) {
                
                // Synchronize on this
                synchronized (this) {
                    // With no provider, a popup press does nothing. On touch-click devices,
                    // presses inside the screen rectangle never open this menu.
                    if (m_popupProvider != null) {

                        // Retrieve the popup menu
                        JPopupMenu popupMenu = m_popupProvider.getPopupMenu(m_deviceController);

                        // Show it
                        popupMenu.show(m_parentImage, x, y);

                    }
                }
            }
        }
    }

    /**
     * @return the layer id
     * @see com.mc.device.access.views.device.image.DeviceImageLayer#getLayerID()
     */
    @Override
    public String getLayerID() {
        return LAYER_ID;
    }

    /**
     * Renders the layer
     * @see com.mc.device.access.views.device.image.DeviceImageLayer#renderLayer(Graphics2D, ImageZoom)
     */
    @Override
    public void renderLayer(Graphics2D g, ImageZoom zoom) {
        // Do Nothing
    }
    
    // Not used
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseDragged(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}
    
    /**
     * Checks if the given point is on the screen
     *  
     * @param x the x coordinate
     * @param y the y coordinate
     * @return <code>true</code> if the point falls within the screen
     */
    private boolean isOnScreen(int x, int y) {
        
        // Get the screen rectangle
        DeviceScreenLayer screenLayer = (DeviceScreenLayer)m_parentImage.getLayer("DEVICE_SCREEN_LAYER");
        ImageZoom currentZoom = m_parentImage.getZoom();
        // Same screen rectangle as the overlay layer, in image coordinates, so it compares
        // directly with the event's x and y.
        Rectangle screenRect = screenLayer.retrieveScreenRectangle(currentZoom);
        
        // Check
        return screenRect.contains(x, y);
    }
    
    /**
     * @return a flag indicating if the device is a touch click device
     */
    private boolean isTouchClickDevice() {
        return m_device.getDeviceType().getIsTouchClick();
    }
}
