/*
 * Builds the six command buttons, gives each the action command CalibrationPanel switches on, and
 * lays them out in a grid bag: export and import on the first row, save and reset on the second.
 * Clear and copy are constrained and added only when PanelFrame.showDiscovery() is true, yet
 * addActionListener wires all six. The constructor runs init before layoutComponents because the
 * layout step uses the layout, constraints and buttons created there.
 */
package com.mc.device.access.features.admin.calibration;

import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.studio.features.PanelFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class PanelDBCommands extends JPanel {
  private JButton jbSave = null;
  private JButton jbRevert = null;
  private JButton jbExport = null;
  private JButton jbImport = null;
  private JButton jbDelete = null;
  private JButton jbCopy = null;
  private GridBagLayout gbl;
  /**
   * One constraints object is reused; GridBagLayout.setConstraints stores a copy, so changing gbc
   * afterwards affects only later buttons.
   */
  private GridBagConstraints gbc;
  private MainFrame m_mainFrame;

  public PanelDBCommands(MainFrame mf) {
    m_mainFrame = mf;
    init();
    layoutComponents();
  }

  private void init() {
    gbl = new GridBagLayout();
    gbc = new GridBagConstraints();
    this.setLayout(gbl);

    jbSave = new JButton();
    jbSave.setText(Messages.MSG_COMPONENT_SAVE_TO_DB);
    jbSave.setActionCommand("save");

    jbRevert = new JButton();
    jbRevert.setText(Messages.MSG_COMPONENT_RESET_CHANGES);
    jbRevert.setActionCommand("rset");

    jbExport = new JButton();
    jbExport.setText(Messages.MSG_COMPONENT_EXPORT_TO_XML);
    jbExport.setActionCommand("export");

    jbImport = new JButton();
    jbImport.setText(Messages.MSG_COMPONENT_IMPORT_FROM_XML);
    jbImport.setActionCommand("import");

    jbDelete = new JButton();
    jbDelete.setText(Messages.MSG_COMPONENT_CLEAR_MAPPINGS);
    jbDelete.setActionCommand("clear");

    jbCopy = new JButton();
    jbCopy.setText(Messages.MSG_COMPONENT_COPY_MAPPINGS);
    jbCopy.setActionCommand("cp");

  }

  private void layoutComponents() {
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 0;
    gbc.gridy = 0;
    // Set once and kept for every button, so extra vertical space is shared among all rows.
    gbc.weighty = 1;

    gbl.setConstraints(jbExport, gbc);

    // Empty grid columns and rows take no space, so x of 0 and 5 and y of 0, 5 and 10 give two
    // adjacent columns and consecutive rows.
    gbc.gridx = 5;
    gbl.setConstraints(jbImport, gbc);

    gbc.gridx = 0;
    gbc.gridy = 5;

    gbl.setConstraints(jbSave, gbc);

    gbc.gridx = 5;
    gbl.setConstraints(jbRevert, gbc);

    if(PanelFrame.showDiscovery())
    {
    gbc.gridx = 0;
    gbc.gridy = 10;

    gbl.setConstraints(jbDelete, gbc);
    
    gbc.gridx = 5;
    gbl.setConstraints(jbCopy, gbc);

    add(jbDelete);
    add(jbCopy);
    }
    

    // Add order does not set position, since each button's constraints are already registered.
    add(jbExport);
    add(jbSave);
    add(jbRevert);
    add(jbImport);

  }

  /**
   * Clear and copy get the listener even when they were never added to the panel.
   */
  public void addActionListener(ActionListener al) {
    jbSave.addActionListener(al);
    jbRevert.addActionListener(al);
    jbExport.addActionListener(al);
    jbImport.addActionListener(al);
    jbDelete.addActionListener(al);
    jbCopy.addActionListener(al);
  }
}
