package com.mc.device.access.views.device;

import com.mc.common.ensemble.TivoControlManager;
import com.mc.device.access.actions.ToggleTivoControl;
import com.mc.device.access.controllers.DeviceController;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.buttons.CloseButton;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.Painter;

/**
 * This class implements the Tivo control bar of a launched device.  The Tivo
 * control lets the user pause, play and step through the video history.
 *
 */
public class TivoControl extends JXPanel {
    
    private static final long serialVersionUID = 1L;
    /**
     * The painter keeps no state of its own, so one shared instance serves every control bar.
     */
    private static final TivoBackgroundPainter s_backgroundPainter = 
            new TivoBackgroundPainter();
    /**
     * Used as both the arc width and the arc height of the rounded border.
     */
    private static final int CORNER_RADIUS = 20;
    /**
     * The gradient runs from this colour at the top of the bar to s_backgroundColor2 at its
     * bottom.
     */
    private static final Color s_backgroundColor1 = new Color(255, 255, 255);
    private static final Color s_backgroundColor2 = new Color(238, 238, 238);
    
    private final TivoControlManager m_manager;
    private final DAStudioContext m_context;
    private final JButton m_stepForward;
    private final JButton m_stepBackward;
    private final JButton m_toggleLiveVideo;
    private final TivoProgressScanner m_progressScanner;
    
    /**
     * Instantiates a new Tivo control bar for the given device.  In order to
     * support showing the current video history, the specified device
     * controller must have a valid Tivo control manager.
     * 
     * @param device the device controller for which to create a new Tivo
     * control bar; must not be null.
     * @param context the Studio context for which to create a new Tivo control
     * bar; must not be null.
     */
    public TivoControl(final DeviceController device, 
                       final DAStudioContext context) {
        // Save member data
        m_manager = device.getTivoControl();
        // Kept so runInBackground can reach the background task manager.
        m_context = context;
        
        // Create controls
        m_progressScanner = new TivoProgressScanner();
        m_stepForward = new RoundRectButton("Forward");
        m_stepForward.setToolTipText("Step forward in phone history");
	    m_stepForward.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            handleStepForwardClicked();
	            // The step itself is queued to a background task, so this refresh runs before the
	            // step completes; the task refreshes the panel again once it finishes.
	            updatePanel();
	        }});
        m_stepBackward = new RoundRectButton("Back");
        m_stepBackward.setToolTipText("Step back in phone history");
	    m_stepBackward.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
                handleStepBackClicked();
                updatePanel();
	        }});
        m_toggleLiveVideo = new RoundRectButton("Pause");
        m_toggleLiveVideo.setToolTipText("Pause live video feed");
        m_toggleLiveVideo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passes the current paused state: when paused, this resumes playback; otherwise
                // it pauses. The button therefore acts as a toggle.
                handleToggleLiveModeClicked(m_manager.isPaused());
            }});
        CloseButton closeButton = new CloseButton();
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Runs the toggle action directly with false and a synthetic event whose command
                // is "hide".
                ToggleTivoControl action = new ToggleTivoControl(false,
                        device, context);
		        action.actionPerformed(new ActionEvent(this, 0, "hide"));
            }});
        
        // No outer insets; a 7 pixel gap separates Back and Forward, and the push gap moves the
        // pause/resume button to the right edge.
        JPanel buttonPanel = new JPanel(new MigLayout(
                "fillx", "0[]7[]push[]0", "0[]0"));
        buttonPanel.setOpaque(false);
        buttonPanel.setBackground(null);
        
        // With hidemode 0, a hidden button still keeps its space, so the other buttons do not
        // shift.
        buttonPanel.add(m_stepBackward, "wmin 45, hidemode 0");
        buttonPanel.add(m_stepForward, "wmin 45, hidemode 0");
        // Wider than the step buttons so the longer "Resume" label fits.
        buttonPanel.add(m_toggleLiveVideo, "wmin 60, hidemode 0");
        
        // A "history" label
        JLabel historyLabel = new JLabel("Video history:");
        ComponentUtils.makeBold(historyLabel);
        
        // Assemble the panel
        setLayout(new MigLayout(
            "fillx", "11[]11", "11[]0[]5[]7[]11"));
        setBackgroundPainter(s_backgroundPainter);
        add(closeButton, "align right, wrap");
        add(historyLabel, "align left, wrap");
        add(m_progressScanner, "wmin 250, hmin 20, growx, wrap");
        add(buttonPanel, "growx");
    }
    
    /**
     * Called to indicate the panel should re-query the control manager for its
     * state and refresh the UI (e.g. progress bar and button labels).
     */
    public void refreshView() {
        UIThreadUtils.runInUIThread(new Runnable() {
            public void run() {
                // setPercent hands the update to the UI thread itself; the manager is read here
                // when that runnable runs.
                m_progressScanner.setPercent(m_manager.getVisiblePercent());
            }});
        // updatePanel marshals to the UI thread itself, so it needs no wrapping here.
        updatePanel();
    }
    
    /**
     * Updates the label and tooltip of the pause/resume button to match the
     * current paused state of the control manager.
     */
    private void updatePanel() {
        // This is called from background task threads as well as from button listeners, so every
        // Swing change goes through runInUIThread.
        UIThreadUtils.runInUIThread(new Runnable() {
            public void run() {
                m_toggleLiveVideo.setText(
                    m_manager.isPaused() ? "Resume" : "Pause");
                m_toggleLiveVideo.setToolTipText(
                    m_manager.isPaused() ? 
                            "Resume live video feed" : 
                            "Pause live video feed");
            }});
    }
    
    /**
     * Handles when a mouse click occurs in the progress bar panel.  Forwards
     * this event to the Tivo manager class to move to the selected percent,
     * then refreshes the progress bar to show the clicked position.
     * 
     * @param percent the position in the video history that was clicked, in
     * percent.
     */
    private void handlePercentClicked(final int percent) {
        runInBackground(new Runnable() {
            public void run() {
                m_manager.stepVideoSpecifiedPosition(percent);
                updatePanel();
            }});
        // The scanner moves to the clicked spot at once instead of waiting for the manager to
        // reach it.
        m_progressScanner.setPercent(percent);
    }
    
    /**
     * Handles when the pause/resume button is clicked. 
     * 
     * @param playLive true if live video play mode is being started; false if
     * live video play mode is being stopped.
     */
    private void handleToggleLiveModeClicked(final boolean playLive) {
        // playLive was captured when the button was clicked, so the task acts on that state even
        // if the state changes before it runs.
        runInBackground(new Runnable() {
            public void run() {
                if (playLive) {
                    m_manager.playVideo();
                }
                else {
                    m_manager.pauseVideo();
                }
                updatePanel();
            }});
        if (playLive) {
            // Resuming returns to the live end of the history, which is 100 percent.
            m_progressScanner.setPercent(100);
        }
    }
    
    /**
     * Handles when the "Step back" button is clicked.
     */
    private void handleStepBackClicked() {
        runInBackground(new Runnable() {
            public void run() {
                m_manager.stepVideoBackward();
                // setPercent hands the update to the UI thread, so it may be called from this
                // background task.
                m_progressScanner.setPercent(m_manager.getVisiblePercent());
                updatePanel();
            }});
    }
    
    /**
     * Handles when the "Step forward" button is clicked.
     */
    private void handleStepForwardClicked() {
        runInBackground(new Runnable() {
            public void run() {
                m_manager.stepVideoForward();
                m_progressScanner.setPercent(m_manager.getVisiblePercent());
                updatePanel();
            }});
    }

    /**
     * Runs the given runnable in one of the application's background threads. 
     *  
     * @param operation the operation to execute; must not be null.
     */
    private void runInBackground(Runnable operation) {
        m_context.getBackgroundTaskManager().executeTask("tivo operation", 
                operation);
    }
    
    //////////////////////////////////////////////////////////////////
    // TivoProgressScanner
    /**
     * This inner class implements the visual display of the video history
     * progress.  The TivoProgressScanner is a graphical rectangle showing the
     * progress from the start of the video history (left side) to the end (the
     * current live viewing position).  The scanner can be clicked anywhere to
     * move the device to the corresponding time and update the display.  The
     * scanner also shows the current mouse position as a grey highlighted bar.
     *
     */
    private class TivoProgressScanner extends JComponent {
        
        ///////////////////////
        // Begin data members
        
        private static final long serialVersionUID = 1L;
        private Color m_selectedAreaColor = UIDefines.COLOR_SELECTION_2;
        private int m_border = 4;
        private int m_radius = 5;
        /**
         * Starts at 100, the live end of the history.
         */
        private int m_currentPercent = 100;
        /**
         * X pixel of the grey hover bar; reset to 0 when the mouse leaves.
         */
        private int m_barPosition = 0;
        
        // End data members
        ///////////////////////
        
        ///////////////////////
        // Begin implementation
        
        /**
         * Creates a new TivoProgressScanner.
         */
        TivoProgressScanner() {
            // Add mouse click listener
            this.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    m_barPosition = e.getX();
                    // The x is taken relative to the inner box and the result is clamped to
                    // 0-100. With width 258 and border 4, w is 250, so x = 129 gives 50.
                    handlePercentClicked(toPercent(e.getX()));
                }
                public void mouseEntered(MouseEvent e) {
                    // The hand cursor and hover bar appear on entry only while the scanner is
                    // enabled.
                    if (isEnabled()) {
                        TivoProgressScanner.this.setCursor(
                            Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        m_barPosition = e.getX();
                        m_progressScanner.repaint();
                    }
                }
                public void mouseExited(MouseEvent e) {
                    TivoProgressScanner.this.setCursor(
                        Cursor.getDefaultCursor());
                    m_barPosition = 0;
                    m_progressScanner.repaint();
                }
            });
            this.addMouseMotionListener(new MouseMotionListener() {
                public void mouseMoved(MouseEvent e) {
                    m_barPosition = e.getX();
                    m_progressScanner.repaint();
                }
                // Dragging is ignored; only clicks seek.
                public void mouseDragged(MouseEvent e) {}
            });
        }
        
        /**
         * Sets the current percent marker selected in the scanner and repaints
         * the view.
         * 
         * @param percent the new scanner percent.
         */
        void setPercent(final int percent) {
            // May be called from background threads, so the field write and the repaint happen on
            // the UI thread.
            UIThreadUtils.runInUIThread(new Runnable() {
                public void run() {
                    m_currentPercent = percent;
                    repaint();
                }});
        }
        
        /**
         * Returns the scanner percent that the specified mouse location
         * corresponds to.
         * 
         * @param x the mouse horizontal (x) location in the component.
         * 
         * @return the percent indicated by the given mouse location.
         */
        private int toPercent(int x) {
            int w = this.getWidth() - 2*m_border;
            // When the component is no wider than both borders together, for example before
            // layout, this falls back to 100 and avoids dividing by zero.
            return (w > 0) ? Math.max(0, Math.min(100,
                    Math.round((x - m_border) * (100.0f / w)))) : 100;
        }
        
        /**
         * {@inheritDoc}
         */
        public void paint(Graphics g) {
            super.paint(g);
            
            // Create graphics interface
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(
                    RenderingHints.KEY_RENDERING, 
                    RenderingHints.VALUE_RENDER_QUALITY);
            
            // Paint outside box
            int w = this.getWidth()-1;
            int h = this.getHeight()-1;
            g.setColor(this.getForeground());
            g.drawRoundRect(0, 0, w, h, m_radius, m_radius);

            // Paint selected region
            int precentBoxWidth = (m_currentPercent > 0) ? 
                    Math.round((w-(2*m_border)) * (m_currentPercent/100.0f)): 0;
            Rectangle rect = new Rectangle(
                    m_border, 
                    m_border, 
                    precentBoxWidth,
                    h-(2*m_border));
            g2.setColor(m_selectedAreaColor);
            g2.fillRect(rect.x, rect.y, rect.width, rect.height);
            
            // Paint inside box
            g.setColor(this.getForeground());
            g.drawRect(
                    m_border, 
                    m_border, 
                    w-(2*m_border), 
                    h-(2*m_border));

            // Paint bar position
            g.setColor(Color.gray);
            // A rectangle one pixel wide draws a line two pixels wide over the full height.
            g.drawRect(m_barPosition, 0, 1, h);
        }
        
        // End implementation
        ///////////////////////
    };
    
    //////////////////////////////////////////////////////////////////
    // TivoBackgroundPainter
    /**
     * This inner class draws the background of the Tivo control bar.
     *
     */
    private static class TivoBackgroundPainter 
    implements Painter<TivoControl> {
        
        /**
         * {@inheritDoc}
         */
        public void paint(Graphics2D g, TivoControl component, int w, int h) {
            g.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(
                    RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            
            // Draw the background
            g.setColor(UIDefines.COLOR_DEVICE_BACKGOUND);
            g.fillRect(0, 0, w, h);
            
            // Paint a gradient box border
            Shape oldClip = g.getClip();
            // The clip stops at height h, while the rounded box below is 1024 high. Its bottom
            // corners and bottom edge are cut off, so only the top corners look rounded as long as
            // h stays below that height.
            g.setClip(0, 0, w+1, h);
            GradientPaint gradient = new GradientPaint(
                    0, 0, s_backgroundColor1, 
                    0, h, s_backgroundColor2);
            g.setPaint(gradient);
            g.fillRoundRect(1, 1, w-2, 1024, CORNER_RADIUS, CORNER_RADIUS);
            g.setColor(Color.lightGray);
            g.drawRoundRect(1, 1, w-2, 1024, CORNER_RADIUS, CORNER_RADIUS);
            // Restores the caller's clip so later painting is not cut off.
            g.setClip(oldClip);
        }
    }
}
