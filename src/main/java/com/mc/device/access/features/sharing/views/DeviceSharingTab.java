/*
 * Shows the device-sharing state of one device under a fixed bold header, swapping a single
 * content area between three views: a start view with action buttons, a sharing view showing a
 * generated share code, and a monitoring view. Each show method empties the content panel, adds
 * the chosen view and schedules a refresh through UIThreadUtils. The sharing and monitoring panels
 * are built on first use and then kept, so user-list and chat updates reach only panels that
 * already exist. The device given to setDevice is read when the start buttons or the monitoring
 * panel are built, so it should be set before those calls.
 */
package com.mc.device.access.features.sharing.views;

import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.execution.actions.ScriptExecutionLog;
import com.mc.device.access.features.sharing.SharingManager;
import com.mc.device.access.features.sharing.actions.StartSharingDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.UserInfo;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DeviceSharingTab extends JPanel implements ComponentSupportsCleanup {

    private static final long serialVersionUID = 1L;

    private final SharingManager m_sharingManager;

    private final DeviceAccessContext m_context;

    private final JPanel m_contentPanel;
    
    private DeviceModel m_device;

    private PanelDeviceMonitoring m_panelDeviceMonitoring;

    private PanelDeviceSharing m_panelDeviceSharing;

    public DeviceSharingTab(final SharingManager sharingManager, final DeviceAccessContext context)
    {
        m_sharingManager = sharingManager;
        m_context = context;

        JLabel sharingHeader = new JLabel(Messages.MSG_COMPONENT_DEVICE_SHARING);
        ComponentUtils.makeBig(sharingHeader);
        ComponentUtils.makeBold(sharingHeader);

        // Zero insets on every side, so each swapped-in view fills the area the outer layout gives
        // it.
        m_contentPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]0"));
        ComponentUtils.makeWhite(m_contentPanel);
        
        setLayout(new MigLayout("fill", "10[]10", "10[]10[]5"));
        ComponentUtils.makeWhite(this);
        add(sharingHeader, "wrap");
        // Caps the content area at 500 pixels high, leaving the header row at its natural size.
        add(m_contentPanel, "grow, hmax 500");

    }

    public DeviceModel getDevice() {
        return m_device;
    }

    /**
     * New buttons and actions are built on every call from the current m_device, so a later
     * setDevice only takes effect after this is called again.
     */
    public void showDefaultPanel() {
        final JButton startSharing =
                new JButton(new StartSharingDevice(m_device, m_context));
        startSharing.setFocusable(false);

        final JButton startExecutionLog =
                new JButton(new ScriptExecutionLog(m_device, m_context));
        startExecutionLog.setFocusable(false);

        final JPanel defualtPanel =
                new JPanel(new MigLayout("fill", "0[center]0", "0[]10[]push"));
        ComponentUtils.makeWhite(defualtPanel);

        defualtPanel.add(startSharing, "gaptop 20, wrap, wmin button");
        // The execution-log button exists on every call but is added only when
        // supportSessionSharing returns true.
        if (StaticCustomerModel.supportSessionSharing()) {
            defualtPanel.add(startExecutionLog, "wmin button");
        }

        // Clearing first keeps exactly one view in the content area; refreshLater then re-lays it
        // out.
        m_contentPanel.removeAll();
        m_contentPanel.add(defualtPanel, "grow");

        UIThreadUtils.refreshLater(this);
    }

    public void showSharedPanel(String shareCode) {
        // Built once and reused; later calls only replace the displayed code.
        if (m_panelDeviceSharing == null) {
            m_panelDeviceSharing =
                    new PanelDeviceSharing(this, m_context, true);
        }
        m_panelDeviceSharing.setGeneratedCode(shareCode);
        m_contentPanel.removeAll();
        m_contentPanel.add(m_panelDeviceSharing, "grow");
        UIThreadUtils.refreshLater(this);
    }

    public void showMonitoredPanel(UserInfo invitee) {
        // Building a PanelDeviceMonitoring registers it as a network message listener and starts
        // its device-lock thread, so it is built only once; the invitee is recorded only on this
        // first call and later invitee arguments are ignored.
        if (m_panelDeviceMonitoring == null) {
            m_panelDeviceMonitoring =
                    new PanelDeviceMonitoring(this, m_device, m_context);
            m_panelDeviceMonitoring.setInvitee(invitee.getUserID(), invitee.getDisplayName());
        }
        m_contentPanel.removeAll();
        m_contentPanel.add(m_panelDeviceMonitoring, "grow");
        UIThreadUtils.refreshLater(this);
    }

    public void setInvitedUsers(List<UserInfo> users)
    {
        // The list goes only to panels already built; with neither built it is dropped.
        if (m_panelDeviceMonitoring != null)
            m_panelDeviceMonitoring.setMonitoringUsers(users);
        if (m_panelDeviceSharing != null)
            m_panelDeviceSharing.setMonitoringUsers(users);
    }

    public void setDevice(DeviceModel deviceModel)
    {
        m_device = deviceModel;
    }

    public void showChatMessage(Integer[] recipients, String displayName, String messageText) {
        // In the monitoring panel a null or empty recipients array addresses every listed user,
        // and nothing is sent while its list is empty.
        if (m_panelDeviceMonitoring != null) {
            m_panelDeviceMonitoring.sendMessage(recipients, displayName, messageText);
        }
        
        if (m_panelDeviceSharing != null) {
            m_panelDeviceSharing.sendMessage(recipients, displayName, messageText);
        }
    }

    public DeviceAccessContext getContext() {
        return m_context;
    }

    @Override
    public void cleanup() {
        // Hands this tab back to the sharing manager rather than freeing panels itself.
        m_sharingManager.freeSharingTab(this);
    }
}
