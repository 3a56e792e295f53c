/*
 * Builds a non-modal, resizable dialog that places the controller's settings panel and library
 * view side by side, each under a heading label. The dialog only arranges views that the
 * controller supplies. setSettingsName later puts one name on the window title, the caption and
 * the base-image heading.
 */
package com.mc.device.access.features.captures.wait_image.views;

import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AdvancedWaitImageSettingsDialog extends EditInstanceDialog {
	private static final long serialVersionUID = 1L;

	public AdvancedWaitImageSettingsDialog(AdvancedWaitImageSettingsController controller, DAStudioContext context) {
		super("Advanced Wait Image Settings");
		
		// The settings panel is taken from the controller that owns it, so this dialog only lays
		// it out.
		AdvancedWaitImageSettingsPanel settingsPanel = controller.getView();
		
		// Setup labels
		m_settingsLabel = new JLabel("Base Reference Image");
		ComponentUtils.makeBig(m_settingsLabel);
		JLabel libraryLabel = new JLabel("Match Library");
		ComponentUtils.makeBig(libraryLabel);
		
		// The layout has two columns with 9-pixel gaps: the first row holds the headings and the
		// second row holds the two views.
		JPanel mainPanel = new JPanel(new MigLayout("fill", "9[]9[]9", "9[]5[]9")); //$NON-NLS-1$ //$NON-NLS-2$
		mainPanel.add(m_settingsLabel, ""); //$NON-NLS-1$
		// "split 2" makes the library heading share its cell with the comparison heading added
		// next, and it pins the library heading at 175 pixels wide.
		mainPanel.add(libraryLabel, "split 2, w 175!"); //$NON-NLS-1$
		mainPanel.add(ComponentUtils.makeBig(new JLabel("Comparing Base to Selected Library Image")), "wrap"); //$NON-NLS-1$
		// The settings panel grows only vertically, while the library view grows both ways, so
		// extra width goes to the library.
		mainPanel.add(settingsPanel, "growy"); //$NON-NLS-1$
		mainPanel.add(controller.getLibraryView(), "grow"); //$NON-NLS-1$
		
		m_contentPanel.setLayout(new BorderLayout());
		m_contentPanel.add(mainPanel, BorderLayout.CENTER);
		
		setCaption("Advanced Wait Image Settings");
		setHelp(null);
		setPreferredSize(new Dimension(1025, 700));
		setResizable(true);
		setModal(false);
	}
	
	public void setSettingsName(String settingsName) {
		setTitle(settingsName);
		setCaption(settingsName);
		// The heading above the settings panel changes from "Base Reference Image" to the given
		// name.
		m_settingsLabel.setText(settingsName);
	}
	
	/**
	 * This is a field, not a local, so that setSettingsName can retitle the heading after
	 * construction.
	 */
	private final JLabel m_settingsLabel;
}
