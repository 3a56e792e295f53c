/*
 * Swing tab listing a device's cleanup scripts, one row per script with a name, a busy indicator,
 * a status label and a Run/Stop button. On construction it registers a listener with the device's
 * CleanupScriptSupport. That listener shows a busy state while scripts load and an error when
 * loading fails, and it rebuilds the sorted list on the UI thread once loading completes. Each row
 * registers its own listener, tracks its script's status to drive its controls, and runs or stops
 * the script through the same support object. cleanup() removes the tab's listener and passes the
 * rows to ComponentUtils.cleanupChildren.
 */
package com.mc.device.access.features.cleanup.views;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.features.cleanup.CleanupScriptListener;
import com.mc.device.access.features.cleanup.CleanupScriptSupport;
import com.mc.device.access.features.cleanup.utils.CleanupScriptListenerAdaptor;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.CleanupScriptObject;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.TextUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.eclipse.osgi.util.NLS;

public class CleanupTab extends JPanel implements ComponentSupportsCleanup {
	/**
	 * Orders scripts by name using case-sensitive String.compareTo, with null objects and null
	 * names first; for example null, "Zeta", "alpha", because 'Z' (90) sorts before 'a' (97).
	 */
	private static Comparator<CleanupScriptObject> s_cleanupObjectComparator = new Comparator<CleanupScriptObject>() {
		
		@Override
		public int compare(CleanupScriptObject o1, CleanupScriptObject o2) {
			String s1 = o1 != null ? o1.getScriptName() : null;
			String s2 = o2 != null ? o2.getScriptName() : null;
			
			if (s1 != null && s2 == null) {
				return 1;
			}
			if (s1 == null && s2 != null) {
				return -1;
			}
			if (s1 == null && s2 == null) {
				return 0;
			}
			// both are not null
			return s1.compareTo(s2);
		}
	};

	private static final long serialVersionUID = 1L;
	private final DeviceModel m_device;
	private final BusyPanel m_scriptListPanel;
	/**
	 * Kept in a field so that cleanup() removes the same instance that was added.
	 */
	private CleanupScriptListener m_cleanupScriptLoadListener;


	public CleanupTab(DeviceModel device) {
		m_device = device;
		
		m_scriptListPanel = new BusyPanel();

		ComponentUtils.makeWhite(m_scriptListPanel);
		// Message shown before any scripts are loaded; the not-loaded callback replaces it with
		// the error code.
		m_scriptListPanel.setErrorMessage("<html><div style=\"font-size:12pt\">Cleanups scripts not loaded.<br><br>Cleanup scripts will be loaded when device is acquired.</div>");

		m_scriptListPanel.setLayout(new MigLayout("fillx","0[]0","0[]0"));
		
		JLabel cleanupScriptsHeader = new JLabel("Cleanup scripts");
		ComponentUtils.makeBig(cleanupScriptsHeader);
		ComponentUtils.makeBold(cleanupScriptsHeader);

		setLayout(new MigLayout("fillx","10[]10","10[]10[]10"));
		ComponentUtils.makeWhite(this);
		add(cleanupScriptsHeader, "growx, wrap");
		add(m_scriptListPanel, "grow, hmin 32");
		
		attachScriptLoadListener();
	}

	@Override
	public void cleanup() {
		detachScriptLoadListener();
		ComponentUtils.cleanupChildren(m_scriptListPanel);
	}

	private void attachScriptLoadListener() {
		final CleanupScriptSupport cleanupScriptSupport = m_device.getCleanupScriptSupport();
		
		// initScriptPanel moves its Swing work onto the UI thread, but the busy and error
		// callbacks below update the panel on whatever thread delivers the event.
		m_cleanupScriptLoadListener = new CleanupScriptListenerAdaptor() {
			@Override
			public void cleanupScriptsLoaded() {
				initScriptPanel(cleanupScriptSupport.getCleanupScripts());
			}

			@Override
			public void cleanupScriptsBeingLoading() {
				m_scriptListPanel.setBusy(true);
				m_scriptListPanel.setBusyLabel("Loading cleanup scripts...");
			}

			@Override
			public void cleanupScriptsNotLoaded(String errorCode) {
				String errorMessage = NLS.bind("<html>Unable to load cleanup scripts. Error code: \"{0}\"", errorCode);
				m_scriptListPanel.setErrorMessage(errorMessage);
			}
		};
		
		cleanupScriptSupport.addListener(m_cleanupScriptLoadListener);
		
		// Scripts loaded before this tab existed raise no loaded event for it, so the list is
		// built here. Because the listener is added first, a load that finishes in between is not
		// missed; at worst the list is built twice, and each rebuild clears the old rows.
		if (cleanupScriptSupport.isCleanupScriptsLoaded()) {
			initScriptPanel(cleanupScriptSupport.getCleanupScripts());
		}
	}
	
	private void detachScriptLoadListener() {
		CleanupScriptSupport cleanupScriptSupport = m_device.getCleanupScriptSupport();
		
		cleanupScriptSupport.removeListener(m_cleanupScriptLoadListener);
	}
	
	private void initScriptPanel(Collection<CleanupScriptObject> cleanupScriptObjects) {

		// The scripts are copied before sorting, so the support's collection is not reordered; the
		// runnable later reads this copy.
		final List<CleanupScriptObject> sortedObjects = new ArrayList<CleanupScriptObject>(cleanupScriptObjects);
		Collections.sort(sortedObjects, s_cleanupObjectComparator);

		
		UIThreadUtils.runInUIThread(new Runnable() {

			@Override
			public void run() {

				// Existing rows go through cleanupChildren and are then removed, so every loaded
				// event rebuilds the list from scratch.
				ComponentUtils.cleanupChildren(m_scriptListPanel);
				m_scriptListPanel.removeAll();
				
				if (!sortedObjects.isEmpty()) {
					for (CleanupScriptObject script : sortedObjects) {
						
						// Each row is docked north in sorted order, stacking under the previous
						// row.
						m_scriptListPanel.add(new CleanupScriptPanel(script), "dock north, growx, newline, gaptop 10, gap 20");

					}
				}
				else {
					// An empty collection shows this notice instead of rows.
					ReadOnlyHTMLLabel noScriptsLabel = new ReadOnlyHTMLLabel("<html><div style=\"font-family: sans-serif; font-size: 12\">This device does not have any cleanup scripts</div>");
					ComponentUtils.makeWhite(noScriptsLabel);
					m_scriptListPanel.add(noScriptsLabel, "gap 20, growx");					
				}
				
				// Clears the busy state set by the loading callback, whether rows or the notice
				// were added.
				m_scriptListPanel.setBusy(false);
				
				UIThreadUtils.refreshLater(CleanupTab.this);

			}
		});
		
	}
	
	
	/**
	 * One row per script. Its status starts as IDLE and changes only through scriptStatusUpdated
	 * events, which the row matches to its own script by field values, not by object identity.
	 */
	private class CleanupScriptPanel extends JPanel implements ComponentSupportsCleanup {

		private static final long serialVersionUID = 1L;
		
		private final CleanupScriptObject      m_script;
		private final JButton                  m_runButton;
		private final TinyBusyLabel            m_busyLabel;
		private final JLabel                   m_statusLabel;
		private CleanupScriptListener          m_listener;
		private CleanupScriptSupport.CleanupScriptStatus m_status = CleanupScriptSupport.CleanupScriptStatus.IDLE;

		private CleanupScriptPanel(CleanupScriptObject script) {
			m_script = script;
			m_busyLabel = new TinyBusyLabel();
			m_busyLabel.setVisible(false);
			m_statusLabel = new JLabel();
			
			m_runButton = new JButton(Messages.MSG_COMPONENT_RUN_2);
			m_runButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					handleToggleCleanupScriptRun();
				}
			});
			ComponentUtils.makeWhite(this);

			m_listener = new CleanupScriptListenerAdaptor() {
				@Override
				public void scriptStatusUpdated(CleanupScriptObject script, CleanupScriptSupport.CleanupScriptStatus status) {

					// Events for other scripts are ignored. Two scripts match when scriptset ID,
					// project ID and path are all equal, and StringUtils.equals treats two null
					// paths as equal.
					if (m_script.getScriptsetID() == script.getScriptsetID() && 
							m_script.getProjectID() == script.getProjectID() && 
							StringUtils.equals(m_script.getScriptPath(), script.getScriptPath())) {
						
						m_status = status;
						updatePanel();

						Log.debug1("CleanupScriptListener", "Recive notification for: '" + script.getScriptName() + "' - status update: " + status);
					}
				}

				@Override
				public void cleanupScriptsLoaded() {
				}
				
			};
			
			m_device.getCleanupScriptSupport().addListener(m_listener);
			// Applies the initial IDLE state: an empty status label, a hidden spinner and an
			// enabled Run button.
			updatePanel();

			// Scripts that are not visible get an " (H)" suffix, and the name is then shortened by
			// TextUtils.trimText against a limit of 150.
			String scriptName = m_script.getScriptName() + (m_script.getIsVisible() ? "" : " (H)"); 
			JLabel scriptNameLabel = new JLabel();
			scriptNameLabel.setText(TextUtils.trimText(scriptName, scriptNameLabel, 150));
			setLayout(new MigLayout("fillx", "0[]push[]2[]6[]0", "0[]0"));
			add(scriptNameLabel, "");
			add(m_busyLabel,  "");
			add(m_statusLabel, "");
			add(m_runButton, "wmin button");
		}

		@Override
		public void cleanup() {
			// Removes the row's status listener, so a discarded row receives no further events.
			m_device.getCleanupScriptSupport().removeListener(m_listener);
		}
		
		
		/**
		 * PENDING counts as running, so the button stops a pending script too. Both branches
		 * disable the button, and only updatePanel re-enables it, so no second request can be sent
		 * until a status event arrives.
		 */
		private void handleToggleCleanupScriptRun() {
			
			if (m_status == CleanupScriptSupport.CleanupScriptStatus.RUNNING || m_status == CleanupScriptSupport.CleanupScriptStatus.PENDING) {
				// currently running - so stop
				m_runButton.setEnabled(false);
				
				m_statusLabel.setText(Messages.MSG_COMPONENT_STOPPING + "...");
				
				m_device.getCleanupScriptSupport().stopCleanupScript(m_script);
				
			}
			else {
				// run
				m_runButton.setEnabled(false);
				m_device.getCleanupScriptSupport().runCleanupScript(m_script);				

			}
		}
		
		/**
		 * Maps status to controls. COMPLETED and FAILED show a green or red result with Run.
		 * RUNNING shows the spinner with Stop. PENDING shows the same text and Stop without the
		 * spinner. Any other status, including IDLE, clears the label and shows Run. Every branch
		 * re-enables the button.
		 */
		private void updatePanel() {

			if (m_status == CleanupScriptSupport.CleanupScriptStatus.COMPLETED || m_status == CleanupScriptSupport.CleanupScriptStatus.FAILED) {
				m_busyLabel.setBusy(false);
				m_busyLabel.setVisible(false);
				m_statusLabel.setForeground(m_status == CleanupScriptSupport.CleanupScriptStatus.COMPLETED ? Color.green.darker() : Color.red.darker());
				m_statusLabel.setText(m_status == CleanupScriptSupport.CleanupScriptStatus.COMPLETED ? Messages.MSG_COMPONENT_COMPLETED : Messages.MSG_COMPONENT_FAILED);
				m_runButton.setEnabled(true);
				m_runButton.setText(Messages.MSG_COMPONENT_RUN_2);
			}
			else if (m_status == CleanupScriptSupport.CleanupScriptStatus.RUNNING) {
				m_busyLabel.setBusy(true);
				m_busyLabel.setVisible(true);
				m_statusLabel.setForeground(Color.gray);
				m_statusLabel.setText(Messages.MSG_COMPONENT_RUNNING + "...");
				m_runButton.setEnabled(true);
				m_runButton.setText(Messages.MSG_COMPONENT_STOP);				
			}
			else if (m_status == CleanupScriptSupport.CleanupScriptStatus.PENDING) {
				m_busyLabel.setBusy(false);
				m_busyLabel.setVisible(false);
				m_statusLabel.setForeground(Color.gray);
				m_statusLabel.setText(Messages.MSG_COMPONENT_RUNNING + "...");
				m_runButton.setEnabled(true);
				m_runButton.setText(Messages.MSG_COMPONENT_STOP);				
			}
			else {
				m_statusLabel.setText("");
				m_busyLabel.setBusy(false);
				m_busyLabel.setVisible(false);
				m_runButton.setEnabled(true);
				m_runButton.setText(Messages.MSG_COMPONENT_RUN_2);				
			}
		}
	}
}
