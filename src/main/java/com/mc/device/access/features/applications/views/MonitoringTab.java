/*
 * Panel with one button that suspends or resumes monitoring of scheduled jobs on a device. The
 * suspended flag is stored in Config under a per-device key, and onStateChanged sets the button
 * label ("Resume" when suspended, else "Suspend") from that stored value. Each toggle sends the
 * request, stores and saves the flag, then notifies the shared SuspendMonitoringSupport, which
 * also calls back onStateChanged on registered tabs. cleanup unregisters the tab and resets the
 * stored flag.
 */
package com.mc.device.access.features.applications.views;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.actions.SendSuspendMonitoringRequest;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.SuspendMonitoringSupport;
import com.mc.device.access.models.listeners.SuspendMonitoringEventListener;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MonitoringTab extends JPanel implements SuspendMonitoringEventListener, ComponentSupportsCleanup{
	private final JPanel monitor_panel;
	private final JLabel monitoring, monitor_label;
	private final JButton monitor_button;
	private final DeviceController m_device;
	private SuspendMonitoringSupport suspendMonitoringSupport;
	/**
	 * Refers to this tab so the anonymous button listener can pass the tab itself to stateModified
	 * and removal.
	 */
	private MonitoringTab context;
	/**
	 * The device's MCD number is appended to this prefix, e.g. MCD 7 gives "Trace.isSuspended7",
	 * so each device keeps its own flag.
	 */
	private final static String KEY_IS_SUSPENDED = "Trace.isSuspended"; 
	public MonitoringTab(DeviceController device){
		Log.info("monitoring tab constructor called");
		context=this;
		m_device=device;
		monitor_panel=new JPanel();
		monitor_panel.setLayout(new MigLayout("fill", "0[]push[]0", "0[]0"));
		this.setLayout(new MigLayout("fill", "11[]11", "11[]10[]push"));
		monitoring=new JLabel("Monitoring");
		monitor_button=new JButton();
		// Must run after m_device and monitor_button are set, because it reads the device's flag
		// and writes the button text.
		this.onStateChanged();
		ComponentUtils.makeBig(monitoring);
		ComponentUtils.makeBold(monitoring);
		monitor_label=new JLabel("Scheduled Jobs:");
		monitor_panel.add(monitoring, "gaptop 20 , wrap");
		monitor_panel.add(monitor_label, "gaptop 15, gapleft 12");
		monitor_panel.add(monitor_button, "wmin 120, wrap");		
		suspendMonitoringSupport=SuspendMonitoringSupport.getSuspendMonitoringSupport();
		suspendMonitoringSupport.addSuspendMonitoringListener(this);
		monitor_button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent) {
				// The action command selects the branch: "Suspend" sends a request with true,
				// "Resume" with false; each then flips the label and stores the matching flag.
				if(actionEvent.getActionCommand()=="Suspend"){
					SendSuspendMonitoringRequest req=new SendSuspendMonitoringRequest(true,m_device.getModel());
					req.send();
					monitor_button.setText("Resume");
					// Saving right after put keeps the stored flag in step with the request just
					// sent, before other listeners are told to refresh.
					com.mc.common.Config.put(KEY_IS_SUSPENDED+m_device.getMCD(), true);
					com.mc.common.Config.save();
					suspendMonitoringSupport.stateModified(context);
				}
				else if(actionEvent.getActionCommand()=="Resume"){
					SendSuspendMonitoringRequest req=new SendSuspendMonitoringRequest(false,m_device.getModel());
					req.send();
					monitor_button.setText("Suspend");
					com.mc.common.Config.put(KEY_IS_SUSPENDED+m_device.getMCD(), false);
					com.mc.common.Config.save();
					suspendMonitoringSupport.stateModified(context);
				}
			}
		});
		ComponentUtils.makeWhite(monitor_panel);
		ComponentUtils.makeWhite(this);
		this.add(monitor_panel,"grow");	
	}
	
	@Override
	public void onStateChanged() {
        // A missing key reads as false, so a device with no stored flag shows "Suspend".
        if(com.mc.common.Config.get(KEY_IS_SUSPENDED+m_device.getMCD(), false)==true){	
            monitor_button.setText("Resume");
        }
        else{
            monitor_button.setText("Suspend");
        } 
	}
	
	@Override
	public int getMCD() {
		return m_device.getMCD();
	}

	@Override
	public void cleanup() {
		// Unregisters first, then resets the flag to false and notifies; only the stored flag
		// changes, no request is sent to the device.
		suspendMonitoringSupport.removeSuspendMonitoringListener(context);
		cleanStateinConfig();
	}

	void cleanStateinConfig(){
		com.mc.common.Config.put(KEY_IS_SUSPENDED+m_device.getMCD(), false);
		com.mc.common.Config.save();
		suspendMonitoringSupport.stateModified(context);
	}

}
