/*
 * Runs drag and drop for library items and for images or files coming from elsewhere, and acts as
 * its own Transferable. Starting a drag on a list item stores its image and source component;
 * other components start no drag. The stored image is offered as an image or as a list holding one
 * new temporary PNG file. A drop finds an items home for the target and passes the image to its
 * controller's handleImageAdded with that home's group. exportDone clears the stored state, so the
 * handler holds one drag at a time.
 */
package com.mc.device.access.features.captures.library;

import com.mc.common.Log;
import com.mc.device.access.features.captures.library.views.ImageLibraryItemsHome;
import com.mc.device.access.features.captures.library.views.ImageLibraryListItem;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class ImageLibraryTransferHandler extends TransferHandler implements
		Transferable {

	private static final long serialVersionUID = -7001176754963418676L;

	private static final DataFlavor[] s_supportedFlavors = {
			DataFlavor.imageFlavor, DataFlavor.javaFileListFlavor };

	private BufferedImage m_currentImage;
	private JComponent m_currentSource;

	@Override
	public int getSourceActions(JComponent c) {
		// Only copying is offered, though a drop of a stored image also asks for its source item
		// to be removed.
		return TransferHandler.COPY;
	}

	@Override
	public boolean canImport(JComponent comp, DataFlavor[] flavor) {
		// Refuses a drop on the dragged component itself or on its direct parent.
		if (m_currentSource != null
				&& (m_currentSource == comp || m_currentSource.getParent() == comp))
			return false;
		for (int i = 0, n = flavor.length; i < n; i++) {
			for (int j = 0, m = s_supportedFlavors.length; j < m; j++) {
				if (flavor[i].equals(s_supportedFlavors[j]))
					return true;
			}
		}
		return false;
	}

	@Override
	public Transferable createTransferable(JComponent comp) {
		m_currentImage = null;
		if (comp instanceof ImageLibraryListItem<?>) {
			ImageLibraryListItem<?> item = (ImageLibraryListItem<?>) comp;
			m_currentImage = item.getImage();
			m_currentSource = comp;
			return this;
		}
		return null;
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		super.exportDone(source, data, action);
		m_currentImage = null;
		m_currentSource = null;
	}

	@Override
	public boolean importData(JComponent comp, Transferable t) {
		// A drop with no items home found is ignored.
		ImageLibraryItemsHome home = (ImageLibraryItemsHome) ComponentUtils.findComponent(comp,
				ImageLibraryItemsHome.class);
		if (home != null) {
			try {
				BufferedImage transferedImage = null;
				if (t.isDataFlavorSupported(DataFlavor.imageFlavor)) {
					// A stored image means the drag began in this handler, so it is reused and its
					// source item removal requested, making a drag between groups a move.
					if (m_currentImage != null) {
						transferedImage = m_currentImage;
						if (m_currentSource instanceof ImageLibraryListItem<?>) {
							home.getLibraryController().handleItemRemoved(
									(ImageLibraryListItem<?>) m_currentSource);
						}
					} else {
						Image image = (Image) t
								.getTransferData(DataFlavor.imageFlavor);
						// A foreign image, say 640 by 480, is drawn onto a new 640 by 480 buffer
						// without alpha; any failure is caught below and logged.
						transferedImage = new BufferedImage(image
								.getWidth(null), image.getHeight(null),
								BufferedImage.TYPE_3BYTE_BGR);
						transferedImage.getGraphics().drawImage(image, 0, 0,
								null);
					}
				} else if (t
						.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					List<?> fileList = (List<?>) t
							.getTransferData(DataFlavor.javaFileListFlavor);
					// Only the first file is read; when ImageIO cannot decode it the result is
					// null and nothing is added.
					if (!fileList.isEmpty()) {
						File firstFile = (File) fileList.iterator().next();
						transferedImage = ImageIO.read(firstFile);
					}
				}
				if (transferedImage != null) {
					home.getLibraryController().handleImageAdded(
							transferedImage, home.isTopHome());
				}
			} catch (Exception e) {
				Log.error("Unable to process transfered image", e);
			}
		}
		// False is returned whether or not an image was passed on.
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) {
		// Each file-flavor request writes a new temporary PNG; a failed write is logged and null
		// returned.
		if (isDataFlavorSupported(flavor)) {
			if (DataFlavor.imageFlavor.equals(flavor)) {
				return m_currentImage;
			} else if (DataFlavor.javaFileListFlavor.equals(flavor)) {
				try {
					File file = File.createTempFile("ImageLibraryImage", ".png");
					ImageIO.write(m_currentImage, "png", file);
					return Arrays.asList(file);
				} catch (Exception e) {
					Log.error("Unable to write dragged image into a file", e);
				}
			}
		}
		return null;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// The shared static array is returned itself.
		return s_supportedFlavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (DataFlavor possibleMatch : s_supportedFlavors) {
			if (possibleMatch.equals(flavor))
				return true;
		}
		return false;
	}

}
