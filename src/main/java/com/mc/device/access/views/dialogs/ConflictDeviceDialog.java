/*
 * Shows a non-modal list of devices and lets the user keep or release each one. addDevice only
 * queues a device's IDs. processQueuedDevices then empties the queue: it resolves each device ID
 * through data access, loading the Device collection when the object is not found, wraps it in a
 * ConflictDeviceListRenderer and adds it to a scrollable panel. The Continue button goes through
 * the rows that are still enabled. It relocks or unlocks each device, retires that row and hides
 * the dialog. Visibility is recomputed by isAnyDeviceVisible as rows are added.
 */
package com.mc.device.access.views.dialogs;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.ConflictDeviceListRenderer;
import com.mc.obmodel.Device;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.VerticalLayout;

public class ConflictDeviceDialog extends DialogBase {
    /**
     * Supplies the main frame, data access and device manager used throughout the dialog.
     */
    private final DeviceAccessContext m_context;
    private JPanel m_deviceListPanel = null;
    private JButton m_buttonOK = null;
    JScrollPane m_scrollPane;
    /**
     * Holds devices passed to addDevice that have no row yet; processQueuedDevices removes each
     * entry as it builds the row.
     */
    ArrayList<QueuedDeviceObject> m_queuedDevices = new ArrayList<QueuedDeviceObject>();
    /**
     * Has one renderer per processed device, in processing order; created in init and handed out
     * directly by getDeviceList.
     */
    ArrayList<ConflictDeviceListRenderer> m_deviceList = null;
    
    public ConflictDeviceDialog(final DeviceAccessContext context) {
        super(context.getMainFrame(), Messages.MSG_COMPONENT_RECOVERED_DEVICES, false);
        m_context = context;
        // init must run here so the list, panel and scroll pane exist before processQueuedDevices
        // adds rows.
        init();
    }

    private void init() {
        this.setSize(new Dimension(350, 315));
        this.setBackground(Color.WHITE);
        centerInScreen();
        // The window's close control does nothing, so the dialog can only be dismissed through
        // Continue, which resolves every enabled row.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setLayout(new BorderLayout());
        // The 10-pixel struts on the east and west sides give the content side margins.
        add(Box.createHorizontalStrut(10), BorderLayout.EAST);
        add(Box.createHorizontalStrut(10), BorderLayout.WEST);
        JPanel centerPanel = new JPanel(new VerticalLayout(2));

        final JPanel advisoryPanel = new JPanel(new BorderLayout());
        final JLabel advisory = new JLabel(Messages.MSG_COMPONENT_HTMLPTHESE_DEVICES_WERE_NOT_RELEASED_WHEN_YOU_EXITED_STUDIO_LAST_TIMEPHTML);
        advisory.setFont(new Font("Verdana", Font.PLAIN, 12));
        advisoryPanel.add(advisory, BorderLayout.CENTER);
        // Width is the dialog's preferred width minus 20 for the two struts; height fits two text
        // lines, (line height + 2) × 2, so a 15-pixel line gives 34 pixels.
        advisoryPanel.setPreferredSize(new Dimension(getPreferredSize().width - 20,
                (advisory.getFontMetrics(advisory.getFont()).getHeight() + 2) * 2));
        centerPanel.add(advisoryPanel);
        
        
        m_deviceList = new ArrayList<ConflictDeviceListRenderer>();
        m_deviceListPanel = new JPanel(new VerticalLayout(0));
        // No horizontal scrollbar, so rows must fit the viewport width; vertical scrolling appears
        // only when rows overflow.
        m_scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        m_scrollPane.setPreferredSize(new Dimension(200, 202));
        // The list panel is the viewport's view, so rows added later by processQueuedDevices
        // scroll with it.
        m_scrollPane.getViewport().add(m_deviceListPanel);
        m_scrollPane.setBorder(BorderFactory.createEmptyBorder());
        centerPanel.add(m_scrollPane);

        //------------------------------------------------------------------------------
        //-- BEGIN OK button create/setup.
        //------------------------------------------------------------------------------
        m_buttonOK = new JButton(Messages.MSG_COMPONENT_CONTINUE_2);
        m_buttonOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only enabled rows are acted on; rows handled by an earlier press were disabled,
                // so a later press after new rows arrive skips them.
                for (ConflictDeviceListRenderer renderer : m_deviceList) {
                    if (renderer.isEnabled()) {
                        if(renderer.isRetainDevice()){
                            // The billing code ID stays 0 unless a user exists, their last billing
                            // code ID is positive and the code object is present.
                            int userCustomerBillingCodeId = 0;
                            if((m_context.getDataAccess().getMuser()!= null)&&(m_context.getDataAccess().getMuser().getLastCustomerBillingCodeWID() > 0)&&(m_context.getDataAccess().getMuser().getLastCustomerBillingCode() !=null)){
                                userCustomerBillingCodeId = m_context.getDataAccess().getMuser().getLastCustomerBillingCodeWID();
                            }
                            
                            // Keeping the device relocks it with the usage and package IDs
                            // captured when it was queued.
                            renderer.getDeviceModel().getDeviceIF().lockDevice(true, false, false, renderer.getUserUsageId(),
                                    renderer.getCustomerUsageId(), renderer.getCustomerPackageInstanceId(), null, userCustomerBillingCodeId, false, null, 0);
                            
                        }else{
                            renderer.getDeviceModel().getDeviceIF().unlockDevice(true, true, true, true, true);
                            
                        }
                        // Disabling and hiding the row keeps it out of later Continue passes and
                        // out of isAnyDeviceVisible.
                        renderer.setEnabled(false);
                        renderer.setVisible(false);
                    }
                }
                setVisible(false);
                
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(m_buttonOK);
        centerPanel.add(buttonPanel);
        add(centerPanel, BorderLayout.CENTER);    

    }

    
    
    /**
     * Carries the addDevice arguments unchanged until processQueuedDevices turns them into a row.
     */
    private static class QueuedDeviceObject {

        private int deviceId;
        private int userUsageId;
        private int customerUsageId;
        private int customerPackageInstanceId;
        
        private  QueuedDeviceObject(final int deviceId, final int userUsageId, final int customerUsageId, final int customerPackageInstanceId) {
            this.deviceId = deviceId;
            this.userUsageId = userUsageId;
            this.customerUsageId = customerUsageId;
            this.customerPackageInstanceId = customerPackageInstanceId;
        }
    }
    
    /**
     * Only queues the device; nothing appears until processQueuedDevices runs.
     */
    public void addDevice(final int deviceId, final int userUsageId, final int customerUsageId, final int customerPackageInstanceId) {
        m_queuedDevices.add(new QueuedDeviceObject(deviceId, userUsageId, customerUsageId, customerPackageInstanceId));
    }

    /**
     * Returns the live list, so callers see rows added or retired later.
     */
    public ArrayList<ConflictDeviceListRenderer> getDeviceList(){
        return m_deviceList;
    }
    
    /**
     * We need to consume the queued devices as we add them to the panel.
     */
    public synchronized void processQueuedDevices() {
        Iterator<QueuedDeviceObject> iterator = m_queuedDevices.iterator();
        while (iterator.hasNext()) {
            QueuedDeviceObject queuedDevice = iterator.next();
            // Checks the already loaded objects first. If the device is absent, it retries the
            // lookup only when loadCollection reports success.
            Device device = (Device)m_context.getDataAccess().findObject(Device.class, queuedDevice.deviceId);
            if (device == null) {
                if (m_context.getDataAccess().loadCollection(Device.class, queuedDevice.deviceId)) {
                    device = (Device)m_context.getDataAccess().findObject(Device.class, queuedDevice.deviceId);
                }
            }
            DeviceModel deviceModel = m_context.getDeviceManager().getDevice(device);
            ConflictDeviceListRenderer listRenderer = new ConflictDeviceListRenderer(m_context, deviceModel, queuedDevice.userUsageId, queuedDevice.customerUsageId, queuedDevice.customerPackageInstanceId);
            m_deviceList.add(listRenderer);
            m_deviceListPanel.add(listRenderer);
            // Removing through the iterator avoids a ConcurrentModificationException and ensures
            // each queued entry builds exactly one row.
            iterator.remove();
            // Rechecked after every added row: the dialog is shown while at least one row is
            // visible and enabled.
            setVisible(this.isAnyDeviceVisible());
        }        
    }
    
    /**
     * Returns false for an empty list, and for a list whose rows have all been hidden and disabled
     * by Continue.
     */
    public boolean isAnyDeviceVisible(){
        for (ConflictDeviceListRenderer panel : m_deviceList) {
            if(panel.isVisible() && panel.isEnabled()){
                return true;
            }
        }
        return false;
        
    }
    
}
