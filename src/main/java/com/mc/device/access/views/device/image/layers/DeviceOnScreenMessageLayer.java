package com.mc.device.access.views.device.image.layers;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.access.views.device.image.DeviceImageLayer;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.buttons.CloseButton;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.labels.WrappableLabel;
import com.mc.ui.framework.ui_messages.DefaultMessageBackgroundPainter;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import net.miginfocom.swing.MigLayout;

/**
 * Overlay that shows one message over the device screen area. The Swing panels are painted into
 * the image by renderLayer, and clicks are hit-tested by hand against their laid-out bounds.
 */
@SuppressWarnings("serial")
public class DeviceOnScreenMessageLayer extends DeviceImageLayer implements MouseInputListener {
    
    /**
     * The ID of the layer
     */
    public static final String LAYER_ID = "DEVICE_MESSAGE_LAYER";
    
    /**
     * Msg support
     */
    private final DeviceOnScreenMessageSupport m_messageSupport;
    
    /**
     * The message panel
     */
    private final JPanel m_contentPanel,  m_messagePanel;
    
    /**
     * The message label
     */
    private final WrappableLabel m_messageLabel;
    
    /**
     * The action link label
     */
    private final LinkLabel m_actionLinkLabel;
    
    /**
     * The close button
     */
    private final CloseButton m_closeButton;
    
    /**
     * The message rectangle
     */
    private Rectangle m_messageRect = new Rectangle();
    
    /**
     * Creates the layer
     * 
     * @param parentImage the parent image
     * @param context the app context
     */
    public DeviceOnScreenMessageLayer(DeviceImage parentImage, DeviceAccessContext context) {
        super(parentImage, SERVICE_PRIORITY_HIGH);
        
        // Create the support
        m_messageSupport = new DeviceOnScreenMessageSupport(this, parentImage.getDeviceModel(), context);
        
        // Create the message label
        m_messageLabel = new WrappableLabel();
        m_messageLabel.setForeground(Color.black);
        ComponentUtils.makeBold(m_messageLabel);
        
        // Create the action link label
        m_actionLinkLabel = new LinkLabel();
        ComponentUtils.makeBold(m_actionLinkLabel);
        
        // Create the close button
        m_closeButton = new CloseButton();
        m_closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearMessage();
            }
        });
        
        // Create the panel
        m_messagePanel = new JPanel(new MigLayout("fillx", "3[left]5[]3", "7[]5[]7"));
        m_messagePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
        m_messagePanel.setBackground(null);
        // Kept transparent so the translucent rounded background drawn first in renderLayer stays
        // visible under the panel.
        m_messagePanel.setOpaque(false);
        m_messagePanel.setDoubleBuffered(false);
        m_messagePanel.add(m_messageLabel, "");
        // The close button spans both rows on the right. With hidemode 2, a hidden close button or
        // link takes no size.
        m_messagePanel.add(m_closeButton, "wmin 16, spany 2, hidemode 2, wrap");
        m_messagePanel.add(m_actionLinkLabel, "gap 4, hidemode 2");
        
        // Create the content panel
        m_contentPanel = new JPanel(new BorderLayout());
        // Hidden until a message is set; isMessageShowing reports this visibility.
        m_contentPanel.setVisible(false);
        m_contentPanel.setBackground(null);
        m_contentPanel.setOpaque(false);
        m_contentPanel.setDoubleBuffered(false);
        m_contentPanel.add(m_messagePanel, BorderLayout.NORTH);
    }
    
    /**
     * Sets the associated package id with this layer
     * 
     * @param packageID the package id
     */
    public void setPackageID(int packageID) {
        m_messageSupport.setPackageID(packageID);
    }
    
    /**
     * Clears the message
     */
    public void clearMessage() {
        setMessage(null, false);
    }
    
    /**
     * Updates the message
     * 
     * @param message the message, or <code>null</code> if the message shouldn't be displayed
     * @param canClose if the message can be closed
     */
    public void setMessage(RegularMessage message, boolean canClose) {
        
        if(message != null) {
            m_messageLabel.setText(message.getMessage());
            Action aciton = message.getAction();
            m_actionLinkLabel.setAction(aciton);
            // The link appears only for a non-null, enabled action. A disabled action hides it
            // rather than greying it out.
            m_actionLinkLabel.setVisible(aciton != null && aciton.isEnabled());
            m_contentPanel.setVisible(true);
            // Close button visibility is only updated when a message is set; with no message the
            // whole content panel is hidden anyway.
            m_closeButton.setVisible(canClose);
        }
        else {
            m_contentPanel.setVisible(false);
            m_actionLinkLabel.setVisible(false);
        }
        
        // Resetting to an empty rectangle makes the next renderLayer call re-derive fonts and
        // sizes and re-run layout for the new text.
        m_messageRect = new Rectangle();
        
        repaintDeviceImage();
    }
    
    /**
     * @return a flag indicating if the message is showing
     */
    public boolean isMessageShowing() {
        return m_contentPanel.isVisible();
    }
    
    /**
     * Initialize
     * @see com.mc.device.access.views.device.image.DeviceImageLayer#initialize()
     */
    @Override
    public void initialize() {
        // Initialize the parent
        super.initialize();
        
        // Initialize the support
        m_messageSupport.initialize();
    }
    
    /**
     * Cleanup
     * @see com.mc.device.access.views.device.image.DeviceImageLayer#cleanup()
     */
    @Override
    public void cleanup() {
        
        // Cleanup the support
        m_messageSupport.cleanup();
        
        // Cleanup the parent
        super.cleanup();
    }

    /**
     * Renders the message if visible
     * 
     *@see com.mc.device.access.views.device.image.DeviceImageLayer#renderLayer(Graphics2D, ImageZoom)
     */
    @Override
    public void renderLayer(Graphics2D g, ImageZoom zoom) {
        
        // Retrieve the screen rectangle
        DeviceScreenLayer screenLayer = (DeviceScreenLayer)m_parentImage.getLayer("DEVICE_SCREEN_LAYER");
        ImageZoom currentZoom = m_parentImage.getZoom();
        // Assumes a DeviceScreenLayer is registered as "DEVICE_SCREEN_LAYER". The overlay takes
        // the screen rectangle at the image's current zoom, in image coordinates.
        Rectangle messageRect = screenLayer.retrieveScreenRectangle(currentZoom);
        
        /**
         * If the rectangle is different from what we have
         */
        if(!messageRect.equals(m_messageRect)) {
            
            // Calculate the size
            float newFontSize;
            // Screens narrower than 100 px get 6pt text; all others get 11pt.
            if(messageRect.width < 100) {
                newFontSize = 6F;
            }
            else {
                newFontSize = 11F;
            }
            
            // Update the fonts
            m_messageLabel.setFont(m_messageLabel.getFont().deriveFont(newFontSize));
            m_actionLinkLabel.setFont(m_actionLinkLabel.getFont().deriveFont(newFontSize));
            
            // Get the sizes
            int width = messageRect.width - 35, maxHeight = messageRect.height/2;
            
            // Update label
            int minHeight = m_messageLabel.getLineHeight(1), prefferedHeight = m_messageLabel.getLineHeight(3);
            // About 35 px is left for the close button and insets, and the label may use at most
            // half the screen height. Example: a 300x400 screen gives a 265 px wide label with max
            // height 200. It is at least one line high and prefers three.
            m_messageLabel.setMaximumSize(new Dimension(width, maxHeight));
            m_messageLabel.setMinimumSize(new Dimension(width, minHeight));
            m_messageLabel.setPreferredSize(new Dimension(width, prefferedHeight));
            
            // Update panel
            m_contentPanel.setBounds(messageRect);
            // Content panel first, so BorderLayout gives the message panel its bounds; the message
            // panel then lays out its children inside them.
            m_contentPanel.doLayout();
            m_messagePanel.doLayout();
            
            // Update rectangle
            m_messageRect = messageRect;
        }
        
        // If visible
        if(m_contentPanel.isVisible()) {
            
            // Set before create() so the clipped child graphics inherits these hints.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            
            // Create a graphics object
            Graphics contentGraphics = g.create(messageRect.x, messageRect.y, messageRect.width, messageRect.height);
            
            // Convert to 2d
            Graphics2D contentGraphics2D = (Graphics2D)contentGraphics;
            
            // The child graphics is disposed even if painting throws.
            try {
                // Create the background
                contentGraphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
                contentGraphics2D.setColor(Color.black);
                // 70% opaque black rounded rectangle (arc 10) over the whole screen rectangle. The
                // message strip is painted over it at full opacity.
                contentGraphics2D.fillRoundRect(0, 0, messageRect.width, messageRect.height, 10, 10);
                
                // Get the bounds of the background
                Rectangle messagePanelBounds = m_messagePanel.getBounds();
                
                /**
                 * Add the gradient color of the background
                 */
                contentGraphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
                // The gradient stops 20 px above the panel's bottom. Because it is acyclic, the
                // last 20 px are solid bottom colour.
                contentGraphics2D.setPaint(new GradientPaint(
                                0f, 0f, DefaultMessageBackgroundPainter.s_topColor,
                                0f, messagePanelBounds.height - 20f, DefaultMessageBackgroundPainter.s_bottomColor,
                                false));
                // Fills only the message panel's strip at the top; the rest of the screen keeps
                // the dark translucent fill.
                contentGraphics2D.fillRect(0, 0, messagePanelBounds.width, messagePanelBounds.height);

                /**
                 * Paint the panel within the image
                 */
                m_contentPanel.paint(contentGraphics);
                
            } finally {
                // Dispose
                contentGraphics.dispose();
            }
        }
    }

    /**
     * @return the id of the message layer
     * @see com.mc.device.access.views.device.image.DeviceImageLayer#getLayerID()
     */
    @Override
    public String getLayerID() {
        return LAYER_ID;
    }

    /**
     * @see javax.swing.event.MouseInputListener#mouseClicked(MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
        
        /**
         * Handle the action button
         */
        if(m_actionLinkLabel.isVisible() && belongsToComponent(e, m_actionLinkLabel)) {
            
            // Process the click
            m_actionLinkLabel.processMouseClicked(e);
            
            // Reset the cursor
            Context.getDefaultContext().getCursorManager().resetCusor();
            
            // Consume
            e.consume();
        }
        
        /**
         * Handle the close button
         */
        if(m_closeButton.isVisible() && belongsToComponent(e, m_closeButton)) {
            // doClick fires the listener added in the constructor, which clears the message.
            m_closeButton.doClick();
        }
    }
    
    /**
     * @see javax.swing.event.MouseInputListener#mousePressed(MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        
        // Handle the action button
        if(belongsToComponent(e, m_actionLinkLabel)) {
            // Consumes any press that lands in the link's bounds.
            e.consume();
        }
    }

    /**
     * @see javax.swing.event.MouseInputListener#mouseReleased(MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * @see javax.swing.event.MouseInputListener#mouseEntered(MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * @see javax.swing.event.MouseInputListener#mouseExited(MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * @see javax.swing.event.MouseInputListener#mouseDragged(MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {
    }

    /**
     * @see javax.swing.event.MouseInputListener#mouseMoved(MouseEvent)
     */
    public void mouseMoved(MouseEvent e) {
        
        // Check if this belongs to the action button
        if(m_actionLinkLabel.isVisible()) {
            
            // Change the cursor
            Cursor newCursor;
            if(belongsToComponent(e, m_actionLinkLabel)) {
                newCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            } else {
                // Sets the default cursor once the pointer leaves the link, so the hand cursor
                // does not stick.
                newCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            }
            
            // Set the cursor
            Context.getDefaultContext().getCursorManager().setCursor(newCursor);
        }
        
        // Check if this belongs to the close button
        if(m_closeButton.isVisible()) {
            
            // Change the roll over
            m_closeButton.setRolledOver(belongsToComponent(e, m_closeButton));
            
            // Repaint
            repaintDeviceImage();
        }
    }
    
    /**
     * Checks if the mouse event belongs to the component
     * 
     * @param e the mouse event
     * @param component the component
     * @return a flag indicating if the component belongs with the mouse event
     */
    private boolean belongsToComponent(MouseEvent e, JComponent component) {
        
        // Get the rectangle of the component
        Rectangle buttonRect = SwingUtilities.convertRectangle(component.getParent(), component.getBounds(), m_contentPanel);
        
        // Shift it
        buttonRect.x += m_messageRect.x;
        // Moves bounds from content-panel space into image space, matching the event point. This
        // relies on m_messageRect from the last render; right after setMessage it is empty, with
        // origin 0,0.
        buttonRect.y += m_messageRect.y;
        
        // Check if the mouse fits within
        return buttonRect.contains(e.getPoint());
    }
}
