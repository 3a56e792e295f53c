/*
 * Non-modal dialog for picking frames from a device's frame history, commenting on them, and
 * passing them to a caller-supplied callback for upload. Its list is a FrameHistoryList subclass
 * whose image boxes add comment editing through a double click or a right-click menu. Comments
 * live in a map on the dialog keyed by frame id, and each box shows them as a badge and a tooltip.
 * Upload is enabled only while the list has a selection. Pressing it validates the count and asks
 * for a recording name, then disposes the dialog and calls the callback with the frames, comments,
 * name and the success flag from the advanced dialog.
 */
package com.mc.device.access.features.history;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.FrameData;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

/**
 * Dialog used for uploading {@link FrameData} lists.
 *
 */
public class UploadVideoFromHistoryDialog extends DialogBase {
  private static final long serialVersionUID = 1L;
  private static final Image s_commentIcon = new ImageIcon(UIDefines.IMG_TEXT).getImage();
  /**
   * Recordings count as successful until the advanced dialog changes this. The class has no
   * setter, so this one instance can be shared by every dialog.
   */
  private static final FrameUploadSettings s_defaultUploadSettings = new FrameUploadSettings(true);
  private final MainFrame m_mainFrame;
  private FrameUploadSettings m_uploadSettings = s_defaultUploadSettings;
  /**
   * Maps frame id to comment text. Only non-empty comments are stored, so a present key means the
   * frame has a comment and gets a badge.
   */
  private final Map<Integer, String> m_frameComments = new HashMap<>();
  private final FrameHistoryList m_frameHistoryList;
  private final int m_displayPriority;

  public UploadVideoFromHistoryDialog(
      int startFrameIndex, int endFrameIndex, DeviceIF deviceIF, final VideoUploadCallback callback, 
      MainFrame mainFrame, int displayPriority) {
    super(mainFrame, "Video from history", false);
    if (callback == null) {
      throw new IllegalArgumentException("No callback specified");
    }
    m_mainFrame = mainFrame;
    
    // The list is sized to show four history boxes side by side, and one box high plus 65 pixels.
    int boxWidth = 4 * UIDefines.s_phoneHistoryBoxSize.width;
    int boxHeight = UIDefines.s_phoneHistoryBoxSize.height + 65;
    m_displayPriority = displayPriority;
    m_frameHistoryList = new ExtendedFrameHistoryList(
        startFrameIndex, endFrameIndex, deviceIF, m_displayPriority);
    
    final JButton uploadButton = new JButton(Messages.MSG_COMPONENT_UPLOAD);
    // Starts disabled because nothing is selected yet; the list listener below turns it on and
    // off.
    uploadButton.setEnabled(false);
    uploadButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        uploadFrames(callback);
      }
    });
    
    JButton advancedButton = new JButton(Messages.MSG_COMPONENT_ADVANCED);
    advancedButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        showAdvancedDialog();
      }
    });
    
    JButton cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_17);
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    
    JLabel captionLabel = new JLabel(Messages.MSG_COMPONENT_SELECT_FRAMES_TO_UPLOAD);
    captionLabel.setFont(captionLabel.getFont().deriveFont(Font.BOLD));
    
    m_frameHistoryList.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // This is re-evaluated on every list action, so clearing the selection disables Upload
        // again.
        uploadButton.setEnabled(!m_frameHistoryList.getSelectedFrames().isEmpty());
      }
    });
    
    JPanel buttonPanel = new JPanel(new MigLayout(
        "fill", "0[left]push[left]0", "0[]0"));
    buttonPanel.add(advancedButton, "tag apply");
    buttonPanel.add(cancelButton, "split, tag cancel");
    buttonPanel.add(uploadButton, "tag ok");
    
    setLayout(new MigLayout("fill", "20[left]20", "15[]8[]0[]10"));
    add(captionLabel, "wrap, shrink");
    add(m_frameHistoryList, "wrap, grow, width " + boxWidth + ", height " + boxHeight);
    add(buttonPanel, "wrap, growx");
    // Upload is the default button, so Enter starts an upload, and showDialog can give this button
    // the focus.
    getRootPane().setDefaultButton(uploadButton);
    
    setResizable(true);
    setModal(false);
    pack();
  }
  
  /**
   * Shows the dialog. As a side effect, performs various UI actions
   * in the UI thread. Therefore, this method is typically used to show
   * the dialog instead of {@link #setVisible(boolean)}.
   */
  @Override
  public void showDialog() {
    // Queued on the Swing event thread so that centering, focusing and showing happen there after
    // pack. The list moves to its last page only after the dialog is visible.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        centerInScreen();
        getRootPane().getDefaultButton().requestFocusInWindow();
        setVisible(true);
        m_frameHistoryList.showLastPage();
      }
    });
  }
  
  /**
   * Nothing is uploaded if validation fails, or if the name prompt is cancelled or left empty; in
   * those cases the dialog stays open. The dialog is disposed before the callback runs, and the
   * callback receives this dialog's own comment map rather than a copy.
   */
  public void uploadFrames(VideoUploadCallback callback) {
    List<FrameData> framesToUpload = m_frameHistoryList.getSelectedFrames();
    boolean selectionValid = validateFrames(framesToUpload);
    if (selectionValid) {
      String recordingMessage = DialogUtils.promptUser(
          Messages.MSG_COMPONENT_ENTER_RECORDING_NAME, Messages.MSG_COMPONENT_RECORDING_NAME, "", this);
      if (recordingMessage != null && recordingMessage.length() > 0) {
        dispose();
        callback.uploadVideo(framesToUpload, m_frameComments, recordingMessage, m_uploadSettings.isSuccessful());
      }
    }
  }
  
  private boolean validateFrames(List<FrameData> framesToUpload) {
    int maxUploadFrames = m_mainFrame.getDataAccess().getCustomer().getMaxUploadFrames();
    int uploadedFrames = framesToUpload.size();
    
    // A maximum of 0 means there is no limit. For example, with a limit of 100, selecting 120
    // frames shows the error and stops. With a limit of 0, the same 120 frames go on to the
    // confirmation below.
    if (maxUploadFrames != 0 && uploadedFrames > maxUploadFrames) {
      String message = NLS.bind(
          Messages.MSG_COMPONENT_YOU_HAVE_SELECTED_0_FRAMES_AGAINST_YOUR_MAXIMUM_PERMISSIBLE_1_PLEASE_REDUCE_THE_NUMBE, uploadedFrames, maxUploadFrames); 
      DialogUtils.showError(message, m_mainFrame);
      return false;
    }
    
    // More than 50 frames needs an explicit confirmation, and declining it cancels the upload.
    if (uploadedFrames > 50) {
      String message5 = NLS.bind(
          Messages.MSG_COMPONENT_UPLOAD_0_FRAMES, uploadedFrames);  
      String message6 = NLS.bind(
          Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WANT_TO_UPLOAD_0_FRAMES__THIS_MAY_TAKE_A_LONG_TIME, uploadedFrames);  
      boolean userAgreed = DialogUtils.confirmWithUser(message5, message6, m_mainFrame);
      if (!userAgreed) {
        return false;
      }
    }
    
    // The empty check comes last, so an empty selection passes the two checks above and is
    // reported here.
    if (uploadedFrames < 1) {
      DialogUtils.showError(Messages.MSG_COMPONENT_YOU_HAVNT_SELECTED_ANY_FRAMES_TO_UPLOAD, m_mainFrame);
      return false;
    }
    
    return true;
  }
  
  private void showAdvancedDialog() {
    UploadSettingsDialog uploadSettingsDialog = new UploadSettingsDialog(m_mainFrame, m_uploadSettings);
    uploadSettingsDialog.showDialog();
    // Takes whatever the settings dialog holds when showDialog returns: the original object if
    // Cancel was used, or a new one after OK.
    m_uploadSettings = uploadSettingsDialog.getSelectedSettings();
  }
  
  /**
   * The prompt is prefilled with the existing comment, or null when there is none. Cancel (null)
   * leaves the map as it is, an empty answer deletes the comment, and any other text replaces it.
   */
  private void showEditCommentDialog(int frameId) {
    String newComment = DialogUtils.promptUser(Messages.MSG_COMPONENT_COMMENT_FRAME,
        Messages.MSG_COMPONENT_COMMENT_TEXT, m_frameComments.get(frameId), this);
    if (newComment != null) { // Null means "Cancel"
      if (newComment.length() > 0) {
        m_frameComments.put(frameId, newComment);
      }
      else {
        m_frameComments.remove(frameId);
      }
    }
  }
  
  private String getComment(int frameId) {
    return m_frameComments.get(frameId);
  }
  
  /**
   * Extension of {@link FrameHistoryList} that adds support for adding
   * comments to selected frames.
   *
   */
  private class ExtendedFrameHistoryList extends FrameHistoryList {
    private static final long serialVersionUID = 1L;
    
    public ExtendedFrameHistoryList(int startFrame, int endFrame, DeviceIF deviceIF, int displayPriority) {
      super(startFrame, endFrame, deviceIF, UploadVideoFromHistoryDialog.this.m_mainFrame, displayPriority);
    }
    
    @Override
    protected ImageListPanel.ImageBox createImageBox(FrameImageData imageData, ImageListPanel parentPanel) {
      return new ExtendedImageBox(imageData, parentPanel, UploadVideoFromHistoryDialog.this);
    }
    
    /**
     * Extension of {@link ImageBox} that adds support for commenting
     * on a frame.
     *
     */
    private class ExtendedImageBox extends ImageListPanel.ImageBox {
      private static final long serialVersionUID = 1L;
      private final int m_frameId;
      private final UploadVideoFromHistoryDialog m_parentDialog;
      private final JPopupMenu m_popupMenu;
      
      private ExtendedImageBox(FrameImageData frameData, ImageListPanel parentPanel,
          UploadVideoFromHistoryDialog parentDialog) {
        super(frameData, parentPanel);
        
        m_parentDialog = parentDialog;
        m_frameId = frameData.getFrameId();
        JMenuItem addCommentItem = new JMenuItem(Messages.MSG_COMPONENT_ADD_COMMENT);
        addCommentItem.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent e) {
            showCommentDialog();
          }
        });
        m_popupMenu = new JPopupMenu();
        m_popupMenu.add(addCommentItem);
      }
      
      @Override
      protected void handleMouseClick(ImageListPanel.ImageBox imageBox, MouseEvent e) {
        // A double click with any button opens the comment editor without passing the event to the
        // base box, though the first click of the pair arrives with a count of 1 and takes the
        // else branch. A right click runs the base handling first, then shows the menu at the
        // click point.
        if (e.getClickCount() == 2) {
          showCommentDialog();
        }
        else {
          if (e.getButton() == MouseEvent.BUTTON3) {
            super.handleMouseClick(imageBox, e);
            m_popupMenu.show(e.getComponent(), e.getX(), e.getY());
          }
          else {
            super.handleMouseClick(imageBox, e);
          }
        }
      }
 
      @Override
      protected void paintBox(Graphics g) {
        super.paintBox(g);
        
        if (m_parentDialog.getComment(m_frameId) != null) {
          int width = s_commentIcon.getWidth(null);
          int height = s_commentIcon.getHeight(null);
          // The badge sits at 10,10 inside the box. A black rectangle 2 pixels larger on each side
          // is drawn first, then a white one 1 pixel larger, which leaves a 1-pixel black and
          // 1-pixel white frame around the icon. For a 16x16 icon, the black rectangle is 20x20 at
          // 8,8 and the white one is 18x18 at 9,9.
          int x = 10;
          int y = 10;
          g.setColor(Color.black);
          g.fillRect(x - 2, y - 2, width + 4, height + 4);
          g.setColor(Color.white);
          g.fillRect(x - 1, y - 1, width + 2, height + 2);
          g.drawImage(s_commentIcon, x, y, null);      
        }
      }
      
      private void showCommentDialog() {
        m_parentDialog.showEditCommentDialog(m_frameId);
        // The tooltip shows the current comment, and after a deletion the null comment removes it.
        // The repaint adds or removes the badge.
        setToolTipText(m_parentDialog.getComment(m_frameId));
        repaint();
      }
    }
  }
  
  /**
   * Holds the success flag and cannot be changed; the settings dialog replaces the object instead
   * of modifying it.
   */
  public static class FrameUploadSettings {
    private final boolean m_isSuccessful;
    
    public FrameUploadSettings(boolean isSuccessful) {
      m_isSuccessful = isSuccessful;
    }
    
    public boolean isSuccessful() {
      return m_isSuccessful;
    }
  }
  
  /**
   * Called after the dialog is disposed. The comments map is keyed by frame id and holds only
   * frames with non-empty comments.
   */
  public interface VideoUploadCallback {
    public void uploadVideo(Collection<FrameData> frames, Map<Integer, String> comments, 
        String recordingName, boolean successful);
  }
}
