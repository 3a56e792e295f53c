/*
 * Hosts a zoomable phone snapshot in a scroll pane, with a toolbar holding zoom-in and zoom-out
 * buttons. Each zoom click changes the zoom by 0.25 and pushes the new value to the snapshot. The
 * snapshot returns an image size, which is then applied to the panel and scroll pane. An
 * image-change listener, attached to whichever snapshot is current, reads the zoom back from the
 * snapshot so the buttons match it. setPhoneSnapshot must be called before getImageSize, or
 * zooming has any effect.
 */
package com.mc.device.access.utils.snapshot;

import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ZoomablePhoneSnapshot extends JPanel
{
	private static final long serialVersionUID = 1L;

	private static final Icon s_iconZoomIn = CommonUIDefines.s_zoomInBlack16;
	private static final Icon s_iconZoomOut = CommonUIDefines.s_zoomOutBlack16;

	private static final double ZOOM_INCREMENT = 0.25;
	private static final double MAX_ZOOM = 2.25;
	private static final double MIN_ZOOM = 0.00;
	
	/**
	 * One listener instance, so the same object can be detached from the old snapshot when a new
	 * one is set or on cleanup.
	 */
	private final ImageChangeListener m_listener;
	
	private final ToolbarPanel m_toolbarPanel;

    private final JPanel m_phoneSnapshotPanel;
    private final JScrollPane m_phoneSnapshotPanelWrapper;
    
    private final FlatButton m_zoomInButton;
    private final FlatButton m_zoomOutButton;
    
    /**
     * Starts at 0.5, but setPhoneSnapshot replaces it with the snapshot's own zoom. The float type
     * means adding the double increment narrows back to float.
     */
    private float m_currentZoom = 0.50f;
	
	private LoadablePhoneSnapshot m_phoneSnapshot = null;
	
	public ZoomablePhoneSnapshot()
	{
		m_listener = new ImageChangeListener() 
		{
			@Override
			public void imageChanged(BufferedImage newImage, StringBuffer imageID) 
			{
				handleImageUpdated(imageID);
			}

			@Override
			public void imageLoaded(BufferedImage newImage, StringBuffer imageID) 
			{
				// Resyncs the zoom from the snapshot after a load, so the button state follows
				// whatever zoom the snapshot ends up with.
				m_currentZoom = m_phoneSnapshot.getImageZoom();
			}
		};

		// The toolbar is the left cell of contentPanel and grows only vertically. Its own column
		// constraints push its buttons to the right edge.
		m_toolbarPanel = new ToolbarPanel(new MigLayout("fillx", "push[]0[]0", "0[]0"));
		m_toolbarPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		m_phoneSnapshotPanel = new JPanel(new BorderLayout());
		m_phoneSnapshotPanelWrapper = new JScrollPane(m_phoneSnapshotPanel);
		ComponentUtils.removeBorder(m_phoneSnapshotPanelWrapper);
		m_phoneSnapshotPanelWrapper.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.lightGray));

		m_zoomInButton = new ToolbarButton(ToolbarButton.ButtonAlign.TOP);
		m_zoomInButton.setIcon(s_iconZoomIn);
		m_zoomInButton.setToolTipText("Zoom in");
		m_zoomInButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleZoomIn();
			}
		});
		
		m_zoomOutButton = new ToolbarButton(ToolbarButton.ButtonAlign.TOP);
		m_zoomOutButton.setIcon(s_iconZoomOut);
		m_zoomOutButton.setToolTipText("Zoom out");
		m_zoomOutButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleZoomOut();
			}
		});
		
		final JPanel contentPanel = new JPanel(new MigLayout("fill", "0[]0[]0", "0[]0"));
		contentPanel.add(m_toolbarPanel, "growy");
		contentPanel.add(m_phoneSnapshotPanelWrapper, "grow");

		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);
	}
	
	public void addToolbarButton(JButton button, String constraint)
	{
		if(button == null)
		{
			throw new IllegalArgumentException("No button specified");
		}
		m_toolbarPanel.add(button, constraint);
	}
	
	/**
	 * Removes every component already in the toolbar, including buttons added earlier, so call
	 * this before addToolbarButton.
	 */
	public void setToolbarLayout(LayoutManager layout)
	{
		if(layout == null)
		{
			throw new IllegalArgumentException("No layout specified");
		}
		m_toolbarPanel.removeAll();
		m_toolbarPanel.setLayout(layout);
	}
	
	public void setPhoneSnapshot(LoadablePhoneSnapshot phoneSnapshot)
	{
		if(phoneSnapshot == null)
		{
			throw new IllegalArgumentException("No phone snapshot specified");
		}
		
		// The old snapshot is detached and cleaned up before the swap; otherwise it would keep
		// calling back into this panel.
		if(m_phoneSnapshot != null)
		{
			m_phoneSnapshot.removeImageChangeListener(m_listener);
			m_phoneSnapshot.cleanup();
		}
		
		m_phoneSnapshot = phoneSnapshot;
		// A null background makes the snapshot show its parent's background.
		m_phoneSnapshot.setBackground(null);
		m_phoneSnapshot.addImageChangeListener(m_listener);
		m_phoneSnapshotPanel.removeAll();
		m_phoneSnapshotPanel.add(phoneSnapshot, BorderLayout.CENTER);

		m_currentZoom = m_phoneSnapshot.getImageZoom();
		updateZoomButtonState();
		
		validate();
	}
	
	public JButton getZoomInButton()
	{
		return m_zoomInButton;
	}
	
	public JButton getZoomOutButton()
	{
		return m_zoomOutButton;
	}
	
	/**
	 * No bounds check here: the limits hold only because updateZoomButtonState disables the
	 * button. From the default 0.5, clicks give 0.75, 1.0 … up to 2.0, where 2.0+0.25 is not below
	 * 2.25.
	 */
	private void handleZoomIn()
	{
		m_currentZoom += ZOOM_INCREMENT;
		
		refreshImage(new StringBuffer());
		
		updateZoomButtonState();
		
		revalidate();
	}
	
	/**
	 * From 0.5, one click gives 0.25. Then 0.25-0.25 is not above 0, so the button disables and
	 * 0.25 is the lowest zoom.
	 */
	private void handleZoomOut()
	{
		m_currentZoom -= ZOOM_INCREMENT;
		
		refreshImage(new StringBuffer());
		
		updateZoomButtonState();
		
		revalidate();
	}
	
	/**
	 * Requires setPhoneSnapshot to have run first; m_phoneSnapshot is dereferenced without a
	 * check.
	 */
	public Dimension getImageSize()
	{
		return m_phoneSnapshot.getImageSize();
	}
	
	private void handleImageUpdated(StringBuffer imageID)
	{
		// Falls back to 1 with no snapshot. refreshImage then does nothing, but the buttons are
		// still updated for zoom 1.
		m_currentZoom = (m_phoneSnapshot != null) ? m_phoneSnapshot.getImageZoom() : 1;

		refreshImage(imageID);
		
		updateZoomButtonState();
	}
	
	/**
	 * Sizes are applied through UIThreadUtils, so this may be called from a non-UI thread such as
	 * an image callback.
	 */
	public void setImageSize(final Dimension dimension)
	{
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_phoneSnapshotPanel.setPreferredSize(dimension);
				// The scroll pane gets 20 px of slack each way, e.g. a 300x600 image gives a
				// 320x620 wrapper.
				m_phoneSnapshotPanelWrapper.setPreferredSize(new Dimension((int)dimension.getWidth() + 20, (int)dimension.getHeight() + 20));

				revalidate();
			}
		});
	}
	
	private void refreshImage(StringBuffer imageID)
	{
		if(m_phoneSnapshot != null)
		{
			// setImageZoom returns the image size at the new zoom; that size drives both preferred
			// sizes below.
			final Dimension dimension = m_phoneSnapshot.setImageZoom(m_currentZoom);

			setImageSize(dimension);

			// Re-announces the current image under the given ID so listeners see it at the new
			// zoom.
			m_phoneSnapshot.fireImageLoaded(m_phoneSnapshot.getCurrentImage(), imageID);
		}
	}
	
	private void updateZoomButtonState()
	{
		m_zoomInButton.setEnabled((m_currentZoom + ZOOM_INCREMENT) < MAX_ZOOM);
		m_zoomOutButton.setEnabled((m_currentZoom - ZOOM_INCREMENT) > MIN_ZOOM);
	}
	
	/**
	 * After cleanup the zoom buttons have no listeners and the snapshot is detached, so this panel
	 * should not be reused.
	 */
	public void cleanup()
	{
		ComponentUtils.removeAllActionListeners(m_zoomInButton);
		ComponentUtils.removeAllActionListeners(m_zoomOutButton);
		
		if(m_phoneSnapshot != null)
		{
			m_phoneSnapshot.removeImageChangeListener(m_listener);
			m_phoneSnapshot.cleanup();
		}
		
		if(m_phoneSnapshotPanel != null)
		{
			m_phoneSnapshotPanel.removeAll();
		}
	}
}
