/*
 * A Swing panel that shows three stacked device lists (locked, recently used and all devices)
 * inside a scroll pane that only scrolls vertically. A DeviceSelectorListModel fills the lists and
 * holds the one selection they share. Selection changes from the model, and calls to
 * setSelectedItem, pass through handleDeviceSelected, which updates the model first and then
 * notifies the DeviceSelectionListeners. A double click or Enter on any list, or a call to
 * processItemAction, also fires an action-requested event. cleanup drops all listener
 * registrations and the children of the lists and the pane.
 */
package com.mc.device.access.views.device.list;

import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * Provides the ability to select devices.
 */
public class DeviceSelectorListPane extends JPanel implements DeviceProvider, ComponentSupportsCleanup {
	private static final long serialVersionUID = 1L;

	private final DeviceAccessContext m_context;
	
    /**
     * Owns what the three lists show and the one selected device they share; the pane reads and
     * writes the selection only through this model.
     */
    private final DeviceSelectorListModel m_model;
    
    //////////////////////////////////////////////////////
    //Listeners
    //////////////////////////////////////////////////////
    
    protected final ListenerSupport<DeviceSelectionListener> m_listeners = new ListenerSupport<DeviceSelectionListener>("device selector pane listeners");
    
    private final JList m_lockedDevices;
    private final JList m_recentlyUsedDevices;
    private final JList m_allDevices;
    /**
     * One renderer instance is passed to createList for each of the three lists, so all lists draw
     * their cells the same way.
     */
    private final DeviceInfoRenderer m_deviceInfoRenderer;
   
    //////////////////////////////////////////////////////
    //Initialization
    //////////////////////////////////////////////////////
    
    /**
     * Creates a new Device Secondary Device Selector.
     */
    public DeviceSelectorListPane(final DeviceAccessContext context) {
    	
        // Rejected up front because the constructor goes on to call context.getDeviceManager() and
        // context.getDevices().
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        
        m_context = context;
        
        m_deviceInfoRenderer = new DeviceInfoRenderer(); 
        
        //Created each Jlist which contain all the locked devices, recently used devices and all devices those have matching condition
        m_lockedDevices = createList(m_deviceInfoRenderer);
        m_recentlyUsedDevices = createList(m_deviceInfoRenderer);
        m_allDevices = createList(m_deviceInfoRenderer);
        

        //initialize the model who manages all the refresh and selected items
        m_model = new DeviceSelectorListModel(m_context.getDeviceManager(), m_lockedDevices, m_recentlyUsedDevices, m_allDevices);
        // Each selection change the model reports is sent back through handleDeviceSelected, so
        // this pane's listeners get the model's current device, which may be null.
        m_model.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                handleDeviceSelected(m_model.getSelectedDevice());
            }
        });
        
        /*
         * Create label which contains locked/recent/all devices labels
         */

        final JLabel lockedDevicesLabel = new JLabel();
        lockedDevicesLabel.setText(Messages.MSG_COMPONENT_LOCKED_DEVICES);
        lockedDevicesLabel.setFont(lockedDevicesLabel.getFont().deriveFont(Font.BOLD));
        final JLabel recentDevicesLabel = new JLabel();
        recentDevicesLabel.setText(Messages.MSG_COMPONENT_RECENTLY_USED_DEVICES);
        // Derived from the locked label's font, as is the third label's, so all three headings
        // share one bold base font.
        recentDevicesLabel.setFont(lockedDevicesLabel.getFont().deriveFont(Font.BOLD));
        final JLabel showAllDevicesLabel = new JLabel();
        showAllDevicesLabel.setText(Messages.MSG_COMPONENT_ALL_DEVICES);
        showAllDevicesLabel.setFont(lockedDevicesLabel.getFont().deriveFont(Font.BOLD));

		// Six rows alternate heading and list, with 5 px between a heading and its list and 10 px
		// between sections. The trailing push gap absorbs extra height, so the lists stay packed
		// at the top.
		final JPanel contentPanel = new JPanel(new MigLayout("fill", "5[]5", "5[]5[]10[]5[]10[]5[]push"));
        ComponentUtils.makeWhite(contentPanel);
        contentPanel.add(lockedDevicesLabel,"wrap, gap 5");
        contentPanel.add(m_lockedDevices,"wrap");
        contentPanel.add(recentDevicesLabel,"wrap, gap 5");
        contentPanel.add(m_recentlyUsedDevices,"wrap");
        contentPanel.add(showAllDevicesLabel,"wrap, gap 5");
        contentPanel.add(m_allDevices,"wrap");
        
        final JScrollPane contentPanelWrapper = new JScrollPane(contentPanel);
        ComponentUtils.removeBorder(contentPanelWrapper);
        contentPanelWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        // With no horizontal scrolling, entries are bounded by the pane width; each vertical
        // scroll unit moves 50 px.
        contentPanelWrapper.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        contentPanelWrapper.getVerticalScrollBar().setUnitIncrement(50);

        setLayout(new BorderLayout());
        add(contentPanelWrapper, BorderLayout.CENTER);

        //Add all current devices to the model
        final Collection<DeviceController> devices = context.getDevices();
        // The initial devices are loaded only after the lists, the selection listener and the
        // layout are in place.
        m_model.addDevices(devices);
    }

    /**
     * Gets the available devices.
     * 
     * @return the available devices.
     */
    public Collection<DeviceModel> getAvailableDevices() {
        return m_model.getAvailableDevices();
    }
    
    /**
     * Sets the device filters.
     * 
     * @param filters the set of DeviceFilters to use
     */
    public void setFilters(final Collection<DeviceFilter> filters) {
        m_model.setFilters(filters);
    }
    
    /**
     * Selects the device and fires deviceSelected only; unlike processItemAction, it requests no
     * action.
     */
    public void setSelectedItem(final DeviceModel selectedDevice) {
        handleDeviceSelected(selectedDevice);
    }
    
    /**
     * Listeners receive deviceSelected before deviceActionRequested for the same device.
     */
    public void processItemAction(final DeviceModel selectedDevice) {
        handleDeviceSelected(selectedDevice);
        fireDeviceActionRequested(selectedDevice);
    }

    /**
     * Clear any selected device.
     */
    public void clearSelection() {
        // Clear the model and notify the listeners.
        m_model.setSelectedDevice(null);
        // Both events are fired with null, so listeners must accept a null device.
        fireDeviceSelected(null);
        fireDeviceActionRequested(null);
    }
    
    public void refresh() {
        m_model.refreshDevices();
    }
    
    //////////////////////////////////////////////////////
    //Implement DeviceProvider
    //////////////////////////////////////////////////////
    
    /**
     * Gets the currently selected device
     * 
     * @return the currently selected device
     */
    @Override
    public DeviceModel getSelectedDevice() {
        return m_model.getSelectedDevice();
    }
    
    @Override
    public void addSelectionListener(final DeviceSelectionListener listener) {
        m_listeners.addListener(listener);
    }

    @Override
    public void removeSelectionListener(final DeviceSelectionListener listener) {
        m_listeners.removeListener(listener);
    }

    @Override
    public void setDeviceChangeEnabled(final boolean enabled) {
        //ignore
    }

    @Override
    public boolean isDeviceSelected() {
        // False before any selection and after clearSelection.
        return m_model.getSelectedDevice() != null;
    }
    
    //////////////////////////////////////////////////////
    //Implement Cleanup
    //////////////////////////////////////////////////////

    @Override
    public void cleanup() {
        // Registrations are dropped first, so nothing below notifies the former listeners.
        m_listeners.clear();
        
        m_lockedDevices.removeAll();
        m_recentlyUsedDevices.removeAll();
        m_allDevices.removeAll();
        
        ComponentUtils.cleanupChildren(this);
    }
    
    //////////////////////////////////////////////////////
    //Internal Methods
    //////////////////////////////////////////////////////
    
    private void fireDeviceSelected(final DeviceModel device) {
        // Calls deviceSelected on each registered listener with the given device, which may be
        // null.
        m_listeners.fire(new ListenerSupport.FireOp<DeviceProvider.DeviceSelectionListener>() {
            @Override
            public void fire(final DeviceSelectionListener listener) {
                listener.deviceSelected(device);
            }});
    }

    private void fireDeviceActionRequested(final DeviceModel device) {
        m_listeners.fire(new ListenerSupport.FireOp<DeviceProvider.DeviceSelectionListener>() {
            @Override
            public void fire(final DeviceSelectionListener listener) {
                listener.deviceActionRequested(device);
            }});
    }
    
    /**
     * Each list gets its own DefaultListModel, the shared renderer, the component name
     * "DeviceSelector", and double-click and Enter handlers.
     */
    private JList createList(final ListCellRenderer cellRenderer) {
        JList list;
        final DefaultListModel defaultListModel = new DefaultListModel();
        list = new JList<>(defaultListModel);
        list.setName("DeviceSelector");
        list.setCellRenderer(cellRenderer);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
               // Only a click count of exactly 2 triggers the action; a third rapid click does not
               // fire it again.
               if (e.getClickCount() == 2) {
                   // The device comes from the model's current selection, not from the cell under
                   // the mouse, and may be null.
                   fireDeviceActionRequested(m_model.getSelectedDevice()); 
               }
            }
        });
        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(final KeyEvent e) {
                // Fires on key release, so holding Enter down produces one request rather than one
                // per key repeat.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    fireDeviceActionRequested(m_model.getSelectedDevice());
                }
            }
        });
        return list;
    }
    
    private void handleDeviceSelected(final DeviceModel selectedDevice) {
        // The model is updated before listeners are notified, so a listener calling
        // getSelectedDevice sees the new value.
        m_model.setSelectedDevice(selectedDevice);
        fireDeviceSelected(selectedDevice);
    }
   
}
