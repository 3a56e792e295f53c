/*
 * Modal dialog that lets the user choose whether an upload is recorded as a successful operation
 * or as one with an error, starting from the settings it is given. The two radio buttons share one
 * button group, so exactly one of them is selected, preset from the current settings. OK replaces
 * the held settings with a new object built from the selected button and then hides the dialog.
 * Cancel and the window's close button leave the passed-in settings in place.
 */
package com.mc.device.access.features.history;

import com.mc.common.resource.Messages;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog containing advanced frame upload settings.
 *
 */
public class UploadSettingsDialog extends DialogBase {
  private static final long serialVersionUID = 1L;

  private final JRadioButton m_isSuccessful;
  private final JRadioButton m_isFailure;
  private UploadVideoFromHistoryDialog.FrameUploadSettings m_selectedSettings;

  /**
   * Null settings are rejected because both the radio preset and the value returned when nothing
   * is saved come from this object.
   */
  UploadSettingsDialog(Frame parent, UploadVideoFromHistoryDialog.FrameUploadSettings currentSettings) {
    super(parent, Messages.MSG_COMPONENT_ADVANCED_UPLOAD_OPTIONS, true);
    if (currentSettings == null) {
      throw new IllegalArgumentException("No settings specified");
    }
    m_selectedSettings = currentSettings;
    
    m_isSuccessful = new JRadioButton(Messages.MSG_COMPONENT_RECORDING_OF_A_SUCCESSFUL_OPERATION);
    m_isFailure = new JRadioButton(Messages.MSG_COMPONENT_RECORDING_OF_AN_OPERATION_WITH_AN_ERROR);
    if (currentSettings.isSuccessful()) {
      m_isSuccessful.setSelected(true);
    }
    else {
      m_isFailure.setSelected(true);
    }
    
    ButtonGroup successfulButtonGroup = new ButtonGroup();
    successfulButtonGroup.add(m_isSuccessful);
    successfulButtonGroup.add(m_isFailure);
    
    JButton okButton = new JButton(Messages.MSG_COMPONENT_OK_6);
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        saveState();
        hideDialog();
      }
    });
    
    JButton cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_17);
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        hideDialog();
      }
    });
    
    JLabel successfulLabel = new JLabel(Messages.MSG_COMPONENT_RECORDING_TYPE);
    successfulLabel.setFont(successfulLabel.getFont().deriveFont(Font.BOLD));
    
    JPanel buttonPanel = new JPanel(new MigLayout(
        "fill", "push[left, fill]0", "0[]0"));
    buttonPanel.add(cancelButton, "split, tag cancel");
    buttonPanel.add(okButton, "tag ok");
    
    setLayout(new MigLayout("fill", "15[left]15", "15[]5[]5[]15[]15"));
    add(successfulLabel, "wrap");
    add(m_isSuccessful, "gap 10, wrap");
    add(m_isFailure, "gap 10, wrap");
    add(buttonPanel, "gap 120");
    // Pressing Enter anywhere in the dialog acts as OK and saves the current radio choice.
    getRootPane().setDefaultButton(okButton);
    
    setModal(true);
    setResizable(false);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
  }
  
  /**
   * Returns the object passed to the constructor unless OK was pressed, in which case it returns
   * the new object built by saveState.
   */
  UploadVideoFromHistoryDialog.FrameUploadSettings getSelectedSettings() {
    return m_selectedSettings;
  }
  
  void hideDialog() {
    setVisible(false);
  }
  
  /**
   * Builds a fresh settings object because FrameUploadSettings has no setter; if the success
   * button is not selected, the group guarantees the error button is, so false means error.
   */
  private void saveState() {
    boolean isSuccessful = m_isSuccessful.isSelected();
    m_selectedSettings = new UploadVideoFromHistoryDialog.FrameUploadSettings(isSuccessful);
  }
}
