/*
 * Shows one message in a closable speech-bubble panel, with an optional action link below it.
 * setMessage fills the label and link and clears the closed flag, while the close button and the
 * link both set that flag again. None of these change visibility directly. They ask the parent
 * component for a later refresh, and the overridden setVisible refuses to show the panel while the
 * flag is set. TooltipBackgroundPainter draws the bubble with its tail at the lower left.
 */
package com.mc.device.access.views.device.panel;

import com.mc.ui.framework.components.buttons.CloseButton;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.ui_messages.DefaultMessageBackgroundPainter;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.Painter;

/**
 * Provides an external device tooltip.
 */
public class ExternalDeviceTooltip extends JXPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Height of the bubble's tail and half the width of its base, in pixels.
     */
    private static final int TAIL_SIZE = 10;
    /**
     * Corner arc diameter of the bubble, also used as the bottom inset so content stays clear of
     * the tail.
     */
    private static final int ARCH_SIZE = 15;

    private final JComponent m_parentComponent;
    private final JLabel m_messageLabel;
    private final JButton m_closeButton;
    private final LinkLabel m_actionLink;
    /**
     * Starts true, so the tooltip stays hidden until setMessage gives it a message.
     */
    private boolean m_isClosed = true;


    /**
     * Constructor specifying the parent component to this tooltip.
     * <p>
     * @param parentComponent the parent component of the tooltip
     */
    public ExternalDeviceTooltip(JComponent parentComponent)
    {
        if (parentComponent == null)
        {
            throw new IllegalArgumentException("No parent component specified");
        }
        m_parentComponent = parentComponent;
        m_messageLabel = new JLabel();
        ComponentUtils.makeBold(m_messageLabel);
        m_closeButton = new CloseButton();
        m_closeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                closeTooltip();
            }
        });
        m_actionLink = new LinkLabel("");
        // Following the link also closes the tooltip.
        m_actionLink.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                closeTooltip();
            }
        });
        ComponentUtils.makeBold(m_actionLink);

        // The message and close button share the first row, with push keeping the button at the
        // right edge. The link spans both columns on the second row and takes no room when hidden.
        setLayout(new MigLayout("fill", "3[]push[]0", "0[]3[]0"));
        add(m_messageLabel, "hidemode 1, ");
        add(m_closeButton, "hidemode 1, alignx right, aligny top, wrap");
        add(m_actionLink, "hidemode 2, spanx 2");

        // With no background and no opacity, only the painter's bubble is drawn, and the area
        // outside its rounded corners and tail shows what lies beneath.
        setBackground(null);
        setOpaque(false);
        setPreferredSize(new Dimension(200, 55));

        setBackgroundPainter(new TooltipBackgroundPainter());
    }

    /**
     * Sets the tooltip message.
     * <p>
     * @param statusMessage to set
     */
    public void setMessage(RegularMessage statusMessage)
    {
        if (statusMessage != null)
        {
            m_messageLabel.setText(statusMessage.getMessage());
            Action action = statusMessage.getAction();
            if (action != null)
            {
                m_actionLink.setAction(action);
            }
            // The link is hidden when the message has no action; an earlier action stays set on
            // the link but is not shown.
            m_actionLink.setVisible(statusMessage.getAction() != null);
            m_isClosed = false;
        }
        else
        {
            // A null message only marks the tooltip closed; the label keeps its old text.
            m_isClosed = true;
        }

        // Visibility is not changed here; the parent is refreshed later and the flag takes effect
        // through setVisible.
        UIThreadUtils.refreshLater(m_parentComponent);
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#getInsets()
     */
    @Override
    public Insets getInsets()
    {
        // The bottom inset of ARCH_SIZE (15) is larger than the 10-pixel tail, so content never
        // overlaps it.
        return new Insets(5, 7, ARCH_SIZE, 7);
    }

    @Override
    public void setVisible(boolean visible)
    {
        // A request to show a closed tooltip hides it instead.
        if (visible && !m_isClosed)
        {
            super.setVisible(true);
        }
        else
        {
            super.setVisible(false);
        }
    }

    private void closeTooltip()
    {
        m_isClosed = true;
        UIThreadUtils.refreshLater(m_parentComponent);
    }

    /**
     * Renders the tooltip background.
     */
    public static class TooltipBackgroundPainter implements Painter<JComponent>
    {
        @Override
        public void paint(Graphics2D g2, JComponent component, int w, int h)
        {
            // Shrinking by one keeps shapes drawn at the right and bottom edges inside the
            // component.
            w--;
            h--;

            // The apex sits at x 20 near the bottom and the base lies on the bubble's lower edge;
            // for h 54 the points are (20,53), (10,44) and (30,44).
            Polygon tailLarge = new Polygon();
            tailLarge.addPoint(20, h - 1);
            tailLarge.addPoint(20 - TAIL_SIZE, h - TAIL_SIZE);
            tailLarge.addPoint(20 + TAIL_SIZE, h - TAIL_SIZE);

            Polygon tailMiddle = new Polygon();
            tailMiddle.addPoint(20, h - 1 - 1);
            tailMiddle.addPoint(20 - TAIL_SIZE + 1, h - TAIL_SIZE - 1);
            tailMiddle.addPoint(20 + TAIL_SIZE - 1, h - TAIL_SIZE - 1);

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            // The dark frame drawn one pixel down and right, then the light frame in place, leaves
            // a one-pixel dark shadow on the right and bottom.
            g2.translate(1, 1);

            // Frame
            g2.setColor(Color.darkGray);
            g2.fillRoundRect(0, 0, w, h - TAIL_SIZE, ARCH_SIZE, ARCH_SIZE);
            g2.fillPolygon(tailLarge);

            g2.translate(-1, -1);

            // Frame second highlight
            g2.setColor(Color.lightGray);
            g2.fillRoundRect(0, 0, w, h - TAIL_SIZE, ARCH_SIZE, ARCH_SIZE);
            g2.fillPolygon(tailLarge);

            // Content
            g2.setPaint(new GradientPaint(0, 0, DefaultMessageBackgroundPainter.s_topColor, 0, h,
                DefaultMessageBackgroundPainter.s_bottomColor, true));
            // The content is inset by one pixel on each side so the light frame shows as a border
            // around the vertical gradient.
            g2.fillRoundRect(1, 1, w - 2, h - TAIL_SIZE - 2, ARCH_SIZE - 1, ARCH_SIZE - 1);
            // Each point lies one pixel inside tailLarge, so the tail keeps the same border.
            g2.fillPolygon(tailMiddle);
        }
    }
}
