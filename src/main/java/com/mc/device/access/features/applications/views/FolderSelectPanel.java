/*
 * Holds two reused file choosers for a TraceTab. One picks a directory and writes it into the
 * tab's default-location text field. The other picks a .pcap file to save, asking before it
 * overwrites. Both open in the directory currently typed in that field.
 */
package com.mc.device.access.features.applications.views;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FolderSelectPanel extends JPanel {
	private TraceTab tab;
	private final JFileChooser chooseFolder1, chooseFolder2;
	private File file = null;

	public FolderSelectPanel(TraceTab tab) {
		this.tab = tab;

		chooseFolder1 = new JFileChooser();
		// Asks before accepting an existing file in a save dialog. Yes accepts it, No and closing
		// the prompt leave the chooser open, and Cancel closes the chooser without a selection.
		chooseFolder2 = new JFileChooser() {
			@Override
			public void approveSelection() {
				File f = getSelectedFile();
				if (f.exists() && getDialogType() == SAVE_DIALOG) {
					int result = JOptionPane.showConfirmDialog(this, "This file already exists. Would you like to overwrite this file?", "Existing file", JOptionPane.YES_NO_CANCEL_OPTION);
					switch (result) {
					case JOptionPane.YES_OPTION:
						super.approveSelection();
						return;
					case JOptionPane.NO_OPTION:
						return;
					case JOptionPane.CANCEL_OPTION:
						cancelSelection();
						return;
					case JOptionPane.CLOSED_OPTION:
						return;
					}
				}
				super.approveSelection();
			}
		};
		FileFilter filter = new FileNameExtensionFilter("Pcap File", "pcap");
		chooseFolder2.addChoosableFileFilter(filter);

		/*
		 * Make the choosers accept only specified files
		 */
		chooseFolder1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); // Should only accept directories
		// The save chooser accepts only files; the folder chooser above accepts only directories.
		chooseFolder2.setFileSelectionMode(JFileChooser.FILES_ONLY);

	}

	public void popUpSaveLocation() {
		file = new File("" + tab.getText_default_location().getText());
		chooseFolder1.setCurrentDirectory(file);

		int returnVal = chooseFolder1.showSaveDialog(this);

		// Only an approved choice writes back; a cancelled dialog leaves the field's text as it
		// was.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			tab.getText_default_location().setText("" + chooseFolder1.getSelectedFile());
		}

	}

	/**
	 * Returns the chosen path with ".pcap" appended if it lacks that ending, so "trace" becomes
	 * "trace.pcap" and "trace.pcap" is unchanged. Returns null when the dialog is not approved.
	 */
	public String showPopUpSave() {
		file = new File("" + tab.getText_default_location().getText());
		chooseFolder2.setCurrentDirectory(file);

		int returnVal = chooseFolder2.showSaveDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String fileName = chooseFolder2.getSelectedFile().toString();
			if (fileName.endsWith(".pcap")) {
				return fileName;
			}
			return fileName + ".pcap";

		} else
			return null;
	}

}
