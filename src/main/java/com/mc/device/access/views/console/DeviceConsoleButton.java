/*
 * Icon-only button for picking a console section, painted entirely by hand. When unselected it
 * draws a rounded, outlined tile around the icon, filled with the rollover colour while hovered.
 * When selected it draws a wider white shape whose top and bottom lines run to the right edge, so
 * it merges into the section panel painted by DeviceConsoleSectionPainter. MetalButtonUI is
 * installed with its own fill, border and focus painting turned off, so only paintComponent draws.
 */
package com.mc.device.access.views.console;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.plaf.metal.MetalButtonUI;

public class DeviceConsoleButton extends JButton {
    private static final long serialVersionUID = 1L;
    private static final int s_cornerRadius = 10;
    private static final int s_iconInsents = 5;
    
    private static final Color s_borderColor = DeviceConsoleSectionPainter.s_borderColor;
    private static final Color s_rolloverColor = DeviceConsoleSectionPainter.s_rolloverColor;
    private static final Color s_normalColor = DeviceConsoleSectionPainter.s_normalColor;

    DeviceConsoleButton(Icon icon) {
        // Delegates to the no-argument constructor first, so the UI and painting flags are set
        // before the text is cleared and the icon applied.
        this();
        setText("");
        setIcon(icon);
    }
    
    DeviceConsoleButton() {
        setUI(new MetalButtonUI());
        setRolloverEnabled(true);
        setBackground(null);
        setBorder(null);
        setContentAreaFilled(false);
        setFocusPainted(false);
    }
    
    @Override
    public Insets getInsets() {
        // Returns a fresh 10 pixel margin on every side, twice the icon inset, which the button UI
        // adds around the icon when sizing.
        return new Insets(2 * s_iconInsents, 2 * s_iconInsents, 2 * s_iconInsents, 2 * s_iconInsents);
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        ButtonModel model = getModel();
        Graphics2D g2 = (Graphics2D) g;
        int x = s_iconInsents;
        int y = s_iconInsents;
        int width = getWidth();
        int height = getHeight() - 1;//-1 just to not cover bottom border
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        Icon icon = getIcon();
        if (icon != null) {
            int iconWidth = icon.getIconWidth();
            int iconHeight = icon.getIconHeight();
            // In the selected state the left half is a rounded fill and the rest a square fill
            // reaching the right edge. Lines are drawn at top and bottom but not on the right, so
            // the button appears joined to the section panel.
            if (model.isSelected()) {
                g2.setColor(s_normalColor);
                g2.fillRoundRect(x - 4, y - 4, width/2, height, s_cornerRadius, s_cornerRadius);
                g2.fillRect(x, y - 4, width - 10, height);
                g2.setColor(s_borderColor);
                g2.drawRoundRect(x - 5, y - 5, width/2, height, s_cornerRadius, s_cornerRadius);
                g2.drawLine(x + s_iconInsents, y - 5, width, y - 5);
                g2.drawLine(x + s_iconInsents, y - 5 + height, width, y - 5 + height);
                g2.setColor(s_normalColor);
                // This second fill paints over the inner part of the rounded outline drawn above,
                // leaving only its left curve and the two horizontal lines visible.
                g2.fillRect(x, y - 4, width, height - 1);
            } 
            else {
                if (!model.isSelected() && model.isRollover()) {
                    g2.setColor(s_rolloverColor);
                }
                else {
                    g2.setColor(s_normalColor);
                }
                // The tile is the icon size plus one corner radius in each direction. A 24 pixel
                // icon gives a 34 by 34 tile at (5, 5), and the icon drawn at (10, 10) sits
                // centred with 5 pixels on each side.
                g2.fillRoundRect(x, y, iconWidth + s_cornerRadius, iconHeight + s_cornerRadius, s_cornerRadius,
                                 s_cornerRadius);
                g2.setColor(s_borderColor);
                g2.drawRoundRect(x, y, iconWidth + s_cornerRadius, iconHeight + s_cornerRadius, s_cornerRadius,
                                 s_cornerRadius);
            }
            icon.paintIcon(this, g2, x + s_iconInsents, y + s_iconInsents);
        }
    }
    
}
