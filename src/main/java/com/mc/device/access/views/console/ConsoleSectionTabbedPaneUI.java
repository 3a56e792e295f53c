/*
 * Swing look for the console's tabbed pane. It paints rounded tabs over a vertical gradient strip
 * and draws a border line on either side of the selected tab, so that tab looks open toward the
 * content. It suppresses the basic tab and content borders. installUI and installDefaults set a
 * fixed font, insets and wrap layout, and calculateTabHeight forces every tab row to 30 pixels.
 * Colours come from DeviceConsoleSectionPainter so the tabs match the section panels.
 */
package com.mc.device.access.views.console;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

class ConsoleSectionTabbedPaneUI extends BasicTabbedPaneUI {

    private static final Color s_tabRunBackground1 = new Color(255, 255, 255);
    private static final Color s_tabRunBackground2 = new Color(238,238,238);
    
    private static final Color s_selectedBackground = DeviceConsoleSectionPainter.s_normalColor;
    private static final Color s_regularBackground = new Color(234,234,234);
    private static final Color s_borderColor = DeviceConsoleSectionPainter.s_borderColor;


    private static final int s_corderRadius = 10;
    private static final int s_tabHeight = 30;
    private static final int s_spaceBetweenTabs = 0;
    
    @Override
    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        Shape oldClip = g2.getClip();
        Rectangle visibleArea = tabPane.getVisibleRect();
        // The clip keeps the fill inside both the visible area and the tab's own bounds. The
        // rounded rectangle is half a radius taller than the tab, so its lower corners fall
        // outside the clip, giving rounded tops and square bottoms.
        g2.setClip(visibleArea.intersection(new Rectangle(x, y, w, h)));
        g2.setColor(isSelected ? s_selectedBackground : s_regularBackground);
        g2.fillRoundRect(x, y, w, h + s_corderRadius / 2, s_corderRadius, s_corderRadius);
        // The second clip is one pixel wider and one shorter, so the outline's right edge shows
        // while its bottom is cut. The outline is drawn 100 pixels taller for the same reason,
        // leaving only the top and sides visible.
        g2.setClip(visibleArea.intersection(new Rectangle(x, y, w + 1, h - 1)));
        g2.setColor(s_borderColor);
        g2.drawRoundRect(x, y, w, h + 100, s_corderRadius, s_corderRadius);
        g2.setClip(oldClip);
    }
    
    @Override
    protected void paintTabArea(Graphics g, int tabPlacement, int selectedIndex) {
        Graphics2D g2 = (Graphics2D) g;
        // The gradient covers the top 40 pixels and is painted before super.paintTabArea, so the
        // tabs are drawn on top of it.
        GradientPaint gradient = new GradientPaint(0, 0, s_tabRunBackground1, 0, 40, s_tabRunBackground2);
        g2.setPaint(gradient);
        g2.fillRect(0, 0, tabPane.getWidth(), 40);
        super.paintTabArea(g, tabPlacement, selectedIndex);
        // The baseline sits at tab height plus corner radius minus one; with the forced 30 pixel
        // tab that is y = 39. Two segments, from 0 to the selected tab's left edge and from its
        // right edge to the pane width, leave a gap under the selected tab.
        Rectangle activeTab = getTabBounds(tabPane, selectedIndex);
        g.setColor(s_borderColor);
        g.drawLine(0, activeTab.height + s_spaceBetweenTabs + s_corderRadius - 1, activeTab.x, 
                activeTab.height + s_spaceBetweenTabs + s_corderRadius - 1);
        g.drawLine(activeTab.x + activeTab.width, activeTab.height + s_spaceBetweenTabs + s_corderRadius - 1, 
                tabPane.getWidth(), activeTab.height + s_spaceBetweenTabs + s_corderRadius - 1);
    }
    
    @Override
    protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight) {
        return s_tabHeight;
    }
    
    /**
     * Left empty so the only tab outline is the one paintTabBackground draws.
     */
    @Override
    protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
            boolean isSelected) {
    }
    
    /**
     * Left empty, so this UI draws no border around the content area.
     */
    @Override
    protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
    }
    
    @Override
    protected void installDefaults() {
        super.installDefaults();
        // These assignments run after super.installDefaults, so they replace the values the basic
        // UI loaded. selectedTabPadInsets is set to the same Insets object as tabInsets, so the
        // selected tab gets identical padding.
        tabAreaInsets.left = 10 + 5;
        tabInsets.left = 7;
        tabInsets.right = 7;
        tabInsets.top = 0;
        tabInsets.bottom = 0;
        selectedTabPadInsets = tabInsets;
    }
    
    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // Removing the border, disabling focus and clearing opacity let the panel behind show
        // around the tabs; wrap layout is forced here.
        tabPane.setBorder(null);
        tabPane.setForeground(Color.black);
        tabPane.setFont(new Font("Helvetica", Font.PLAIN, 12));
        tabPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        tabPane.setFocusable(false);
        tabPane.setOpaque(false);
    }
    
    @Override
    protected LayoutManager createLayoutManager() {
        // Scroll layout keeps the basic manager. Wrap layout gets a subclass whose padSelectedTab
        // leaves every tab rectangle at its laid-out size, instead of enlarging the selected one
        // as the basic layout does.
        if(tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT) {
            return super.createLayoutManager();
        }
        else {
            return new BasicTabbedPaneUI.TabbedPaneLayout() {
                @Override
                protected void padSelectedTab(int tabPlacement, int selectedIndex) {
                    for (int i = 0; i < rects.length; i++) {
                        Rectangle selRect = rects[i];
                        selRect.x = selRect.x - 0;
                        selRect.width = selRect.width - 0;
                        selRect.height = selRect.height + 0;
                    }
                }
            };
            }
        }
}
