package com.mc.device.access.features.sharing;

import com.mc.common.resource.Messages;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.sharing.views.DeviceMonitoringRequestOptionPanel;
import com.mc.device.access.features.sharing.views.DeviceSharingTab;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.InvalidDeviceSharingCodeEntered;
import com.mc.netobjects.MonitorDeviceRequest;
import com.mc.netobjects.MonitorDeviceResponse;
import com.mc.netobjects.StartMonitoring;
import com.mc.netobjects.StopMonitoring;
import com.mc.netobjects.StopSharing;
import com.mc.netobjects.UserInfo;
import com.mc.obmodel.Device;
import com.mc.ui.framework.controllers.ChildComponentSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.eclipse.osgi.util.NLS;

/**
 * Handles sharing events.
 */
public class SharingManager {

    /**
     * The context we use to access data
     */
    private final DeviceAccessContext m_context;

    /**
     * The listeners for sharing events
     */
    private final ListenerSupport<SharingEventListener> m_listeners = new ListenerSupport<SharingEventListener> ("sharing listeners");

    /**
     * The support for our device sharing tabs
     */
    private final DeviceSharingTabSupport m_sharingTabs = new DeviceSharingTabSupport();

    /**
     * Devices we are sharing and their share code
     */
    private final Map<DeviceModel, String> m_sharedDevices = new HashMap<DeviceModel, String>();

    /**
     * Devices we are monitoring and who's sharing them
     */
    private final Map<DeviceModel, UserInfo> m_monitoredDevices = Collections.synchronizedMap(new HashMap<DeviceModel, UserInfo>());

    /**
     * People we've invited to view the device keyed by device id
     */
    private final Map<Integer, List<UserInfo>> m_invitedUsers = new HashMap<Integer, List<UserInfo>>();

    public SharingManager(DeviceAccessContext context) {
        // Every operation reaches data, network and UI through the context, so construction
        // without one is rejected.
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_context = context;
    }

    /**
     * Initialize sharing manager. This must be called after constructor to
     * properly setup listeners
     */
    public void initialize() {
        // Listen for sharing messages from the server
        m_context.getDataAccess().getDataNetwork().addQueuedMessageListener(new SharingMessageHandler());
    }

    /**
     * @return true if we are monitoring the specified device
     */
    public boolean isMonitored(DeviceModel deviceModel) {
        return m_monitoredDevices.containsKey(deviceModel);
    }

    /**
     * @return true if the specified device is being shared
     */
    public boolean isShared(DeviceModel deviceModel) {
        return m_sharedDevices.containsKey(deviceModel);
    }

    /**
     * Creates and returns our tab used for sharing info
     */
    public JComponent createSharingTab(DeviceModel deviceModel) {
        // Reuse a existing tab or create a new one.
        DeviceSharingTab sharingTab = m_sharingTabs.retrieveChild();

        // Refresh the display information with the newly retrieved settings
        sharingTab.setDevice(deviceModel);
        // Shows the default panel before the refresh because refreshChild may leave the panel
        // unchanged for a shared device with no recorded code.
        sharingTab.showDefaultPanel();
        m_sharingTabs.refreshChild(sharingTab);

        return sharingTab;
    }

    /**
     * Frees the specified tab that we no longer need.
     */
    public void freeSharingTab(DeviceSharingTab tab) {
        m_sharingTabs.freeChild(tab);
    }

    /**
     * Add listener
     */
    public void addListener(SharingEventListener sharingEventListener) {
        m_listeners.addListener(sharingEventListener);
    }

    /**
     * Fires that we stopped monitoring the specified device
     */
    public void fireMonitoringFinished(final DeviceModel device) {
        // Ending monitoring also drops the invitee list kept for the device's ID.
        m_monitoredDevices.remove(device);
        m_invitedUsers.remove(device.getDeviceID());

        // Fire that the device sharing state has changed
        m_listeners.fire(new ListenerSupport.FireOp<SharingEventListener>() {
            @Override
            public void fire(SharingEventListener listener) {
                // false tells listeners this device is no longer monitored.
                listener.deviceSharingStateChanged(device, false);
            }
        });

        // The sharing details have changed so refresh the UI
        m_sharingTabs.refreshViews();
    }

    /**
     * Fires that we are monitoring the specified device
     */
    public void fireMonitoringStarted(final DeviceModel device, int inviteeID, String inviteeName) {
        UserInfo invitee = new UserInfo();
        invitee.setUserID(inviteeID);
        invitee.setDisplayName(inviteeName);

        // A later start for the same device replaces the invitee recorded earlier.
        m_monitoredDevices.put(device, invitee);

        // Fire that the device sharing state has changed
        m_listeners.fire(new ListenerSupport.FireOp<SharingEventListener>() {
            @Override
            public void fire(SharingEventListener listener) {
                // true tells listeners monitoring of this device has begun.
                listener.deviceSharingStateChanged(device, true);
            }
        });

        // The sharing details have changed so refresh the UI
        m_sharingTabs.refreshViews();
    }

    /**
     * Fires that we have shared the specified device with the specified code
     */
    public void fireDeviceShared(DeviceModel device, String sharedCode) {
        // m_sharedDevices is always changed under its own lock, the same lock refreshChild takes
        // when reading it.
        synchronized (m_sharedDevices) {
            m_sharedDevices.put(device, sharedCode);
        }

        // The sharing details have changed so refresh the UI
        m_sharingTabs.refreshViews();
    }

    /**
     * Fires that we have stopped sharing the specified device
     */
    public void fireDeviceStoppedBeingShared(DeviceModel device) {
        synchronized (m_sharedDevices) {
            m_sharedDevices.remove(device);
        }

        // The invitee list is dropped along with the share code, so a later share starts with no
        // invitees.
        m_invitedUsers.remove(device.getDeviceID());

        // The sharing details have changed so refresh the UI
        m_sharingTabs.refreshViews();
    }

    /**
     * Called when a chat message is sent for the specified device
     */
    public void fireChatMessage(DeviceModel device, Integer[] userIDs, String displayName, String messageText) {
        // Show the message on all displays showing the specified device
        for (DeviceSharingTab tab : m_sharingTabs.listAll()) {
            // Tabs are matched by instance identity, so only tabs holding this exact DeviceModel
            // object show the message.
            if (tab.getDevice() == device) {
                tab.showChatMessage(userIDs, displayName, messageText);
            }
        }
    }

    /**
     * Sends a response indicating that we will monitor the specified device for
     * the specified invitee.
     * 
     * @return true if the monitoring response was successful and false
     *         otherwise
     */
    protected boolean sendMonitorResponse(int deviceID, int inviteeID) {
        MonitorDeviceResponse monitorResponse = new MonitorDeviceResponse();
        monitorResponse.setDeviceID(deviceID);
        monitorResponse.setInviteeID(inviteeID);

        // Both a null result and a reply whose success flag is false count as failure.
        StartMonitoring result = StartMonitoring.factory(monitorResponse.sendSync(
          m_context.getDataAccess().getDataNetwork(), 30));

        // Indicate success or failure
        if ((result != null) && result.getSuccess()) {
            // Only a successful reply lets callers go on to record monitoring as started.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Listens and responds to sharing messages
     */
    private class SharingMessageHandler implements INetMessageEvent {

        @Override
        public void netMessageCompleteEvent(NetSession netSession, NetMessage newMessage) {
            // The same message is offered to every message type's factory in turn. Each result is
            // checked for null, so a message matching none of them has no effect.
            MonitorDeviceResponse monitorResponse = MonitorDeviceResponse.factory(newMessage);

            if (monitorResponse != null) {
                int deviceID = monitorResponse.getDeviceID();
                int invitedID = monitorResponse.getInvitedID();
                String invitedName = monitorResponse.getInvitedName();

                // Simply record that the person has been invited
                List<UserInfo> users = m_invitedUsers.get(deviceID);
                // The per-device invitee list is created on the first response for that device ID.
                if (users == null) {
                    users = new ArrayList<UserInfo>();
                    m_invitedUsers.put(deviceID, users);
                }

                UserInfo newUser = new UserInfo();
                newUser.setUserID(invitedID);
                newUser.setDisplayName(invitedName);
                // No duplicate check is made, so a repeated response for the same invitee adds a
                // second entry.
                users.add(newUser);

                // The sharing details have changed so refresh the UI
                m_sharingTabs.refreshViews();
            }

            StopMonitoring stopMonitoring = StopMonitoring.factory(newMessage);

            if (stopMonitoring != null) {
                // Simply remove the person from the list of people we have
                // invited to monitor the device
                int deviceID = stopMonitoring.getDeviceID();
                int invitedID = stopMonitoring.getInvitedID();

                List<UserInfo> users = m_invitedUsers.get(deviceID);

                // Make sure we have invited this person to view this device
                if (users != null) {
                    // If invitedID is not in the list, userToRemove stays null and the remove
                    // below changes nothing, since the list only ever holds non-null UserInfo
                    // objects. If the same ID was recorded more than once, only the last matching
                    // entry is removed.
                    UserInfo userToRemove = null;
                    for (UserInfo user : users) {
                        if (invitedID == user.getUserID()) {
                            userToRemove = user;
                        }
                    }

                    users.remove(userToRemove);
                }

                // The sharing details have changed so refresh the UI
                m_sharingTabs.refreshViews();
            }

            MonitorDeviceRequest monitorRequest = MonitorDeviceRequest.factory(newMessage);

            // If someone is inviting us to monitor their device
            if (monitorRequest != null) {
                // Handle the invitation in the background
                m_context.getBackgroundTaskManager().executeTask(
                  "handle monitor request", new HandleShareDeviceOperation(monitorRequest));
            }

            StopSharing stopSharing = StopSharing.factory(newMessage);

            if (stopSharing != null) {
                // Someone is no longer sharing their device with us
                String inviteeName = stopSharing.getInviteeName();
                int deviceID = stopSharing.getDeviceID();

                Device device = m_context.getDataAccess().findObject(Device.class, deviceID);

                if (device != null) {
                    // Listeners and tabs are updated before the dialog is shown, because
                    // showMessageDialog blocks until the user dismisses it.
                    fireMonitoringFinished(m_context.getDeviceManager().getDevice(device));

                    String stoppedText = NLS.bind(Messages.MSG_COMPONENT_0_HAS_STOPPED_SHARING_1, inviteeName, device.getName());

                    String message = stoppedText;

                    JOptionPane.showMessageDialog(m_context.getMainFrame(), message, Messages.MSG_COMPONENT_DEVICE_MONITORING_10,
                      JOptionPane.INFORMATION_MESSAGE);
                }
            }

            InvalidDeviceSharingCodeEntered codeEntered = InvalidDeviceSharingCodeEntered.factory(newMessage);

            if (codeEntered != null) {
                // Only an invalid code reopens the monitoring request panel, so the user can enter
                // another code.
                if (!codeEntered.getIsValid()) {

                    JOptionPane.showMessageDialog(
                      m_context.getMainFrame(),
                      Messages.MSG_COMPONENT_EITHER_THE_CODE_IS_INVALID_OR_THE_DEVICE_SHARING_SESSION_HAS_EXPIRED,
                      Messages.MSG_COMPONENT_DEVICE_SHARING_7, JOptionPane.ERROR_MESSAGE);

                    DeviceMonitoringRequestOptionPanel panel = new DeviceMonitoringRequestOptionPanel(
                      m_context.getMainFrame());

                    panel.setVisible(true);
                }
            }
        }
    }

    /**
     * Handles device sharing operations so they happen in the background
     */
    private class HandleShareDeviceOperation implements Runnable {

        MonitorDeviceRequest m_monitorRequest = null;

        HandleShareDeviceOperation(MonitorDeviceRequest monitorRequest) {
            m_monitorRequest = monitorRequest;
        }

        @Override
        public void run() {
            int inviteeID = m_monitorRequest.getInviteeID();
            String inviteeName = m_monitorRequest.getInviteeName();
            int deviceID = m_monitorRequest.getDeviceID();
            String deviceName = m_monitorRequest.getDeviceName();

            // Find the device in our local collection
            Device device = m_context.getDataAccess().findObject(Device.class, deviceID);

            // If we couldn't find the device in our collection
            if (device == null) {
                // Load the device collection
                if (m_context.getDataAccess().loadCollection(Device.class, deviceID)) {
                    // Try again to find the device in our local collection
                    device = m_context.getDataAccess().findObject(Device.class, deviceID);
                }
            }
            if (device != null) {
                // When the invitee entered a sharing code, monitoring starts without asking for
                // confirmation.
                if (m_monitorRequest.getisCodeEntered()) {
                    // Simply respond to the monitor request without asking
                    // for permission.
                    if (sendMonitorResponse(deviceID, inviteeID)) {
                        // Indicate that we are monitoring the specified device
                        fireMonitoringStarted(m_context.getDeviceManager().getDevice(device), inviteeID, inviteeName);
                    } else {
                        // The response failed for some reason
                        // Notify the user that the device is no longer being
                        // shared
                        String notSharedText = NLS.bind(
                          Messages.MSG_COMPONENT_0_IS_NO_LONGER_BEING_SHARED_3, device.getName());
                        String message = notSharedText;
                        JOptionPane.showMessageDialog(m_context.getMainFrame(),
                          message, Messages.MSG_COMPONENT_DEVICE_MONITORING_11, JOptionPane.INFORMATION_MESSAGE);
                    }
                } else {
                    // Ask the user if they accept the invitation
                    String invitationText = NLS.bind(
                      Messages.MSG_COMPONENT_0_HAS_INVITED_YOU_TO_MONITOR_1_DO_YOU_ACCEPT_THE_INVITATION_2, inviteeName,
                      deviceName);

                    String message = invitationText;

                    int ret = JOptionPane.showConfirmDialog(m_context.getMainFrame(),
                      message, Messages.MSG_COMPONENT_DEVICE_MONITORING_12, JOptionPane.YES_NO_OPTION,
                      JOptionPane.QUESTION_MESSAGE);

                    // Any answer other than Yes, including closing the dialog, sends nothing and
                    // drops the invitation.
                    if (ret == JOptionPane.YES_OPTION) {
                        // User accepted invitation so send a request to
                        // monitor the device
                        if (sendMonitorResponse(deviceID, inviteeID)) {

                            // Indicate that we are monitoring the specified
                            // device
                            fireMonitoringStarted(m_context.getDeviceManager().getDevice(device), inviteeID,
                              inviteeName);
                        } else {
                            // The response failed for some reason
                            // Notify the user that the device is no longer
                            // being shared
                            String notSharedLaterText = NLS.bind(
                              Messages.MSG_COMPONENT_0_IS_NO_LONGER_BEING_SHARED_4, device.getName());
                            String message2 = notSharedLaterText;
                            JOptionPane.showMessageDialog(m_context.getMainFrame(),
                              message2, Messages.MSG_COMPONENT_DEVICE_MONITORING_13, JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                }
            } else {
                // You don't currently have the device assigned to you.
                String notFoundText = NLS.bind(
                  Messages.MSG_COMPONENT_YOU_DONT_HAVE_DEVICE_0_ASSIGNED_TO_YOU_2, deviceName);
                String message = notFoundText;
                JOptionPane.showMessageDialog(m_context.getMainFrame(), message,
                  Messages.MSG_COMPONENT_DEVICE_MONITORING_14, JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Manages the creation and use of device sharing tabs
     */
    private class DeviceSharingTabSupport extends ChildComponentSupport<DeviceSharingTab> {

        @Override
        protected DeviceSharingTab createNewChild() {
            // Each new tab holds this manager so it can call back into it, for example to be
            // freed.
            return new DeviceSharingTab(SharingManager.this, m_context);
        }

        @Override
        protected void refreshChild(DeviceSharingTab child) {
            DeviceModel device = child.getDevice();

            // Whether the sharing panel is shown depends on the model's own isShared flag, not on
            // m_sharedDevices. If the device is shared but no code has been recorded for it, no
            // panel call is made and the tab keeps whatever panel it already showed.
            if (device.isShared()) {
                // Show the "sharing" panel
                synchronized (m_sharedDevices) {
                    if (m_sharedDevices.containsKey(device)) {
                        child.showSharedPanel(m_sharedDevices.get(device));
                    }
                }
            } else if (m_monitoredDevices.containsKey(device)) {
                // Show the "monitoring" panel
                UserInfo invitee = m_monitoredDevices.get(device);
                child.showMonitoredPanel(invitee);
            } else {
                // Show the default "not shared/not monitoring" panel
                child.showDefaultPanel();
            }

            // The list is given after the panel is shown, so a panel made just now gets it too.
            List<UserInfo> users = m_invitedUsers.get(device.getDeviceID());
            // Tabs always get a list, empty when nobody has been invited for this device ID.
            child.setInvitedUsers(users != null ? users : Collections.<UserInfo> emptyList());
        }
    }

    /**
     * Listener for device sharing events
     */
    public interface SharingEventListener {

        /**
         * Called when the device sharing state has changed for the specified device
         */
        void deviceSharingStateChanged(DeviceModel device, boolean isSharing);
    }
}
