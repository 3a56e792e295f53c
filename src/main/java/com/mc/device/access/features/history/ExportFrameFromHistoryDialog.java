package com.mc.device.access.features.history;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.FrameData;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog which allows the user to choose frames from a frame history for exporting.
 * If one frame is chosen, a save picture dialog opens up allowing choosing a file name
 * and location on the file system for the file. If more than one frames are chosen,
 * a folder selection dialog opens up for choosing the folder to save the frame images into.
 * The images are saved in PNG format.
 * 
 *
 */
public class ExportFrameFromHistoryDialog extends DialogBase {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so the last folder is shared by every instance and kept in memory for the session
	 * only.
	 */
	private static File s_lastDirectory = null;
	
	private final FrameHistoryList m_frameHistoryList;

	/**
	 * Constructor taking the id of the first and of the last frame in the history and a callback that
	 * is called with the selected frames and the location to export the frames into when the "Export"
	 * button is pressed. 
	 * @param startFrameId
	 * @param endFrameId
	 * @param callback
	 * @param deviceIF
	 * @param mainFrame
	 * @param displayPriority
	 */
	public ExportFrameFromHistoryDialog(int startFrameId, int endFrameId, 
		final FrameExportCallback callback, 
		DeviceIF deviceIF, 
		MainFrame mainFrame, int displayPriority)
	{
		super(mainFrame, Messages.MSG_COMPONENT_FRAME_FROM_HISTORY_2, false);
		// The list is four history boxes wide and one box tall, plus 65 pixels. For example, a
		// 100x200 box gives a 400x265 list.
		int width = 4 * UIDefines.s_phoneHistoryBoxSize.width;
		int height = UIDefines.s_phoneHistoryBoxSize.height + 65;

		m_frameHistoryList = new FrameHistoryList(startFrameId, endFrameId, deviceIF, mainFrame, displayPriority);
		
		// 1. Create components for this dialog
		JLabel caption = new JLabel(Messages.MSG_COMPONENT_SELECT_FRAMES_TO_EXPORT);
		caption.setFont(caption.getFont().deriveFont(Font.BOLD));
		final JButton exportButton = new JButton(Messages.MSG_COMPONENT_EXPORT_2);
		// The button stays disabled until the selection listener below sees at least one selected
		// frame.
		exportButton.setEnabled(false);
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List<FrameData> selectedFrames = m_frameHistoryList.getSelectedFrames();
				if (!selectedFrames.isEmpty()) {
					// More than one frame means a folder is chosen, and exactly one frame means a
					// file is chosen.
					File exportLocation = promptExportLocation(selectedFrames.size() > 1);
					if (exportLocation != null) {
						// The dialog is closed before the callback runs. If no location is
						// returned, it stays open so the user can pick again.
						dispose();
						callback.exportFrames(selectedFrames, exportLocation);
					}
				}
			}
		});
		JButton cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_17);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		m_frameHistoryList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportButton.setEnabled(!m_frameHistoryList.getSelectedFrames().isEmpty());
			}
		});

		// 2. Layout all components on the dialog
		JPanel bottomPanel = new JPanel(new MigLayout(Messages.MSG_COMPONENT_FILL, "push[left]0", "0[]0"));
		bottomPanel.add(cancelButton, Messages.MSG_COMPONENT_SPLIT_TAG_CANCEL);
		bottomPanel.add(exportButton, Messages.MSG_COMPONENT_TAG_OK);
		
		setLayout(new MigLayout(Messages.MSG_COMPONENT_FILL_2, Messages.MSG_COMPONENT_20LEFT20, "15[]8[]0[]10"));
		add(caption, "wrap, shrink");
		add(m_frameHistoryList, "wrap, grow, width " + width + ", height " + height);
		add(bottomPanel, "wrap, growx");
		getRootPane().setDefaultButton(exportButton);
		setResizable(true);
		setModal(false);
		pack();
	}
	
	/**
	 * Shows the dialog and, once it is visible, moves the frame history to its last page.
	 */
	public void showDialog() {
        // Deferred to the event thread. showLastPage runs only after setVisible, so the list is
        // already shown when it pages.
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {		
        		centerInScreen();
        		getRootPane().getDefaultButton().requestFocusInWindow();
        		setVisible(true);
        		m_frameHistoryList.showLastPage();
        	}});
	}

	/**
	 * Shows file chooser for selecting a folder to export multiple frames into or a file to export
	 * a single frame into.
	 * 
	 * @param allowMultiSelection true if more than one frame is to be exported, so a folder is selected.
	 * @return the file/directory that the user selected, or null if the user canceled the operation.
	 */
	private File promptExportLocation(boolean allowMultiSelection) {
		JFileChooser fileChooser = new JFileChooser();
		if (allowMultiSelection) {
			fileChooser.setDialogTitle(Messages.MSG_COMPONENT_SELECT_FOLDER_TO_EXPORT_FRAMES_INTO);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		} else {
			fileChooser.setDialogTitle(Messages.MSG_COMPONENT_SELECT_FRAME_NAME_AND_LOCATION);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// Single-frame mode keeps the "all files" filter. No extension is appended here, so
			// the name is returned as typed.
			fileChooser.setAcceptAllFileFilterUsed(true);
			fileChooser.addChoosableFileFilter(new SimpleFileFilter(new String[] { "png" }, "PNG Image")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		fileChooser.setMultiSelectionEnabled(false);
		if (s_lastDirectory != null) {
			fileChooser.setCurrentDirectory(s_lastDirectory);
		}
		int returnVal = fileChooser.showDialog(ExportFrameFromHistoryDialog.this, Messages.MSG_COMPONENT_OK_24);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// The folder is remembered even if the selection is then rejected below.
			s_lastDirectory = fileChooser.getCurrentDirectory();
			File fileToReturn = fileChooser.getSelectedFile();
			if (allowMultiSelection) {
				// In folder mode, a typed path that is not an existing directory is refused with
				// an error, and null is returned.
				if (fileToReturn.isDirectory()) {
					return fileToReturn;
				}
				DialogUtils.showError("Please select a folder to export frames into",
						ExportFrameFromHistoryDialog.this);
				return null;
				
			} 
			if (fileToReturn.isDirectory()) {
				DialogUtils.showError("Please select a file to export the frame into",
						ExportFrameFromHistoryDialog.this);
				return null;
			} 
			return fileToReturn;
		} 
		return null;
	}
	
	/**
	 * Callback for exporting each of the frames selected for export.
	 * 
	 *
	 */
	public interface FrameExportCallback {
		/**
		 * @param framesToExport a list of frames to export.
		 * @param exportLocation location to export frame images into. The file type is png.
		 * It is either a directory if more than one frame has been selected for export, or a file.
		 */
		void exportFrames(List<FrameData> framesToExport, File exportLocation);
	}
	
}
