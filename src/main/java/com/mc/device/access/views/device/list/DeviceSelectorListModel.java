package com.mc.device.access.views.device.list;

import com.mc.common.util.CollectionUtils;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceControllerComparator;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list model for the device selector.
 */
class DeviceSelectorListModel {

    /**
     * Devices are split into three lists: locked, recently used, and everything else. Each device
     * appears in at most one of them, and at most one row is selected across all three.
     */
    private final DeviceModelManager m_deviceModelManager;
    private Collection<DeviceFilter> m_filters;
    private final Collection<ListSelectionListener> m_listeners;
    private final Comparator<DeviceController> m_deviceComparator;
    private final DefaultListModel m_lockedModel;
    private final DefaultListSelectionModel m_lockedSelectionModel;
    private final DefaultListModel m_recentModel;
    private final DefaultListSelectionModel m_recentSelectionModel;
    private final DefaultListModel m_allModel;
    private final DefaultListSelectionModel m_allSelectionModel;

    // all known devices
    private final Collection<DeviceController> m_devices;

    // selected device
    private volatile DeviceModel m_selectedDevice;

    /**
     * Create a new device selector list model.
     *
     * @param deviceModelManager
     *            The device model manager. Must not be null.
     * @param lockedDevicesList
     *            The list of locked devices.
     * @param recentDevicesList
     *            The list of recently used devices.
     * @param allDevicesList
     *            The list of all other devices.
     */
    DeviceSelectorListModel(DeviceModelManager deviceModelManager, JList lockedDevicesList,
        JList recentDevicesList, JList allDevicesList) {

        // create collaborator objects
        m_filters = Collections.emptySet();
        // A HashSet holds each listener only once, and the order in which listeners are notified
        // is not defined.
        m_listeners = new HashSet<>();
        m_devices = new HashSet<>();
        m_selectedDevice = null;

        // Checked only when assertions are enabled. Otherwise a null manager fails later, in
        // isRecentlyUsed.
        assert deviceModelManager != null;
        m_deviceModelManager = deviceModelManager;

        assert lockedDevicesList != null;
        assert recentDevicesList != null;
        assert allDevicesList != null;

        m_deviceComparator = new DeviceControllerComparator();

        m_lockedModel = new DefaultListModel();
        m_lockedSelectionModel = createSelectionModel();
        setModels(lockedDevicesList, m_lockedModel, m_lockedSelectionModel);

        m_recentModel = new DefaultListModel();
        m_recentSelectionModel = createSelectionModel();
        setModels(recentDevicesList, m_recentModel, m_recentSelectionModel);

        m_allModel = new DefaultListModel();
        m_allSelectionModel = createSelectionModel();
        setModels(allDevicesList, m_allModel, m_allSelectionModel);
    }

    /**
     * Register a listener to be notified when the value of the list selection is changed.
     *
     * @param listener
     *            The listener.
     */
    public void addListSelectionListener(ListSelectionListener listener) {

        if (listener == null) {
            throw new IllegalArgumentException("No listener specified");
        }

        CollectionUtils.addSyncronous(m_listeners, listener);
    }

    /**
     * Set the filters to apply to the list of devices.
     *
     * @param filters The filters to apply. Must not be null.
     */
    public void setFilters(Collection<DeviceFilter> filters) {

        if (filters == null) {
            throw new IllegalArgumentException("No filters specified");
        }

        // The collection is kept by reference. Later changes by the caller take effect only at the
        // next refresh. An empty collection includes every device.
        m_filters = filters;
        refreshDevices();
    }

    /**
     * The currently selected device
     *
     * @return The selected device. May be null.
     */
    public DeviceModel getSelectedDevice() {
        return m_selectedDevice;
    }

    /**
     * Get all available devices.
     *
     * @return The available devices. Will be empty if no devices are available.
     * The collection will not be null.
     */
    public Collection<DeviceModel> getAvailableDevices() {
        Set<DeviceModel> result = new HashSet<>();
        synchronized (m_devices) {
            for (DeviceController device : m_devices) {
                if (isIncluded(device.getModel())) {
                    result.add(device.getModel());
                }
            }
        }

        return result;
    }

    /**
     * Set the selected device.
     *
     * @param device
     *            The device to use
     */
    public void setSelectedDevice(DeviceModel device) {
        // Only the field changes. No list selection is altered, and the next selection event
        // overwrites this value.
        m_selectedDevice = device;
    }

    /**
     * Add a device to the set of available devices.
     *
     * @param device
     *            The new device. Must not be null.
     */
    void addDevice(DeviceController device) {
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }

        // Each call rebuilds all three lists; addDevices adds a batch with one rebuild. A device
        // already in the set (by equals) is not added again.
        CollectionUtils.addSyncronous(m_devices, device);
        refreshDevices();
    }

    /**
     * Add a set of devices to the set of available devices.
     *
     * @param devices
     *            The devices to add. Must not be null.
     */
    void addDevices(Collection<DeviceController> devices) {
        if (devices == null) {
            throw new IllegalArgumentException("No devices specified");
        }

        synchronized (m_devices) {
            m_devices.addAll(devices);
        }

        refreshDevices();
    }

    /**
     * Is the device included based on the applied set of filters?
     *
     * @param device
     *            The device to check. Must not be null.
     * @return True if the device is included, false otherwise.
     */
    boolean isIncluded(DeviceModel device) {

        // With no filters every device is included, even one whose descriptor is not loaded. With
        // at least one filter, an unloaded descriptor always excludes the device.
        boolean included = true;
        for (DeviceFilter filter : m_filters) {

            // we must have the descriptor to run the filter
            if (!device.isDescriptorLoaded() || !filter.isIncluded(device)) {
                included = false;
                break;
            }
        }

        return included;
    }

    /**
     * Refresh the list of existing devices against the expected existing devices.
     */
    void refreshDevices() {

        // The lists are emptied on the UI thread. If no devices are known, they simply stay empty.
        clearList(m_lockedModel);
        clearList(m_recentModel);
        clearList(m_allModel);

        if ((m_devices != null) && !m_devices.isEmpty()) {

            // initialize lists
            Set<DeviceController> usedDevices = new HashSet<>();
            List<DeviceController> lockedDevices = new ArrayList<>();
            List<DeviceController> recentDevices = new ArrayList<>();
            List<DeviceController> allDevices = new ArrayList<>();

            // sort devices into groups
            synchronized (m_devices) {
            for (DeviceController device : m_devices) {

                // Devices that are not loaded or not included are left out of all three lists.
                if (device.isLoaded() && isIncluded(device.getModel())) {

                    // is the device currently locked by the user?
                    if (device.getModel().isLocked()) {
                        usedDevices.add(device);
                        lockedDevices.add(device);
                    }

                    // is the device in the list of recently used? separate if
                    // not already used
                    if (isRecentlyUsed(device) && !usedDevices.contains(device)) {
                        usedDevices.add(device);
                        recentDevices.add(device);
                    }

                    // otherwise, device is in the all devices list
                    if (!usedDevices.contains(device)) {
                        allDevices.add(device);
                    }
                }
            }
            }

            // get on with the damage
            setListModelItems(m_lockedModel, lockedDevices);
            setListModelItems(m_recentModel, recentDevices);
            setListModelItems(m_allModel, allDevices);
        }
    }

    private boolean isRecentlyUsed(DeviceController deviceController) {
        return m_deviceModelManager.isRecentlyUsed(deviceController.getMCD());
    }

    private DefaultListSelectionModel createSelectionModel() {

        DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
        // Single selection per list. handleSelectionEvent clears the other two lists, which keeps
        // the selection single across all three.
        selectionModel.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        selectionModel.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                // set selected device
                DeviceSelectorListModel.this.handleSelectionEvent(selectionModel, e);
            }
        });

        return selectionModel;
    }

    private void setModels(JList list, ListModel listModel, ListSelectionModel selectionModel) {
        list.setModel(listModel);
        list.setSelectionModel(selectionModel);
    }

    private void handleSelectionEvent(DefaultListSelectionModel selectionModel,
        ListSelectionEvent e) {

        // Clearing the other models re-enters this method for each one that had a selection. Those
        // calls see an empty selection and, since this list still holds one, leave
        // m_selectedDevice unchanged.
        if (!selectionModel.isSelectionEmpty() && !selectionModel.getValueIsAdjusting()) {

            DeviceController selectedController = null;

            if (m_lockedSelectionModel != selectionModel) {
                m_lockedSelectionModel.clearSelection();
            }
            else {
                // In single selection mode the minimum index is the selected row.
                int selectedIndex = m_lockedSelectionModel.getMinSelectionIndex();
                selectedController = (DeviceController) m_lockedModel.get(selectedIndex);
            }

            if (m_recentSelectionModel != selectionModel) {
                m_recentSelectionModel.clearSelection();
            }
            else {
                int selectedIndex = m_recentSelectionModel.getMinSelectionIndex();
                selectedController = (DeviceController) m_recentModel.get(selectedIndex);
            }

            if (m_allSelectionModel != selectionModel) {
                m_allSelectionModel.clearSelection();
            }
            else {
                int selectedIndex = m_allSelectionModel.getMinSelectionIndex();
                selectedController = (DeviceController) m_allModel.get(selectedIndex);
            }

            if (selectedController != null) {
                m_selectedDevice = selectedController.getModel();
            }
        }
        else if (m_lockedSelectionModel.isSelectionEmpty()
            && m_recentSelectionModel.isSelectionEmpty() && m_allSelectionModel.isSelectionEmpty()) {

            m_selectedDevice = null;
        }

        // Every event is forwarded, including adjusting ones and those caused by clearing the
        // other lists. The event's source is the selection model.
        fireSelectionEvent(e);
    }

    private void fireSelectionEvent(ListSelectionEvent e) {
        for (ListSelectionListener listener : CollectionUtils.copySyncronous(m_listeners)) {
            listener.valueChanged(e);
        }
    }

    private void clearList(final DefaultListModel listModel) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                synchronized (listModel) {
                    if (listModel.size() > 0) {
                        // removeRange includes both ends, so size 3 removes indices 0 to 2. The size check
                        // is needed because removeRange(0, -1) throws IllegalArgumentException.
                        listModel.removeRange(0, listModel.size() - 1);
                    }
                }
            }
        });
    }

    private void setListModelItems(final DefaultListModel listModel,
        final List<DeviceController> includedDevices) {

        // Sorting happens on the calling thread before the list is handed to the Runnable, which
        // only reads it.
        Collections.sort(includedDevices, m_deviceComparator);
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same lock as clearList. The model is emptied again so the new contents
                // replace whatever it holds when this runs.
                synchronized (listModel) {
                    listModel.removeAllElements();
                    for (DeviceController device : includedDevices) {
                        listModel.addElement(device);
                    }
                }
            }
        });
    }
}
