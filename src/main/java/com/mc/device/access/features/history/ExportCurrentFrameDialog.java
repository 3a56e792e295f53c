/*
 * Lets the user pick a JPEG or PNG file and writes one device video frame into it. The frame id is
 * read from the device once, at construction, for the given display priority. A call to
 * setVisible(true) opens the save chooser, adds a missing extension and asks before overwriting.
 * It then fetches the frame asynchronously behind a progress dialog and writes its image with
 * ImageIO, in the format of the filter selected when the frame arrives. Failures are logged, not
 * thrown.
 */
package com.mc.device.access.features.history;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.FrameData;
import com.mc.common.ensemble.FrameFetcher;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.CancellableTask;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.dialogs.ProgressDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser that exports the current frame
 *  
 */
public class ExportCurrentFrameDialog extends JFileChooser {
	private static final long serialVersionUID = 1L;

	protected MainFrame m_mainFrame = null;
	protected DeviceIF m_deviceIF = null;

	protected final int m_frameId;
	protected final int m_displayPriority;
	
	protected SimpleFileFilter m_jpegFilter = null;
	protected SimpleFileFilter m_pngFilter = null;

	/** Creates a new instance of ExportCurrentFrameDialog */
	public ExportCurrentFrameDialog(MainFrame mainFrame, DeviceIF deviceIF, int displayPriority) {
		m_mainFrame = mainFrame;
		m_deviceIF = deviceIF;
		m_displayPriority = displayPriority;
		// getExportFrameId reads m_deviceIF and m_displayPriority, so it must run after both are
		// assigned; the id is captured once, so frames arriving later on the device are not picked
		// up.
		m_frameId = getExportFrameId();
		m_jpegFilter = new SimpleFileFilter(new String[] { "jpg", "jpeg" },
				"JPEG (*.jpg, *.jpeg)");
		m_pngFilter = new SimpleFileFilter(new String[] { "png" }, "PNG (*.png)");
		addChoosableFileFilter(m_jpegFilter);
		addChoosableFileFilter(m_pngFilter);
		// With the accept-all filter disabled, getFileFilter returns one of the two filters, so
		// the extension fix and the format choice in processsFrame each take one of their
		// branches; PNG is the default.
		setAcceptAllFileFilterUsed(false);
		setFileFilter(m_pngFilter);
	}

	@Override
	public void setVisible(boolean visible) {
		try {
			if (visible) {
				// Only the true case acts; showSaveDialog blocks until the chooser closes, so
				// setVisible(false) has nothing to hide.
				if (showSaveDialog(m_mainFrame) == JFileChooser.APPROVE_OPTION) {
					File file = getSelectedSavedFile();
					// OK_CANCEL_OPTION returns OK_OPTION, which equals YES_OPTION, so pressing OK
					// continues and Cancel or closing the prompt aborts.
					if (file.exists()
							&& (JOptionPane.showConfirmDialog(m_mainFrame,
									Messages.MSG_COMPONENT_OVERWRITE_EXISTING_FILE,
									Messages.MSG_COMPONENT_CONFIRM_OVERWRITE, JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)) {
						return;
					}
					exportFrame(file);
				} 
			}
		} catch (Exception ex) {
			Log.error("ExportCurrentFrame, Error: " + ex); //$NON-NLS-1$
			ex.printStackTrace();
		}
	}
	
	protected File getSelectedSavedFile() {
		File file = getSelectedFile();
		String filename = file.getName();
		FileFilter fileFilter = getFileFilter();
		// If the JPEG filter rejects a name such as "shot", the file becomes "shot.jpg"; a name it
		// accepts, such as "shot.jpeg", is kept.
		if (fileFilter  == m_jpegFilter) {
			if (!m_jpegFilter.accept(filename)) {
				file = new File(file.getParent(), file.getName() + ".jpg");
			}
		} else if (fileFilter == m_pngFilter) {
			if (!m_pngFilter.accept(filename)) {
				file = new File(file.getParent(), file.getName() + ".png");
			}
		}
		return file;
	}

	/**
	 * Saves a BufferedImage to a file as a JPEG file.
	 */
	protected void saveJPEG(File file, BufferedImage bufferedImage) {
		try {
			// The stream is closed in the finally block even when the write throws; ImageIO.write
			// returns false when no writer exists for the format, which is reported in a message
			// box.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				if (! ImageIO.write(bufferedImage, "jpg", fos) ) { //$NON-NLS-1$
					JOptionPane.showMessageDialog(m_mainFrame, Messages.MSG_COMPONENT_ERROR_WRITING_FILE,
							Messages.MSG_COMPONENT_EXPORT_CURRENT_FRAME, JOptionPane.ERROR_MESSAGE);
				}
			} finally {
				fos.close();
			}
		} catch (Exception ex) {
			Log.error("ExportCurrentFrame, Error: " + ex); //$NON-NLS-1$
			ex.printStackTrace();
		} 	
	}

	/**
	 * Saves a BufferedImage to a file as a PNG file.
	 */
	protected void savePNG(File file, BufferedImage bufferedImage) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				if (! ImageIO.write(bufferedImage, "png", fos) ) { //$NON-NLS-1$
					JOptionPane.showMessageDialog(m_mainFrame, Messages.MSG_COMPONENT_ERROR_WRITING_FILE_2,
							Messages.MSG_COMPONENT_EXPORT_CURRENT_FRAME_2, JOptionPane.ERROR_MESSAGE);
				}
			} finally {
				fos.close();
			}
		} catch (Exception ex) {
			Log.error("ExportCurrentFrame, Error: " + ex); //$NON-NLS-1$
			ex.printStackTrace();
		} 	
		 
	}
	
	protected void exportFrame(final File file) {
        final ProgressDialog progressDialog = new ProgressDialog(
        	Messages.MSG_COMPONENT_EXPORTING, Messages.MSG_COMPONENT_EXPORTING_FRAME, false, m_mainFrame);
        ProgressListener cancelBtnListener = progressDialog.getProgressListener();
        progressDialog.centerInScreen();
        // The dialog is shown before the fetch starts; its listener is handed to requestFrames so
        // that cancelling reaches the fetch, and the returned task is attached afterwards.
        progressDialog.showDialog();
        
        FrameFetcher fetcher = new FrameFetcher(m_deviceIF);
        FrameFetcher.FrameFetchRequest ffr = new FrameFetcher.FrameFetchRequest(m_frameId, m_displayPriority);
        
        FrameFetcher.FrameProcessor frameProcessor = new FrameFetcher.FrameProcessor() {
        	// The processor may receive several frames; this flag makes sure only the first one is
        	// written to the file.
        	private boolean frameExported = false;
        
        	public void processFrame(FrameData frameData, int frameIndex) {
        		if (!frameExported) {
        			processsFrame(file, frameData);
        			frameExported = true;
        		}
        	}
        	
        	public void processingFinished() {
        	}
        };
        CancellableTask cancellableTask = fetcher.requestFrames(ffr, frameProcessor, cancelBtnListener);
		progressDialog.setTask(cancellableTask);		
	}

	
	protected void processsFrame(File file, FrameData frameData) {
		// Runs on the thread on which the fetcher calls processFrame, and reads the chooser's
		// filter at that moment.
		BufferedImage frameBufferedImage = frameData.getImage().getBufferedImage();
		// now write image to file
		FileFilter fileFilter = getFileFilter();
		if (fileFilter  == m_jpegFilter) {
			saveJPEG(file, frameBufferedImage);
		} else if (fileFilter == m_pngFilter) {
			savePNG(file, frameBufferedImage);
		}		
	}
	
	protected int getExportFrameId() {
		// The device maps the display priority to the id of the frame currently shown.
		return m_deviceIF.getVideoFrameID(m_displayPriority);
	}
}
