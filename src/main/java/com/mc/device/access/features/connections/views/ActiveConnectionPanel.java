/*
 * Swing panel shown while a virtual connection is up. It holds a caption, the connection type, a
 * warning area, an HTML status message, an optional custom panel supplied by the controller, and a
 * Terminate button. The button runs the controller's stop action, and a listener on that action
 * drives the small busy indicator next to it. The custom panel comes from the controller at
 * construction and is handed back to it in cleanup, which the owner calls when discarding the
 * panel.
 */
package com.mc.device.access.features.connections.views;

import com.mc.device.access.features.connections.controllers.VirtualConnectionController;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.BusyActionStateListener;
import com.mc.ui.framework.utils.ComponentUtils;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

class ActiveConnectionPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ReadOnlyHTMLLabel m_activeLabel;
	private final ReadOnlyHTMLLabel m_warningPane;
	private final JPanel m_customPanel;
	private final VirtualConnectionController m_controller;

	ActiveConnectionPanel(VirtualConnectionController controller) {
		// Create components
		m_controller = controller;
		m_activeLabel = new ReadOnlyHTMLLabel();
		m_warningPane = new ReadOnlyHTMLLabel();
		m_customPanel = m_controller.getNewCustomPanel();
		BackgroundActionBase stopAction = m_controller.createStopConnectionAction();
		JButton stopButton = new JButton(stopAction);
		stopButton.setText("Terminate");
		TinyBusyLabel busyLabel = new TinyBusyLabel();
		busyLabel.setVisible(false);
		stopAction.addActionExecutionListener(new BusyActionStateListener(busyLabel, stopButton, true));
		JLabel captionLabel = new JLabel("Connection Established");
		ComponentUtils.makeBig(captionLabel);
		ComponentUtils.makeBold(captionLabel);
		JLabel typeLabel = new JLabel(NLS.bind("Connection type: {0}", m_controller.getConnectionType()));
		ComponentUtils.makeBold(typeLabel);

		// Assemble button panel
		JPanel buttonPanel = new JPanel(new MigLayout("fillx", "0[]push[]0", "0[]0"));
		ComponentUtils.makeWhite(buttonPanel);
		buttonPanel.add(busyLabel);
		buttonPanel.add(stopButton, "wmin button");

		// Assemble panel
		setLayout(new MigLayout("fillx", "10[left]10", "10[]10[]4[]4[]4[]10"));
		ComponentUtils.makeWhite(this);
		add(captionLabel, "wrap");
		add(typeLabel, "wrap, gap 5");
		// With hidemode 2, the warning pane takes zero size while invisible, so it leaves no blank
		// row when there is no warning.
		add(m_warningPane, "wrap, gap 5, hidemode 2"); // Warnings for the user are shown here
		add(m_activeLabel, "wrap, gap 5");
		if (m_customPanel != null) {
			add(m_customPanel,
					"wrap, gap 5, growy, growx, height 0::1000, width 0::500");
		}
		add(buttonPanel, "growx, gap 5");
	}

	/**
	 * The custom panel is repainted explicitly along with this panel.
	 */
	@Override
	public void repaint() {
		if (m_customPanel != null) {
			m_customPanel.repaint();
		}
		super.repaint();
	}

	/**
	 * The message is inserted into the HTML as it stands, so any markup it contains is rendered.
	 */
	void setActiveMessage(String string) {
		m_activeLabel.setHTML("<html><div style=\"font-family:serif; font-size:12\">" + string + "</div>");
	}

	/**
	 * Passing null hides the warning pane. Any other value makes it visible and replaces its text.
	 */
	void setWarning(String string) {
		m_warningPane.setVisible(string != null);
		m_warningPane.setHTML(
				"<html><div style=\"color:#DAA520; font-family:sans-serif; font-size:12\">" + string + "</div>");
	}

	/**
	 * Does nothing when the controller supplied no custom panel.
	 */
	public void cleanup() {
		if (m_customPanel != null) {
			m_controller.cleanupCustomPanel(m_customPanel);
		}
	}
}
