/*
 * Wraps a device list in a white, border-layout scroll pane and turns mouse and keyboard input on
 * the list into device events. Selection queries, filters and refreshes are passed to a
 * DeviceListModel built around the list. The pane keeps its own DeviceSelectionListener set. A
 * press or release on a row selects that row and fires deviceSelected when the selected index
 * changes, and a popup trigger asks the popup provider for a menu. A double click, or releasing
 * Enter, fires deviceActionRequested for the first selected device.
 */
package com.mc.device.access.views.device.list;

import com.mc.common.util.ListenerSupport;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.components.lists.DumbListUI;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ListEventForwarder;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public class DeviceListPane extends JPanel implements DeviceProvider {

    private static final long serialVersionUID = 1L;

    protected final DeviceAccessContext m_context;
    protected final DeviceListModel m_model;
    protected final ListenerSupport<DeviceSelectionListener> m_listeners;
    protected final JList m_deviceList;
    protected final DeviceInfoRenderer m_deviceInfoRenderer;
    protected final JScrollPane m_listWrapper;
    /**
     * Optional, and null by default; while it is null, popup triggers on the list show no menu.
     */
    protected DevicePopupProvider m_devicePopupProvider;

    public DeviceListPane(DeviceAccessContext context) {

        m_listeners = new ListenerSupport<>("device list pane listeners");
        m_devicePopupProvider = null;

        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        m_context = context;

        // createRenderer and createList are overridable hooks called from this constructor, so an
        // override runs before any subclass field initialisers have run.
        m_deviceInfoRenderer = createRenderer();
        m_deviceList = createList(m_deviceInfoRenderer);
        // The list now has two mouse listeners: the double-click listener added in createList, and
        // this one, which handles selection, focus and popups on press and release.
        m_deviceList.addMouseListener(new ListMouseListener());

        // device model includes device list, so this first
        m_model = new DeviceListModel(m_deviceList, m_context);

        // setup forwarding of list events as component events
        ListEventForwarder eventForwarder = new ListEventForwarder(m_deviceList);
        eventForwarder.initialize();

        m_listWrapper = new JScrollPane(m_deviceList);
        m_listWrapper.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Each scroll-bar unit step moves the view 50 pixels, so wheel and arrow scrolling moves
        // at a usable rate.
        m_listWrapper.getVerticalScrollBar().setUnitIncrement(50);

        setLayout(new BorderLayout());
        ComponentUtils.makeWhite(this);
        add(m_listWrapper, BorderLayout.CENTER);
    }

    public void setDevicePopupProvider(DevicePopupProvider popupProvider) {
        m_devicePopupProvider = popupProvider;
    }

    public void removeBorder() {
        ComponentUtils.removeBorder(m_listWrapper);
    }

    public Collection<DeviceModel> getSelectedDevices() {
        return m_model.getSelectedDevices();
    }

    public Collection<DeviceController> getSelectedDeviceControllers() {
        return m_model.getSelectedDeviceControllers();
    }

    @Override
    public boolean isDeviceSelected() {
        return !m_model.getSelectedDevices().isEmpty();
    }

    /**
     * Deliberately ignored, so the list stays selectable whatever value is passed.
     */
    @Override
    public void setDeviceChangeEnabled(boolean enabled) {
        // NO-OP
    }

    public boolean includes(DeviceModel device) {
        return m_model.isIncluded(device);
    }

    /**
     * Listeners registered on the pane are also added to the inner list, so callers see clicks
     * that land on the list and not only on the pane's own area.
     */
    @Override
    public synchronized void addMouseListener(MouseListener listener) {
        super.addMouseListener(listener);
        m_deviceList.addMouseListener(listener);
    }

    /**
     * Returns the first element of the model's selection in that collection's iteration order, or
     * null when nothing is selected; with multiple selection the other devices are ignored.
     */
    @Override
    public DeviceModel getSelectedDevice() {
        Collection<DeviceModel> devices = m_model.getSelectedDevices();
        if (!devices.isEmpty()) {
            return devices.iterator().next();
        }
        return null;
    }

    public DeviceController getSelectedDeviceController() {
        Collection<DeviceController> devices = m_model.getSelectedDeviceControllers();
        if (!devices.isEmpty()) {
            return devices.iterator().next();
        }
        return null;
    }

    public boolean hasSelectedDevices() {
        Collection<DeviceModel> selectedDevices = getSelectedDevices();
        return (selectedDevices != null) && !selectedDevices.isEmpty();
    }

    public void addListSelectionListener(ListSelectionListener listSelectionListener) {
        m_model.addListSelectionListener(listSelectionListener);
    }

    /**
     * Add a listener so that the list refreshes can be noted.
     * 
     * @param listener
     *            The listener to register.
     */
    public void addListRefreshListener(ListRefreshListener listener) {
        m_model.addListRefreshListener(listener);
    }

    public void setFilters(List<? extends DeviceFilter> filters) {
        m_model.setFilters(filters);
    }

    /**
     * Varargs form; called with no arguments, it passes an empty list to the model.
     */
    public void setFilters(DeviceFilter... filters) {
        setFilters(Arrays.asList(filters));
    }

    public void refresh() {
        m_model.refreshDevices();
    }

    @Override
    public void addSelectionListener(DeviceSelectionListener listener) {
        m_listeners.addListener(listener);
    }

    @Override
    public void removeSelectionListener(DeviceSelectionListener listener) {
        m_listeners.removeListener(listener);
    }

    /**
     * Only the list's renderer is replaced; m_deviceInfoRenderer still holds the renderer made by
     * createRenderer.
     */
    public void setDeviceRenderer(ListCellRenderer renderer) {
        if (renderer == null) {
            throw new IllegalArgumentException("No renderer specified");
        }
        m_deviceList.setCellRenderer(renderer);
    }

    /**
     * Expects a ListSelectionModel mode constant such as SINGLE_SELECTION, applied to the list's
     * current selection model.
     */
    public void setSelectionMode(int selectionMode) {
        m_deviceList.getSelectionModel().setSelectionMode(selectionMode);
    }

    private class ListMouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            // Both press and release are handled because AWT reports isPopupTrigger on press on
            // some platforms and on release on others.
            selectItem(e);
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            selectItem(e);
            maybeShowPopup(e);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // NO-OP
        }

        /**
         * locationToIndex returns the nearest row, or -1 for an empty list, so a click below the
         * last row selects the last row. Pressing on row 3 while row 1 is selected sets row 3 and
         * fires deviceSelected; the release on row 3 then matches the selected index and fires
         * nothing.
         */
        private void selectItem(MouseEvent e) {

            int listRow = m_deviceList.locationToIndex(e.getPoint());
            if (listRow != m_deviceList.getSelectedIndex()) {
                m_deviceList.setSelectedIndex(listRow);
                DeviceModel device = getSelectedDevice();
                if (device != null) {
                    fireDeviceSelected(device);
                }
            }

            // move focus to the device list
            if (!m_deviceList.hasFocus()) {
                // requestFocus is queued on the event thread so that it runs after the current
                // mouse event has finished dispatching.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        m_deviceList.requestFocus();
                    }
                });
            }
        }

        /**
         * The menu is built for the controller at the clicked row, read from the model, not from
         * the current selection.
         */
        private void maybeShowPopup(MouseEvent e) {

            int listRow = m_deviceList.locationToIndex(e.getPoint());
            // A row of -1 means the list is empty, and a null provider means popups are disabled.
            if (e.isPopupTrigger()  && (listRow >= 0) && m_devicePopupProvider != null) {

                DeviceController device = m_model.getElementAt(listRow);
                if (device != null) {

                    // startLoadingDevice is called before the provider builds the menu for this
                    // controller.
                    device.startLoadingDevice();
                    JPopupMenu menu = m_devicePopupProvider.getPopupMenu(device);
                    // JPopupMenu.show needs an invoker that is on screen, so the menu is skipped
                    // if the source component is no longer showing.
                    if ((menu != null) && e.getComponent().isShowing()) {
                        menu.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            }
        }
    }

    private void fireDeviceSelected(final DeviceModel device) {
        // Notifies each registered listener through the ListenerSupport built in the constructor.
        m_listeners.fire(new ListenerSupport.FireOp<DeviceSelectionListener>() {
            @Override
            public void fire(DeviceSelectionListener listener) {
                listener.deviceSelected(device);
            }
        });
    }

    private void fireDeviceActionRequested(final DeviceModel device) {
        m_listeners.fire(new ListenerSupport.FireOp<DeviceSelectionListener>() {
            @Override
            public void fire(DeviceSelectionListener listener) {
                listener.deviceActionRequested(device);
            }
        });
    }

    /**
     * Override hook; the renderer it returns is installed on the list by createList.
     */
    protected DeviceInfoRenderer createRenderer() {
        return new DeviceInfoRenderer();
    }

    /**
     * Create the device list
     *
     * @param cellRenderer
     *            The renderer for the list.
     * @return The device list. The list will not be null.
     */
    protected JList createList(ListCellRenderer cellRenderer) {

        // create list
        JList list = new JList();
        list.setName("DeviceList");
        list.setCellRenderer(cellRenderer);
        // Makes the list its own focus cycle root, so focus traversal stays inside the list.
        list.setFocusCycleRoot(true);
        list.setUI(new DumbListUI());

        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Acts on the second click of a double click; the press events of those clicks
                // have already selected the row, so getSelectedDevice returns the clicked device.
                if (e.getClickCount() == 2) {
                    DeviceModel device = getSelectedDevice();
                    if (device != null) {
                        fireDeviceActionRequested(device);
                    }
                }
            }
        });

        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Enter on the focused list has the same effect as a double click, acting on the
                // first selected device.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    DeviceModel device = getSelectedDevice();
                    if (device != null) {
                        fireDeviceActionRequested(device);
                    }
                }
            }
        });

        return list;
    }
}
