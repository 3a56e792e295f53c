package com.mc.device.access.features.history;

import com.mc.api.device.helper.VideoHelper;
import com.mc.api.device.helper.VideoHelper.VideoType;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.UIStateTracker;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog which allows the user to choose start and end frames from a frame history
 * for exporting to a video.
 * Multiple aspects of the destination video can be customized (e.g. video type and frame rate).
 * The video is saved in the selected location on the file system.
 * 
 * 
 */
public class ExportVideoFromHistoryDialog extends EditInstanceDialog {
	private static final long serialVersionUID = 1L;

	private final DAStudioContext m_context;
	
	private final VideoExportCallback m_callback;

	private final FrameBox m_historyFrameBox;
	
	private final JScrollPane m_boxWrapper;

	private VideoSettings m_videoSettings;

	private boolean m_isAudioSupported = true;

	/**
	 * Constructor taking the context and the video history box containing the frames to select for export.
	 * @param historyFrameBox
	 * @param context
	 * @param callback callback to report to when the export button is pressed, to do the actual
	 *    video export.
	 */
	public ExportVideoFromHistoryDialog(FrameBox historyFrameBox, DAStudioContext context,
			VideoExportCallback callback)
	{
		// context is dereferenced here, before the argument checks, so a null context fails with a
		// NullPointerException rather than the IllegalArgumentException below.
		super(Messages.MSG_COMPONENT_VIDEO_FROM_HISTORY_2, false, context.getMainFrame());

		if (historyFrameBox == null) {
			throw new IllegalArgumentException("No history box specified");
		}
		if (callback == null) {
			throw new IllegalArgumentException("No export callback specified");
		}
		
		m_context = context;
		m_callback = callback;
		m_historyFrameBox = historyFrameBox;

		// 1. Create dialog components
		m_videoSettings = retrieveLastVideoSettings();
		
		m_boxWrapper = new JScrollPane(m_historyFrameBox);
		ComponentUtils.removeBorder(m_boxWrapper);

		// This determines how fast the user moves through the history box.
		m_boxWrapper.getHorizontalScrollBar().setUnitIncrement(200);
		
		m_okButton.setText(Messages.MSG_COMPONENT_EXPORT_3 + "...");
		// The button stays disabled until handleFramesSelected finds a complete interval under the
		// size limit.
		m_okButton.setEnabled(false);
		m_okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportVideo();
			}
		});

		final JButton settingsButton = new JButton(Messages.MSG_COMPONENT_SETTINGS_2 + "...");
		settingsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showSettingsDialog();
			}
		});
		
		JButton cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_17);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// 2. Layout all components on the dialog
		setCaption("Export Video from History");	// TODO i18n
		setHelp(Messages.MSG_COMPONENT_SELECT_FIRST_AND_LAST_FRAMES_OF_VIDEO_TO_EXPORT);

		// 3. Register listeners
		m_historyFrameBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleFramesSelected(m_historyFrameBox.getFirstFrameId(), m_historyFrameBox.getLastFrameId());
			}
		});

		// The base dialog's bottom panel is cleared and rebuilt with the settings button on the
		// left and cancel/OK on the right.
		m_bottomPanel.removeAll();
		m_bottomPanel.setLayout(new MigLayout(Messages.MSG_COMPONENT_FILL_3, "11[left]push[left]11", "11[]11"));
		m_bottomPanel.add(settingsButton, "tag apply");
		m_bottomPanel.add(m_cancelButton, "split, tag cancel"); //$NON-NLS-1$
		m_bottomPanel.add(m_okButton, "tag ok"); //$NON-NLS-1$

		m_contentPanel.removeAll();
		m_contentPanel.setLayout(new BorderLayout());
		m_contentPanel.add(m_boxWrapper, BorderLayout.CENTER);

		setPreferredSize(new Dimension(4 * UIDefines.s_phoneHistoryBoxSize.width,
				2 * UIDefines.s_phoneHistoryBoxSize.height + 40));
		setResizable(true);
		setModal(false);
		pack();
	}
	
	/**
	 * Specifies whether audio tracks are supported by the video. The value is passed
	 * to the Settings dialog.
	 * @param isAudioSupported
	 */
	public void setAudioSupported(boolean isAudioSupported) {
		m_isAudioSupported = isAudioSupported;
	}

	/**
	 * Called when the user presses the "Export" button at the bottom of this dialog.
	 * Checks whether the user has selected first and last frame IDs. If those have not
	 * been selected, throws an IllegalStateException.
	 */
	private void exportVideo() {
		// A frame id of zero or below means that end of the interval is not selected. The button
		// is enabled only when both ids are positive, so the exception marks a state the UI should
		// not reach.
		if (m_historyFrameBox.getFirstFrameId() > 0 && m_historyFrameBox.getLastFrameId() > 0) {
			File destFile = promptUserForDestinationFile(m_videoSettings.getVideoType());
			if (destFile != null) {
				// Settings are stored only after the user has confirmed a destination, so
				// cancelling the file dialog keeps the previous stored values.
				saveSelectedVideoSettings(m_videoSettings);
				m_callback.exportVideo(m_historyFrameBox.getFirstFrameId(), m_historyFrameBox.getLastFrameId(),
						destFile, m_videoSettings);
				// The dialog is disposed after the callback returns. If the file dialog is
				// cancelled, it stays open.
				dispose();
			}
		} else {
			throw new IllegalStateException("Invalid state of selected interval");
		}
	}

	/**
	 * Shows a file dialog which prompts the user for the file to export the video into.
	 * @param videoType the video type.
	 * @return a file specifying the destination file and its location, or null if the user
	 * canceled the file dialog.
	 */
	private File promptUserForDestinationFile(VideoType videoType) {
		File destFile = null;
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(retrieveLastSelectedFolder());
		// The filter here and the extension below are chosen from the same four types. A new
		// VideoType must be added to both chains, or it throws.
		if (videoType == VideoType.AVI) {
			SimpleFileFilter fileFilter = new SimpleFileFilter(new String[] { "avi" },
					"Uncompressed movies (*.avi)");
			fileChooser.addChoosableFileFilter(fileFilter);
		} else if (videoType == VideoType.FLV) {
			SimpleFileFilter fileFilter = new SimpleFileFilter(new String[] { "flv" },
					"Flash movies (*.flv)");
			fileChooser.addChoosableFileFilter(fileFilter);
		} else if (videoType == VideoType.MOV) {
			SimpleFileFilter fileFilter = new SimpleFileFilter(new String[] { "mov" },
					"Quicktime movies (*.mov)");
			fileChooser.addChoosableFileFilter(fileFilter);
		} else if (videoType == VideoType.MPEG) {
			SimpleFileFilter fileFilter = new SimpleFileFilter(new String[] { "mp4" },
					"MPEG movies (*.mp4)");
			fileChooser.addChoosableFileFilter(fileFilter);
		} else {
			throw new RuntimeException("Programming error: unknown video type: " + videoType);
		}
		// Only the single filter for the selected type is offered.
		fileChooser.setAcceptAllFileFilterUsed(false);
		if (fileChooser.showSaveDialog(m_context.getMainFrame()) == JFileChooser.APPROVE_OPTION) {
			// The folder is remembered even if the user later declines to overwrite.
			saveSelectedFolder(fileChooser.getCurrentDirectory());
			destFile = fileChooser.getSelectedFile();
			String extension = null;
			if (videoType == VideoType.AVI) {
				extension = ".avi";
			} else if (videoType == VideoType.FLV) {
				extension = ".flv";
			} else if (videoType == VideoType.MOV) {
				extension = ".mov";
			} else if (videoType == VideoType.MPEG) {
				extension = ".mp4";
			} else {
				throw new RuntimeException("Programming error: unknown video type: " + videoType);
			}
			String name = destFile.getName();
			// The match is case-sensitive. For example, "clip" becomes "clip.mp4", "clip.mp4" is
			// kept, and "clip.MP4" becomes "clip.MP4.mp4".
			if (name.endsWith(extension)) {
				destFile = new File(destFile.getParent(), name);
			} else {
				destFile = new File(destFile.getParent(), name + extension);
			}
			// OK_OPTION equals YES_OPTION, so only OK keeps the file. Any other answer returns
			// null, which aborts the export.
			if (destFile.exists()) {
				int ret = JOptionPane.showConfirmDialog(m_context.getMainFrame(),
						Messages.MSG_COMPONENT_OVERWRITE_EXISTING_FILE_3,
						Messages.MSG_COMPONENT_CONFIRM_OVERWRITE_3, JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (ret != JOptionPane.YES_OPTION) {
					destFile = null;
				}
			}
		}
		return destFile;
	}
	
	/**
	 * @return most recently visited folder when a file was select to export a video into.
	 * @see #saveSelectedFolder(File)
	 */
	private File retrieveLastSelectedFolder() {
		UIStateTracker tracker = m_context.getUIStateTracker();
		// The key is shared with saveSelectedFolder. With no stored value, the dialog starts in
		// the user's home directory.
		return new File(tracker.get("export_video.folder", System.getProperty("user.home")));
	}
	
	/**
	 * Saves the current selected folder for video export.
	 * @param folder folder to save.
	 * @see #retrieveLastSelectedFolder()
	 */
	private void saveSelectedFolder(File folder) {
		UIStateTracker tracker = m_context.getUIStateTracker();
		tracker.put("export_video.folder", folder.getAbsolutePath());
	}

	/**
	 * @return most recently selected settings for generating a video.
	 * @see #saveSelectedVideoSettings(VideoSettings)
	 */
	private VideoSettings retrieveLastVideoSettings() {
		UIStateTracker tracker = m_context.getUIStateTracker();
		// TODO also retrieve video type
		// Frame rate is not restored; a fixed value of 25 is used
		boolean includeAudio = tracker.get("export_video.include_audio", false);
		// Only the audio flag comes from the tracker. The video type always starts as MPEG.
		return new VideoSettings(25, includeAudio, VideoHelper.VideoType.MPEG);
	}

	/**
	 * Saves the user selected settings for exporting a video.
	 * @param videoSettings settings to save.
	 * @see #retrieveLastVideoSettings()
	 */
	private void saveSelectedVideoSettings(VideoSettings videoSettings) {
		UIStateTracker tracker = m_context.getUIStateTracker();
		tracker.put("export_video.frame_rate", videoSettings.getFramesPerSecond());
		tracker.put("export_video.include_audio", videoSettings.isIncludeAudio());
		tracker.put("export_video.video_type", String.valueOf(videoSettings.getVideoType()));
	}
	
	/**
	 * Shows settings dialog for the user to choose the video settings to save a video with.
	 * Stores the settings selected in the dialog and then recalculates the
	 * estimated video file size based on the new settings and updates the "Export" button and
	 * warning and help messages accordingly.
	 */
	private void showSettingsDialog() {
		VideoSettingsDialog dialog = new VideoSettingsDialog(this, m_videoSettings, m_isAudioSupported);
		dialog.showDialog();
		// The current settings are replaced by the dialog's result, then the size check is rerun,
		// because frame rate and type affect the estimate.
		m_videoSettings = dialog.getSelectedSettings();
		handleFramesSelected(m_historyFrameBox.getFirstFrameId(), m_historyFrameBox.getLastFrameId());
	}
	
	/**
	 * Called when the user selects a frame interval. If the interval leads to a small enough
	 * video, enables the "Export" button and clears the help message. If the interval
	 * is not specified, keeps button disabled and shows appropriate warning message. If
	 * the exported video is too large, keeps the export button disabled and shows appropriate suggestions
	 * in the warning message.
	 * 
	 * <p>This action is also responsible for refreshing the warning or help label when the settings
	 * of the exported video are changed and this may affect the size of the
	 * eventual exported video.
	 * 
	 * @param firstFrameId id of the first frame of the interval.
	 * @param lastFrameId id of the last frame.
	 */
	private void handleFramesSelected(int firstFrameId, int lastFrameId) {
		boolean enableButton = false;
		// The box's current ids are read here, not the parameters, so callers passing other values
		// change nothing.
		if (m_historyFrameBox.getFirstFrameId() > 0 && m_historyFrameBox.getLastFrameId() > 0) {
			long videoSize = m_callback.calculateVideoSize(m_historyFrameBox.getFirstFrameId(),
					m_historyFrameBox.getLastFrameId(), m_videoSettings);
			// Upper limit for the video size: 500 MB
			if (videoSize < 524288000L) {
				enableButton = true;
				setHelp(null);
			} else {
				// Only AVI is uncompressed, so only that warning suggests switching to a
				// compressed type.
				if (m_videoSettings.getVideoType() == VideoHelper.VideoType.AVI) {
					setWarning("<html>You have exceeded the allowable video file size. Please adjust your video by one or more of the following:<br>" +
							"&nbsp;- Go to \"Settings\" and choose a compressed video option (MPEG, Flash or Quicktime)<br>" +
							"&nbsp;- Go to \"Settings\" and lower the frame rate<br>" +
							"&nbsp;- Choose fewer frames<br>" +
							"</html>");
				} else {
					setWarning("<html>You have exceeded the allowable video file size. Please adjust your video by one or more of the following:<br>" +
							"&nbsp;- Go to \"Settings\" and lower the frame rate<br>" +
							"&nbsp;- Go to \"Settings\" and choose fewer frames<br>" +
							"</html>");
				}
			}
		} else {
			setWarning(Messages.MSG_COMPONENT_SELECT_FIRST_AND_LAST_FRAMES_OF_VIDEO_TO_EXPORT);
		}
		// This is the single place where the Export button state is decided for both interval and
		// settings changes.
		setOkEnabled(enableButton);
	}

	/**
	 * Interface for callback that is invoked when the user presses the "Export" button in this dialog.
	 * 
	 *
	 */
	public interface VideoExportCallback {
		
		/**
		 * Calculates the approximate size of a video for the specified frame interval and settings.
		 * @param firstFrameId
		 * @param lastFrameId
		 * @param settings
		 * @return approximate video size.
		 */
		long calculateVideoSize(int firstFrameId, int lastFrameId, VideoSettings settings);

		/**
		 * Exports a video for the specified parameters.
		 * @param firstFrameId
		 * @param lastFrameId
		 * @param destFile destination file for the video.
		 * @param settings
		 */
		void exportVideo(int firstFrameId, int lastFrameId, File destFile, VideoSettings settings);
	}
	
	/**
	 * Settings of an exported video.
	 * 
	 *
	 */
	public static class VideoSettings {
		/**
		 * Immutable. Changing a setting means building a new instance, as showSettingsDialog does
		 * when it takes the dialog's result.
		 */
		private final int m_framesPerSecond;
		private final boolean m_includeAudio;
		private final VideoType m_videoType;

		public VideoSettings(int framesPerSecond, boolean includeAudio, VideoType videoType) {
			m_framesPerSecond = framesPerSecond;
			m_includeAudio = includeAudio;
			m_videoType = videoType;
		}

		public int getFramesPerSecond() {
			return m_framesPerSecond;
		}

		public boolean isIncludeAudio() {
			return m_includeAudio;
		}

		public VideoType getVideoType() {
			return m_videoType;
		}
	}

}
