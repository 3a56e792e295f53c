/*
 * Lets the user sample a color from the shown device snapshot: while a picker is active, each
 * mouse move over the image label reads the color under the cursor and hands it to that picker,
 * and releasing the mouse ends picking. setActiveColorPicker keeps at most one picker flagged
 * active by clearing the previous one first.
 */
package com.mc.device.access.utils.snapshot;

import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.pickers.color.ColorPicker;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ColorPickPhoneSnapshot extends LoadablePhoneSnapshot {
    private static final long serialVersionUID = 1L;
    /**
     * Null means no picking is in progress, so mouse moves are ignored.
     */
    private volatile ColorPicker m_activePicker = null;
    
    /**
     * Constructor.
     * 
     * @param context Needed context.
     */
    public ColorPickPhoneSnapshot(DAStudioContext context) {
        super(context);
        
        m_imageLabel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                handleMouseMoved(e);
            }
        });
        
        m_imageLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                handleMouseReleased();
            }
        });
    }

    /**
     * @see ColorPickPhoneSnapshot#m_activePicker
     * @param colorPicker The value to set.
     */
    public void setActiveColorPicker(ColorPicker colorPicker) {
        // Deactivating the old picker before the swap keeps two pickers from both being marked
        // active; passing null only ends picking.
        if (m_activePicker != null) {
            m_activePicker.setIsActive(false);
        }
        
        this.m_activePicker = colorPicker;
        if (m_activePicker != null) {
            m_activePicker.setIsActive(true);
        }
    }
    
    protected void handleMouseMoved(MouseEvent e) {
        if (m_activePicker != null) {
            int x = e.getX();
            int y = e.getY();        
            // The event's coordinates are passed to the label unchanged to read the color at that
            // point.
            Color currentColor = m_imageLabel.getColor(x, y);
            m_activePicker.setSelectedColor(currentColor);
        }
    }

    private void handleMouseReleased() {
        // We've finished recognizing the color
        setActiveColorPicker(null);
    }
}
