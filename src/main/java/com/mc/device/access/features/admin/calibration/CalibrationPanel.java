/*
 * Shows a device caption and the PanelDBCommands buttons, and reacts to their action commands by
 * changing a dirty flag and the caption. Save locks and unlocks the main frame's data access,
 * reset clears the flag, export and import open file choosers limited to .xml files, clear marks
 * dirty, and copy opens a modal device list. After every command the caption text and font are
 * rebuilt from the flag, so it reads "Key Mapping *" in bold italic while dirty and plain "Key
 * Mapping" otherwise.
 */
package com.mc.device.access.features.admin.calibration;

import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.controllers.DeviceController;
import com.mc.obmodel.Device;
import com.mc.studio.MainFrame;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CalibrationPanel extends JPanel implements ListSelectionListener, ActionListener {
  /**
   * Starts as "[jumper position] name"; the first command replaces it with fixed "Key Mapping"
   * text, so the device name is not shown again.
   */
  private JLabel lblCaption = null;
  /**
   * Set by import, clear, copy and deleteRows, cleared by save and reset; export leaves it
   * unchanged.
   */
  private boolean bDirty = false;
  private MainFrame m_mainFrame;

  public CalibrationPanel(MainFrame mf, Device dev, DeviceIF devif) {
    m_mainFrame = mf;

    lblCaption = new JLabel("[" + dev.getJumperPosition() + "] " + dev.getName());
    lblCaption.setFont(new Font("Verdana", Font.BOLD, 12));
    lblCaption.setHorizontalAlignment(JLabel.CENTER);
    lblCaption.setPreferredSize(new Dimension(240, 20));
    lblCaption.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    add(lblCaption);

    // This panel listens to all six buttons and tells them apart only by action command, so the
    // strings set in PanelDBCommands must match those compared in actionPerformed.
    PanelDBCommands panelCommand = new PanelDBCommands(mf);
    panelCommand.addActionListener(this);
    panelCommand.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "DB Commands"));
    panelCommand.setPreferredSize(new Dimension(240, 100));
    add(panelCommand);

  }

  /**
   * Empty handler; nothing in this panel registers it with a list.
   */
  public void valueChanged(ListSelectionEvent e) {
  }

  public void actionPerformed(ActionEvent e) {

    if (e.getActionCommand().equals("save")) {
      // The flag is cleared between lockData and unLockData(true, false) on the main frame's data
      // access.
      m_mainFrame.getDataAccess().lockData();
      bDirty = false;
      m_mainFrame.getDataAccess().unLockData(true, false);
    } else if (e.getActionCommand().equals("rset")) {
      bDirty = false;
    } else if (e.getActionCommand().equals("export")) {
      exportKeyPatterns();
    } else if (e.getActionCommand().equals("import")) {
      importKeyPatterns();
      // Set after the chooser returns, whatever the user chose there.
      bDirty = true;
    } else if (e.getActionCommand().equals("clear")) {
      bDirty = true;
    } else if (e.getActionCommand().equals("cp")) {
      showDeviceSelectionUI();
      bDirty = true;
    }
    // E.g. "export" while clean resets the caption to "Key Mapping" in Verdana bold 12, the same
    // font the constructor used.
    if (bDirty) {
      lblCaption.setText("Key Mapping *");
      Font f = lblCaption.getFont();
      // Deriving from the current font keeps family and size and changes only the style.
      f = f.deriveFont(Font.BOLD | Font.ITALIC);
      lblCaption.setFont(f);
    } else {
      lblCaption.setFont(new Font("Verdana", Font.BOLD, 12));
      lblCaption.setText("Key Mapping");
    }
  }

  private boolean isValidInput() {
    return true;
  }

  private void copyFromDevice(DeviceIF deviceIf) {
    String message = Messages.MSG_COMPONENT_YOU_ARE_ABOUT_TO_OVERWRITE_YOUR_EXISTING_MAPPINGSN_ARE_YOU_SURE_YOU_WANT_TO_CONTINUE;
    String title = Messages.MSG_COMPONENT_COPY_KEY_MAPPINGS;
  }

  private void exportKeyPatterns() {
    JFileChooser jfc = new JFileChooser();
    javax.swing.filechooser.FileFilter f = new SimpleFileFilter(new String[]{".xml"}, "KeyMapping XML File");
    jfc.setFileFilter(f);
    // Removing the accept-all filter leaves the .xml filter as the only choice.
    jfc.setAcceptAllFileFilterUsed(false);

    int nResult = jfc.showSaveDialog(m_mainFrame);
    // Only APPROVE_OPTION leads to the information message; cancel and error return without one.
    if (nResult == JFileChooser.APPROVE_OPTION) {
      JOptionPane.showMessageDialog(m_mainFrame, Messages.MSG_COMPONENT_DATA_SUCCESSFULLY_EXPORTED, Messages.MSG_COMPONENT_IMPORT_DATA_2, JOptionPane.INFORMATION_MESSAGE);
    }
  }

  private void importKeyPatterns() {
    try {
      JFileChooser jfc = new JFileChooser();
      javax.swing.filechooser.FileFilter f = new SimpleFileFilter(new String[]{".xml"}, "KeyMapping XML File");
      jfc.setFileFilter(f);
      jfc.setAcceptAllFileFilterUsed(false);
      int nResult = jfc.showOpenDialog(m_mainFrame);
      if (nResult == JFileChooser.APPROVE_OPTION) {
        JOptionPane.showMessageDialog(m_mainFrame, Messages.MSG_COMPONENT_DATA_SUCCESSFULLY_IMPORTED, Messages.MSG_COMPONENT_IMPORT_DATA_3, JOptionPane.INFORMATION_MESSAGE);
      }
    }
    catch (IllegalArgumentException ie) {
      // The exception goes to standard error only; the user sees no message.
      ie.printStackTrace();
    }
  }

  private void showDeviceSelectionUI() {
    JDialog jdDevice = new JDialog(m_mainFrame);
    Container c = jdDevice.getContentPane();
    // The double-click handler casts the selected value to DeviceController, so the context's
    // devices must be of that type.
    JList jlDevices = new JList(DeviceAccessContext.getDefaultContext().getDevices().toArray());
    jlDevices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jlDevices.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        JList list = (JList) e.getSource();
        // Single clicks only select; a double click disposes the dialog before copyFromDevice gets
        // the chosen device's interface.
        if (e.getClickCount() == 2) {
          jdDevice.dispose();
          copyFromDevice(((DeviceController) list.getSelectedValue()).getModel().getDeviceIF());
        }
      }
    });
    JScrollPane jsp = new JScrollPane(jlDevices);
    c.add(jsp);
    jdDevice.setSize(300, 320);
    // Modal, so setVisible blocks and actionPerformed marks the panel dirty only after the dialog
    // closes.
    jdDevice.setModal(true);
    // Centres the 300 by 320 dialog within the frame's size, e.g. a 1200 by 800 frame gives (450,
    // 240).
    jdDevice.setLocation((m_mainFrame.getWidth() - 300) / 2, (m_mainFrame.getHeight() - 320) / 2);
    jdDevice.setTitle(Messages.MSG_COMPONENT_SELECT_DEVICE_TO_COPY_FROM);
    jdDevice.setVisible(true);

  }

  public void deleteRows() {
    String message = Messages.MSG_COMPONENT_YOU_ARE_ABOUT_TO_DELETE_KEY_MAPPINGSN_DO_YOU_WANT_TO_CONTINUE;
    String title = Messages.MSG_COMPONENT__DELETE_KEY_MAPPINGS;
    int nResult = JOptionPane.showConfirmDialog(m_mainFrame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    // Only an explicit No returns early; closing the confirmation box also marks the panel dirty,
    // and the caption is not refreshed here.
    if (nResult == JOptionPane.NO_OPTION) {
      return;
    }
    bDirty = true;
  }
}
