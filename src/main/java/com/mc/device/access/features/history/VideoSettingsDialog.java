/*
 * Presents a modal form for video export options (audio on or off, video type and frames per
 * second) and turns the choices into a new VideoSettings only when OK is pressed. The constructor
 * seeds every control from the incoming settings and adds the audio rows only when audio is
 * supported. It then calls handleVideoTypeChanged so the frame rate controls match the starting
 * type. The caller shows the dialog and reads getSelectedSettings after it hides; Cancel, or
 * closing the window, leaves the incoming settings in place.
 */
package com.mc.device.access.features.history;

import com.mc.api.device.helper.VideoHelper;
import com.mc.common.resource.Messages;
import com.mc.device.access.features.history.utils.VideoTypeRenderer;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class VideoSettingsDialog extends DialogBase {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Static, so one renderer instance draws the video type entries for every instance of this
   * dialog.
   */
  private static final ListCellRenderer s_videoTypeRenderer = new VideoTypeRenderer();

  private final JLabel m_frameRateLabel;
  private final JLabel m_fpsLabel;
  private final JSpinner m_frameRateSpinner;
  private final JRadioButton m_includeAudio;
  private final JRadioButton m_noAudio;
  private final JComboBox m_videoTypeSelector;
  /**
   * Holds the incoming settings until OK replaces them with a freshly built object; the incoming
   * object itself is never modified by this class.
   */
  private ExportVideoFromHistoryDialog.VideoSettings m_selectedSettings;

  VideoSettingsDialog(JDialog parent, ExportVideoFromHistoryDialog.VideoSettings currentSettings, boolean audioSupported ) {
    super(parent, "Video settings", true);
    if (currentSettings == null) throw new IllegalArgumentException("No settings specified");
    m_selectedSettings = currentSettings;
    
    m_frameRateLabel = new JLabel(Messages.MSG_COMPONENT_FRAME_RATE_2);
    m_fpsLabel = new JLabel(Messages.MSG_COMPONENT_FRAMES_PER_SECOND);
    
    // SpinnerNumberModel rejects a starting value outside 1 to 30, so the incoming frames per
    // second must lie in that range or construction throws.
    m_frameRateSpinner = new JSpinner(new SpinnerNumberModel(currentSettings.getFramesPerSecond(), 1, 30, 1));
    
    JLabel audioLabel = new JLabel(Messages.MSG_COMPONENT_AUDIO_2);
    m_includeAudio = new JRadioButton(Messages.MSG_COMPONENT_INCLUDE_AUDIO);
    m_noAudio = new JRadioButton(Messages.MSG_COMPONENT_DO_NOT_INCLUDE_AUDIO);
    
    if( currentSettings.isIncludeAudio() ) {
      m_includeAudio.setSelected(true);
      m_noAudio.setSelected(false);
    }
    else {
      m_includeAudio.setSelected(false);
      m_noAudio.setSelected(true);
    }
    
    // The group keeps the two radio buttons mutually exclusive once the user starts clicking.
    ButtonGroup audioButtonGroup = new ButtonGroup();
    audioButtonGroup.add(m_includeAudio);
    audioButtonGroup.add(m_noAudio);  
    
    JLabel videoTypeLabel = new JLabel("Video type:");
    
    m_videoTypeSelector = new JComboBox<>(VideoHelper.VideoType.values()); 
    m_videoTypeSelector.setRenderer(s_videoTypeRenderer);
    m_videoTypeSelector.setSelectedItem(currentSettings.getVideoType());
    
    // With the selector disabled the user cannot change the type from this dialog, though the
    // listener still fires on programmatic selection changes.
    m_videoTypeSelector.setEnabled(false);
    m_videoTypeSelector.addActionListener( new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        handleVideoTypeChanged((VideoHelper.VideoType) m_videoTypeSelector.getSelectedItem());
      }
    });
    
    JButton okButton = new JButton(Messages.MSG_COMPONENT_OK_6);
    okButton.addActionListener( new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        saveState();
        hideDialog();
      }
      
    });
    JButton cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_17);
    cancelButton.addActionListener( new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        hideDialog();
      }
      
    });
    
    // The ok and cancel tags let MigLayout order the two buttons by platform convention, and push
    // keeps them at the right edge.
    JPanel buttonPanel = new JPanel(new MigLayout("fill", "push[]0", "0[]0"));
    buttonPanel.add(cancelButton, "split, tag cancel");
    buttonPanel.add(okButton, "tag ok");
    
    if( audioSupported ) {
      // With audio there are five rows: two for the audio choices, then type, frame rate and
      // buttons; without audio those two rows are dropped.
      this.setLayout(new MigLayout("fill", "11[left]5[]11", "11[]1[]9[]9[]11[]11"));
    }
    else {
      this.setLayout(new MigLayout("fill", "11[left]5[]11", "11[]9[]11[]11"));
    }
    
    if( audioSupported ) {
      this.add(audioLabel, "");
      this.add(m_includeAudio, "wrap");
      // skip moves the second radio button into the right-hand column, directly under the first.
      this.add(m_noAudio, "skip, wrap");
    }
    
    this.add(videoTypeLabel, "");
    this.add(m_videoTypeSelector, "wrap");

    this.add(m_frameRateLabel, "");
    // split 2 places the spinner and the fps label in the same cell.
    this.add(m_frameRateSpinner, "split 2");
    this.add(m_fpsLabel, "wrap");

    this.add(buttonPanel, "spanx 2, growx");
    
    // Pressing Enter triggers OK, so it saves the current choices.
    this.getRootPane().setDefaultButton(okButton);
    
    this.setModal(true);
    this.setResizable(false);
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    
    // Runs only after every control exists, since it enables, disables and re-models them; it also
    // sets the spinner to 25 when the type starts as MPEG.
    handleVideoTypeChanged(currentSettings.getVideoType());
    
    pack();
  }
  
  ExportVideoFromHistoryDialog.VideoSettings getSelectedSettings() {
    return m_selectedSettings;
  }
  
  void hideDialog() {
    this.setVisible(false);
  }
  
  /**
   * The Integer cast holds because every model installed in this class is an integer
   * SpinnerNumberModel.
   */
  private void saveState() {
    int frameRate = (Integer) m_frameRateSpinner.getValue();
    boolean includeAudio = m_includeAudio.isSelected();
    VideoHelper.VideoType videoType = (VideoHelper.VideoType) m_videoTypeSelector.getSelectedItem();
    m_selectedSettings = new ExportVideoFromHistoryDialog.VideoSettings(frameRate, includeAudio, videoType);
  }
  
  /**
   * MPEG forces 25 fps and disables the frame rate controls. FLV narrows the range to 4..30 and
   * clamps the current value, e.g. 2 becomes 4 and 12 stays 12. Any other type gets a 1..30 model
   * that keeps the current value, so switching away from MPEG starts at 25.
   */
  private void handleVideoTypeChanged(VideoHelper.VideoType newVideoType) {
    final boolean isMpeg = (newVideoType == VideoHelper.VideoType.MPEG);
    final boolean isFlv = (newVideoType == VideoHelper.VideoType.FLV);
    
    m_fpsLabel.setEnabled(!isMpeg);
    m_frameRateLabel.setEnabled(!isMpeg);
    m_frameRateSpinner.setEnabled(!isMpeg);
    
    if (isMpeg) {
      m_frameRateSpinner.setValue(25);
    }
    else if(isFlv){
      final int currentValue = (Integer) m_frameRateSpinner.getValue();
      int newValue;
      
      if(currentValue < 4){
        newValue = 4;
      }
      else if(currentValue > 30){
        newValue = 30;
      }
      else{
        newValue = currentValue;
      }
      
      m_frameRateSpinner.setModel(new SpinnerNumberModel(newValue, 4, 30, 1));
    }
    else{
      final int currentValue = (Integer) m_frameRateSpinner.getValue();
      m_frameRateSpinner.setModel(new SpinnerNumberModel(currentValue, 1, 30, 1));      
    }
  }
  
}
