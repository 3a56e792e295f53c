/*
 * Background painter for a console section. It fills the panel colour and draws a white rounded
 * frame starting 10 pixels from the left. When the section's button is selected, it opens the
 * frame's left edge opposite the button, so button and panel look like one tab. The button's
 * bounds are converted from its own parent into the section's parent coordinates to place that
 * opening.
 */
package com.mc.device.access.views.console;

import com.mc.ui.framework.UIDefines;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.SwingUtilities;

import org.jdesktop.swingx.painter.Painter;

public class DeviceConsoleSectionPainter implements Painter<DeviceConsoleSectionBase> {
    static final int s_cornerRadius = 10;
    static final Color s_borderColor = Color.gray;
    static final Color s_rolloverColor = Color.lightGray;
    static final Color s_normalColor = Color.white;
    
    static final Color s_panelBackground = UIDefines.COLOR_DEVICE_BACKGOUND;
    
    @Override
    public void paint(Graphics2D g2, DeviceConsoleSectionBase component, int width, int height) {
        // One pixel comes off the height so the bottom border line stays inside the component, and
        // 11 off the width to make room for the 10 pixel left offset plus the border stroke.
        height--;
        width -= 11;
        DeviceConsoleButton button = component.getConsoleButton();
        
        g2.setColor(s_panelBackground);
        g2.fillRect(0, 0, width, height);
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setColor(s_normalColor);
        g2.fillRoundRect(10, 0, width, height, s_cornerRadius, s_cornerRadius);

        g2.setColor(s_borderColor);
        g2.drawRoundRect(10, 0, width, height, s_cornerRadius, s_cornerRadius);
        if(button.getModel().isSelected()) {
            Rectangle buttonBounds = SwingUtilities.convertRectangle(button.getParent(), button.getBounds(), component.getParent());
            Shape oldClip = g2.getClip();
            g2.setColor(s_normalColor);
            // A white band 21 pixels wide covers the frame's left border from the button's top to
            // its bottom, joining the button's fill to the frame.
            g2.fillRect(0, buttonBounds.y, 21, buttonBounds.height - 1);
            // Above the button a clipped 11 by 11 area is whitened. A small rounded outline ending
            // at the button's top is then drawn, and the area above it refilled with the panel
            // colour, leaving a curve that turns into the button's upper edge. The block below
            // mirrors this at the button's bottom.
            g2.setClip(0, buttonBounds.y - s_cornerRadius, 11, s_cornerRadius + 1);
            g2.setColor(s_normalColor);
            g2.fillRect(0, buttonBounds.y - s_cornerRadius, 11, s_cornerRadius + 1);
            
            g2.setColor(s_borderColor);
            g2.drawRoundRect(-5, -1, 15, buttonBounds.y+1, s_cornerRadius, s_cornerRadius);
            g2.setColor(s_panelBackground);
            g2.fillRoundRect(-5, -100, 15, buttonBounds.y + 100, s_cornerRadius, s_cornerRadius);
            
            g2.setClip(0, buttonBounds.y + buttonBounds.height - 1, 11, s_cornerRadius + 2);
            g2.setColor(s_normalColor);
            g2.fillRect(0, buttonBounds.y + buttonBounds.height - 1, 11, s_cornerRadius + 1);
            
            g2.setColor(s_borderColor);
            g2.drawRoundRect(-5, buttonBounds.y+buttonBounds.height-1, 15, 100, s_cornerRadius, s_cornerRadius);
            g2.setColor(s_panelBackground);
            g2.fillRoundRect(-5, buttonBounds.y + buttonBounds.height, 15, 100, s_cornerRadius, s_cornerRadius);
            // The original clip is put back so painting after this call does not inherit the small
            // corner clip.
            g2.setClip(oldClip);
        }
    }
}
