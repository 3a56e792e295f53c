/*
 * Builds a sidebar editor with a tabbed workspace whose left side switches among four split-pane
 * layouts: device selection, object editing, recording and running. The constructor registers
 * listeners for run and record events on the studio context and for device state on the device
 * manager. Those callbacks maintain a synchronized set of acquired devices, and whether that set
 * is empty decides between the selector layout and the edit or record layouts. Entering edit mode
 * creates an object browser and starts the repository's periodic read task through the object
 * repository expert; record mode, losing the last device and shutdown stop that task.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.components.editors;

import com.mc.common.Log;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository.IQTPObjectRepositoryExpert;
import com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository.QTPObjectBrowser;
import com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository.QTPObjectRepositoryExpert;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels.QTPScriptCommands;
import com.mc.device.access.utils.DeviceStateListenerAdapter;
import com.mc.device.access.utils.DeviceTabManagerSupport;
import com.mc.device.access.views.device_selector.BasicDeviceSelectorPanel;
import com.mc.device.access.views.device_selector.DeviceSelectorPanel;
import com.mc.studio.DAStudioContext;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.listeners.DAStudioEditorChangeListener;
import com.mc.studio.views.frame.panes.DCCardPane;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.panels.HidePanelsContainer;
import com.mc.ui.framework.components.panels.HideablePanel;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.QTPRecordingAdapter;
import com.mc.ui.framework.controllers.QTPRunListener;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class QTPRecordPlaybackEditor extends PanelEditor implements PropertyChangeListener, QTPRunListener{
    private static final long serialVersionUID = 1L;

    /**
     * Card name under which the tabbed panel is added to the card pane; panelVisible selects it
     * through getDefaultComponent.
     */
    private static final String RECORD_PLAYBACK_VIEW = "RECORD_PLAYBACK_VIEW";

    private final Context m_context ;
    private final DeviceAccessContext m_deviceAccessContext;

    protected final TabManager m_tabManager ;
    protected final DeviceTabManagerSupport m_tabManagerSupport;

    protected final DCCardPane m_cardPane  ;
    protected final DAStudioEditorChangeListener m_editorChangeListener;


    /**
     * Together with m_initializing, this guards panelVisible so its one-time card setup runs once;
     * compareAndSet on m_initializing claims the work before it starts.
     */
    protected final AtomicBoolean m_initialized = new AtomicBoolean(false);
    protected final AtomicBoolean m_initializing = new AtomicBoolean(false);

    protected HideablePanel m_deviceSelectorPane;

    private IQTPObjectRepositoryExpert m_qtpObjectRepositoryExpert;
    private JScrollPane m_objectEditorPane  = new JScrollPane(new JPanel());
    protected HideablePanel m_objectEditorPanel;
    private Set<DeviceModel> m_acquiredDevices = Collections.synchronizedSet(new HashSet<DeviceModel>());
    private final HideablePanel m_objectBrowserPane = new HideablePanel(true);

    protected static String STARTUP_SPLIT_PANE_TYPE = "Startup";
    protected static String EDIT_SPLIT_PANE_TYPE = "Edit";
    protected static String RECORD_SPLIT_PANE_TYPE = "Record";
    protected static String RUN_SPLIT_PANE_TYPE = "Run";

    protected static String[] m_stateTypes = new String[] {
        STARTUP_SPLIT_PANE_TYPE,
        EDIT_SPLIT_PANE_TYPE,
        RECORD_SPLIT_PANE_TYPE,
        RUN_SPLIT_PANE_TYPE
    };

    private final HidePanelsContainer m_hidePanelsContainer = new HidePanelsContainer();
    private HideablePanel m_scriptCommandsPane;

    public QTPRecordPlaybackEditor(PanelParent parentPanel, PanelSelect parentSelection, String editorID) {
        super(parentPanel, parentSelection, editorID);
        m_hidePanelsContainer.createPaneStateMap(m_stateTypes);

        // Activation and deactivation events from fireEditorActivatedEvent and
        // fireEditorDeactivatedEvent go to the inherited m_mainFrame.
        m_editorChangeListener =  m_mainFrame;

        m_context = DAStudioContext.getDefaultContext();
        // Subscribes this editor to runStarted and runStopped.
        m_context.addQTPRunEventListener(this);

        m_deviceAccessContext = DeviceAccessContext.getDefaultContext();

        m_tabManager = new TabManager("qtp_tabs",  m_context);

        m_tabManagerSupport = new DeviceTabManagerSupport(m_tabManager,m_deviceAccessContext);
        m_tabManagerSupport.attachDeviceListeners();

        m_cardPane = new DCCardPane();
        m_cardPane.setFocusable(false);
        m_cardPane.setBackground(Color.WHITE);

        DeviceSelectorPanel deviceSelectorPanel = new BasicDeviceSelectorPanel("qtp", m_deviceAccessContext);

        m_deviceSelectorPane = new HideablePanel(false);
        m_deviceSelectorPane.setTitle("Select Device");
        m_deviceSelectorPane.setWorkspacePanel(deviceSelectorPanel);

        QTPScriptCommands qtpScriptCommandsPane = new QTPScriptCommands(m_context);
        m_scriptCommandsPane = new HideablePanel(true);
        m_scriptCommandsPane.setTitle("Recording Options");
        m_scriptCommandsPane.setWorkspacePanel(qtpScriptCommandsPane);

        // The listeners registered here read m_objectEditorPanel and m_qtpObjectRepositoryExpert,
        // which are only assigned further down in this constructor.
        setupDeviceStateListener(m_hidePanelsContainer);
        setupRecordEventListener(m_scriptCommandsPane,m_hidePanelsContainer);

        m_objectEditorPanel = new HideablePanel(true);
        m_objectEditorPanel.setTitle("Object Editor");
        m_objectEditorPanel.setWorkspacePanel(m_objectEditorPane);

        // Starts on the device selector with no second pane; this layout does not use the expert,
        // which is created next.
        showSelectDeviceModeSplitPane();

        m_qtpObjectRepositoryExpert = new QTPObjectRepositoryExpert(this);

        // The container's outer panel becomes the tab manager's left side, and the tabbed panel is
        // added as the RECORD_PLAYBACK_VIEW card.
        m_tabManager.setLeftComponent(m_hidePanelsContainer.getOuterPanel());
        m_cardPane.add(m_tabManager.getTabbedPanel(),RECORD_PLAYBACK_VIEW);
        add(m_cardPane);

    }

    private void setupRecordEventListener(HideablePanel qtpScriptCommandsPane, final HidePanelsContainer hidePanelsContainerPanel) {
        m_context.addQTPRecordEventListener(new QTPRecordingAdapter() {
            @Override
            public void shutdown() {
                // Calls the expert directly rather than through stopObjectRepositoryQueryThread,
                // so an exception here is not logged and reaches the caller.
                m_qtpObjectRepositoryExpert.stopTimeIntervalReadTask();
            }

            @Override
            public void showQTPEditPanel( JPanel panel) {
                // Mode switches call setWorkspacePanelToEmpty, so the scroll pane is reattached
                // before a panel is shown in it.
                if(m_objectEditorPanel.isEmptyPanel()) {
                    m_objectEditorPanel.setWorkspacePanel(m_objectEditorPane);
                }

                JViewport viewPort = m_objectEditorPane.getViewport();
                // Existing viewport components are cleaned up before being replaced; the incoming
                // panel is skipped so that showing the same panel again does not clean it up.
                for(Component cmp:viewPort.getComponents()) {
                    if((cmp instanceof ComponentSupportsCleanup) && cmp!=panel) {
                        ((ComponentSupportsCleanup) cmp).cleanup();
                    }
                }
                m_objectEditorPane.setViewportView(panel);
            }

            @Override
            public void showSelectorPanel() {
                showDeviceSelectorPanel();
            }

            @Override
            public void recordingStarted() {
                // Layout changes only while a device is held; with none, the selector layout stays
                // in place.
                if(!m_acquiredDevices.isEmpty()) {
                    showRecordModeSplitPane(qtpScriptCommandsPane);
                    stopObjectRepositoryQueryThread();
                }
            }

            @Override
            public void recordingEnded() {
                if(!m_acquiredDevices.isEmpty()) {
                    startObjectRepositoryQueryThread();
                    showEditModeSplitPane();
                }
            }
        });


    }

    @Override
    public void runStarted() {
        showRunModeSplitPane();
    }

    @Override
    public void runStopped() {
        // Reinitializes the container's components before choosing a layout, then shows the left
        // side again, because showRunModeSplitPane hid it.
        m_hidePanelsContainer.initializeComponents();
        if(m_acquiredDevices.isEmpty()) {
            showSelectDeviceModeSplitPane();
        } else {
            showEditModeSplitPane();
        }
        m_tabManager.setLeftComponentVisible(true);
    }

    protected void setupDeviceStateListener(final HidePanelsContainer hidePanelsContainer) {
        m_deviceAccessContext.getDeviceManager().addDeviceStateListener(new DeviceStateListenerAdapter() {
            // Removes the device, then returns to the selector only if the set is now empty.
            private void handleHideDeviceView(DeviceModel device) {

                m_acquiredDevices.remove(device);
                showDeviceSelectorPanel();
            }

            public void deviceHardwareStatusChanged(DeviceModel device, DeviceHardwareState hardwareState) {
                // Every callback here ignores devices that are not loaded.
                if(!device.isLoaded()) {
                    return;
                }

                // Only a software DISCONNECTED state hides the device; other states fall through
                // and do nothing.
                switch(hardwareState.softwareConnectionState) {
                    case DISCONNECTED:
                        handleHideDeviceView(device);
                        break;
                    default:
                }
            }

            @Override
            public void deviceHidden(DeviceModel device) {
                if(!device.isLoaded()) {
                    return;
                }

                handleHideDeviceView(device);
            }

            @Override
            public void deviceConnectionStatusChanged(DeviceModel device, DeviceModelManager.DeviceConnectionState connectionState) {
                if(!device.isLoaded()) {
                    return;
                }

                switch(connectionState) {
                    case CONNECTED:
                        return;
                    case DISCONNECTED:
                        handleHideDeviceView(device);
                        break;
                    default:
                }
            }

            @Override
            public void deviceLockStatusChanged(DeviceModel device, DeviceLockState lockState) {
                if(!device.isLoaded()) {
                    return;
                }

                // A lock that is being released or has been released drops the device first; the
                // checks below still run for the same event.
                if(lockState.acquisitionState ==  DeviceLockState.AcquisitionState.BEING_RELEASED || lockState.acquisitionState == DeviceLockState.AcquisitionState.RELEASED) {
                    handleHideDeviceView(device);
                }

                if(lockState.acquisitionState != DeviceLockState.AcquisitionState.RELEASED  && !device.getDeviceIF().getIsLockedPrimary()) {
                    return;
                }

                if(m_acquiredDevices.isEmpty()) {
                    if(lockState.acquisitionState == DeviceLockState.AcquisitionState.BEING_ACQUIRED || lockState.acquisitionState == DeviceLockState.AcquisitionState.ACQUIRED) {
                        m_acquiredDevices .add(device);
                        if(QTPRecordingSupport.isQTPRecordingOn) {
                            showRecordModeSplitPane(m_scriptCommandsPane);
                        } else {
                            showEditModeSplitPane();
                        }
                    }

                }
            }
        });
    }

    /**
     * Does nothing while any device remains acquired.
     */
    private void showDeviceSelectorPanel() {
        if(m_acquiredDevices.isEmpty()) {
            stopObjectRepositoryQueryThread();
            showSelectDeviceModeSplitPane();
        }
    }

    protected void showSelectDeviceModeSplitPane() {
        // Startup layout shows only the device selector; null fills the second pane slot.
        m_hidePanelsContainer.changeSplitPaneType(STARTUP_SPLIT_PANE_TYPE,m_deviceSelectorPane,null);
    }

    private void showRecordModeSplitPane(HideablePanel qtpScriptCommandsPane) {
        // Record mode stops polling and clears the object editor before the script commands pane
        // and the editor are placed in the record layout.
        stopObjectRepositoryQueryThread();
        m_objectEditorPanel.setWorkspacePanelToEmpty();
        m_hidePanelsContainer.changeSplitPaneType(RECORD_SPLIT_PANE_TYPE,qtpScriptCommandsPane,m_objectEditorPanel);
    }

    protected void showEditModeSplitPane() {
        // Each entry into edit mode creates a new browser and starts the read task.
        QTPObjectBrowser objectBrowser  = startObjectRepositoryQueryThread();
        m_objectBrowserPane.setTitle("Objects List");
        m_objectBrowserPane.setWorkspacePanel(objectBrowser.getOuterPanel());
        m_objectEditorPanel.setWorkspacePanelToEmpty();
        m_hidePanelsContainer.changeSplitPaneType(EDIT_SPLIT_PANE_TYPE,m_objectBrowserPane,m_objectEditorPanel);
    }

    protected void showRunModeSplitPane() {
        // Hides both panes and also the tab manager's left component; runStopped restores the left
        // component.
        m_hidePanelsContainer.changeSplitPaneTypeHideBothPanes(RUN_SPLIT_PANE_TYPE);
        m_tabManager.setLeftComponentVisible(false);
    }

    /**
     * Exceptions from creating the browser or starting the task are logged and swallowed. The
     * result is null if createObjectBrowser threw, and a browser if only startTimeIntervalTask
     * failed.
     */
    protected QTPObjectBrowser startObjectRepositoryQueryThread() {
        QTPObjectBrowser objectBrowser = null;
        try {
            objectBrowser  = m_qtpObjectRepositoryExpert.createObjectBrowser();
            m_qtpObjectRepositoryExpert.startTimeIntervalTask();
        } catch (Exception e) {
            Log.error(getClass(),e);
        }
        return objectBrowser;
    }

    /**
     * Failures are logged and swallowed so the mode switches that call this can continue.
     */
    protected void stopObjectRepositoryQueryThread() {
        try {
            m_qtpObjectRepositoryExpert.stopTimeIntervalReadTask();
        } catch (Exception e) {
            Log.error(getClass(),e);
        }
    }

    /**
     * These overrides give the sidebar no icon, empty labels and tooltip, and no child actions.
     */
    @Override
    public URL getIcon16() {
        return null;
    }

    @Override
    public String getButtonText() {
        return "";
    }

    @Override
    public String getMenuText() {
        return "";
    }

    @Override
    public String getIconTooltip() {
        return "";
    }

    @Override
    public Action[] getChildActions() {
        return new Action[0];
    }


    @Override
    public void panelInvisible() {
        fireEditorDeactivatedEvent();
    }

    @Override
    public void panelVisible() {
        // Only the first call that wins compareAndSet adds the tabbed panel under an empty card
        // name and selects the default card; later calls skip this block.
        if (!m_initialized.get() && m_initializing.compareAndSet(false,true)) {
            m_cardPane.add(m_tabManager.getTabbedPanel(),"");
            m_initialized.set(true);
            m_initializing.set(false);
            m_cardPane.select(getDefaultComponent());
        }
        // Fires on every visibility change, not only the first.
        fireEditorActivatedEvent();
    }

    protected String getDefaultComponent() {
        return RECORD_PLAYBACK_VIEW;
    }

    protected void fireEditorActivatedEvent() {
        // The event carries this editor's ID and name, with an empty string and nulls for its
        // remaining fields.
        m_editorChangeListener.editorActivated(
                new DAStudioEditorChangeListener.EditorActivatedEvent(this, this.getID(), this.getName(), "", null, null, null));
    }

    protected void  fireEditorDeactivatedEvent() {
        m_editorChangeListener.editorDeactivated(
                new DAStudioEditorChangeListener.EditorDeactivatedEvent(this, this.getID(), this.getName(), "", null, null, null));
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
       try{
            // Only NEW_PANEL_CREATED is handled: the new value is cast to JPanel and passed to the
            // context's showQTPEditPanel. A value that is not a JPanel, or a null property name,
            // throws inside the try block and is only logged.
            if(propertyChangeEvent.getPropertyName().equals("NEW_PANEL_CREATED")) {
                m_context.showQTPEditPanel((JPanel) propertyChangeEvent.getNewValue());
            }
        } catch(Exception ex){
            Log.error(getClass(), ex);
        }
    }

    public TabManager getTabManager() {
        return m_tabManager;
    }
}
