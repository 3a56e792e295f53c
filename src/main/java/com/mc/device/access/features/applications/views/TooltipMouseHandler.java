package com.mc.device.access.features.applications.views;

import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialog;
import com.mc.ui.framework.components.labels.WrappableLabel;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Class to handle mouse events and popup a window as a tooltip if required.
 * <p>
 */

public class TooltipMouseHandler implements MouseListener, MouseMotionListener
{
    private String              title;
    private JComponent          parentComponent;
    private WrappableLabel      contentLabel;
    private TooltipDialog     tooltipDialog;
    /**
     * Cursor box from the last time a tooltip was created. It is used to suppress reopening within
     * 5 pixels of that point.
     */
    private Rectangle           rect2;
    private JDialog             callingDialog;
    private JFrame              callingFrame;

    /**
     * Method to create a window to display just over parentComponent when the mouse moves over it.
     * @param title The title of the TooltipDialog window.
     * @param parentComponent The parent component over which tooltip is to be displayed.
     * @param contentLabel The WrappableLabel containing the tootltip text information.
     * @param callingDialog The parent dialog that is opening the TooltipDialog.
     */
    public TooltipMouseHandler(String title, JComponent parentComponent, WrappableLabel contentLabel, JDialog callingDialog)
    {
        initHandler(title, parentComponent, contentLabel, callingDialog, null);
    }
    
    /**
     * Method to create a window to display just over parentComponent when the mouse moves over it.
     * @param title The title of the TooltipDialog window.
     * @param parentComponent The parent component over which tooltip is to be displayed.
     * @param contentLabel The WrappableLabel containing the tootltip text information.
     * @param callingFrame The parent frame that is opening the TooltipDialog.
     */
    public TooltipMouseHandler(String title, JComponent parentComponent, WrappableLabel contentLabel, JFrame callingFrame)
    {
        initHandler(title, parentComponent, contentLabel, callingDialog, callingFrame);
    }

    /**
     * Stores the inputs and registers this handler on parentComponent for both motion and
     * enter/exit events. Motion events open the tooltip and exit events close it. Nothing in this
     * class removes the registration.
     */
    private void initHandler(String title, JComponent parentComponent, WrappableLabel contentLabel, JDialog callingDialog, JFrame callingFrame) {
        this.title = title;
        this.parentComponent = parentComponent;
        this.contentLabel = contentLabel;
        this.callingDialog = callingDialog;
        this.callingFrame = callingFrame;
        parentComponent.addMouseMotionListener(this);
        parentComponent.addMouseListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseClicked(MouseEvent mouseEvent)
    {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mousePressed(MouseEvent mouseEvent)
    {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseReleased(MouseEvent mouseEvent)
    {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseEntered(MouseEvent mouseEvent)
    {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseExited(MouseEvent mouseEvent)
    {
        // Only the dialog is disposed. The reference is kept so mouseMoved can compare against it
        // and so later exits stay harmless.
        if (tooltipDialog != null && tooltipDialog.isVisible())
        {
            tooltipDialog.dispose();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseDragged(MouseEvent mouseEvent)
    {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseMoved(MouseEvent mouseEvent)
    {
        // Display the tooltip panel only when the cursor is over the component. This also takes into account the visible
        // rect, so that you will have to scroll to see the tooltip.
        Rectangle rect1 = parentComponent.getVisibleRect();
        // This is a 10x10 box at the cursor, and it must fit wholly inside the visible rect. For a
        // visible rect at x 0 with width 200, x up to 190 qualifies and 191 does not. This local
        // hides the field of the same name until it is stored below.
        Rectangle rect2 = new Rectangle((int)mouseEvent.getPoint().getX(), mouseEvent.getY(), 10, 10);
        if (SwingUtilities.isRectangleContainingRectangle(rect1, rect2))
        {
            // While a tooltip is open, further movement inside the component neither moves it nor
            // creates another.
            if (tooltipDialog != null && tooltipDialog.isVisible())
            {
                // If already displaying, no need to anything.
                return;
            }
            // Both deltas must be under 5 for suppression. With the last box at (100,40), a move
            // to (103,44) is ignored and a move to (105,40) opens a new tooltip.
            if (this.rect2 != null && Math.abs(rect2.getX() - this.rect2.getX()) < 5 && Math.abs(rect2.getY() - this.rect2.getY()) < 5)
            {
                // If we are close to the last time a tooltip was displayed, don't display a tooltip.
                return;
            }
            // Recorded only when a tooltip is actually about to be created.
            this.rect2 = rect2;
            
            tooltipDialog = createToolTipWindow(title, parentComponent, contentLabel);
        }
        else if (null != tooltipDialog && tooltipDialog.isShowing())
        {
            // Hide the tooltip if visible.
            tooltipDialog.dispose();
        }
    }

    /**
     * Builds and shows a new dialog on every call. The one contentLabel is re-added to a fresh
     * panel, and Swing detaches it from its previous parent.
     */
    private TooltipDialog createToolTipWindow(String title, Component parentComponent, WrappableLabel contentLabel)
    {
        TooltipDialog tooltipDialog = null;
        // A frame owner takes precedence over a dialog owner. The close timer is started only for
        // frame-owned tooltips.
        if(callingFrame != null){
            tooltipDialog = new TooltipDialog(callingFrame);
            tooltipDialog.initCloseTimer();
        }else{
            tooltipDialog = new TooltipDialog(callingDialog);
        }
        tooltipDialog.setTitle(title);
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", "[]", "[]"));
        panel.add(contentLabel);
        tooltipDialog.setTooltipCloseMode(TooltipDialog.DialogCloseMode.AUTOCLOSE_OFF);
        tooltipDialog.hideToolTipIndicator();
        tooltipDialog.setContent(panel);
        // Shown last, after the title, close mode and content are all set.
        tooltipDialog.showDialog(parentComponent);
      
        return tooltipDialog;
    }

}
