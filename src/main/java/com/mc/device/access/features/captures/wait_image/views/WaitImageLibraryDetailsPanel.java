/*
 * Shows one library image in a zoomable snapshot with a status line, and lets a caller overlay a
 * mismatch mask on it. The controller's image is kept untouched as m_baseImage, and the snapshot
 * displays a copy, m_activeImage. setImageMask redraws the copy from the base and then paints the
 * mask on top, so each call replaces the previous mask instead of stacking on it.
 */
package com.mc.device.access.features.captures.wait_image.views;

import com.mc.common.ImageUtil;
import com.mc.device.access.features.captures.wait_image.WaitImageLibraryItemController;
import com.mc.device.access.utils.snapshot.LoadablePhoneSnapshot;
import com.mc.device.access.utils.snapshot.ZoomablePhoneSnapshot;
import com.mc.studio.DAStudioContext;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class WaitImageLibraryDetailsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public WaitImageLibraryDetailsPanel(WaitImageLibraryItemController controller, DAStudioContext context) {
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified"); //$NON-NLS-1$
		}
		
		m_baseImage = controller.getImage();
		// The copy is what gets painted on, so masks never alter the controller's image.
		m_activeImage = ImageUtil.cloneBufferedImage(m_baseImage);
		
		m_phoneSnapshot = new LoadablePhoneSnapshot(context);
		m_phoneSnapshot.setImage(m_activeImage);
		
		m_phoneSnapshotWrapper = new ZoomablePhoneSnapshot();
		m_phoneSnapshotWrapper.setToolbarLayout(new MigLayout("filly", "0[]0", "push[]0[]0"));
		m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomInButton(), "h 24, wrap");
		m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomOutButton(), "h 24, wrap");
		m_phoneSnapshotWrapper.setPhoneSnapshot(m_phoneSnapshot);
		
		m_statusLabel = new JLabel();
		
		// Setup our layout
		setLayout(new MigLayout("fill", "9[]9", "9[]7[]9"));
		
		// The snapshot is fixed at 400 by 440 pixels, whatever the image size.
		add(m_phoneSnapshotWrapper, "aligny top, w 400!, h 440!, wrap");
		add(m_statusLabel, "aligny top, wrap");
	}
	
	public void setImageMask(BufferedImage mask) {
		Graphics g = m_activeImage.getGraphics();
		// Drawing the base first erases any earlier mask, so passing null restores the plain
		// image.
		g.drawImage(m_baseImage, 0, 0, null);
		
		if (mask != null) {
			// The mask is drawn at the origin with the default source-over compositing, so its
			// transparent pixels let the base show through.
			g.drawImage(mask, 0, 0, null);
		}
		g.dispose();
		
		// The snapshot holds this same image object, which was changed in place, so a repaint is
		// needed to show the change.
		repaint();
	}
	
	public void setMatchPercent(int percent) {
		m_statusLabel.setVisible(true);
		// For example, 12 becomes "12% of image does not match.".
		m_statusLabel.setText(NLS.bind("{0}% of image does not match.", percent));
	}
	
	private final LoadablePhoneSnapshot m_phoneSnapshot;
	private final ZoomablePhoneSnapshot m_phoneSnapshotWrapper;
	private final JLabel m_statusLabel;
	
	private final BufferedImage m_baseImage;
	private final BufferedImage m_activeImage;
}
