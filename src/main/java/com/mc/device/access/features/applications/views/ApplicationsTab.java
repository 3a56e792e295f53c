/*
 * Shows a device's applications as a case-insensitive name-sorted list with a details area below
 * it, kept in step with the context's ApplicationManager through one listener. The constructor
 * builds the list, toolbar and card-based details panel, then registers the listener. The listener
 * either fills the list at once from already loaded applications or starts a load while the list
 * panel shows a busy state. Add, refresh and remove go through action objects. The tab's own list,
 * per-application details panels and name:type:version index map change only in the listener
 * callbacks and setApplications. cleanup unregisters the listener.
 */
package com.mc.device.access.features.applications.views;

import com.mc.common.Log;
import com.mc.common.device_bridge.BridgeErrorMessage;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.features.applications.ApplicationListener;
import com.mc.device.access.features.applications.ApplicationManager;
import com.mc.device.access.features.applications.actions.AddApplication;
import com.mc.device.access.features.applications.actions.RefreshApplications;
import com.mc.device.access.features.applications.actions.RemoveApplication;
import com.mc.device.access.features.applications.actions.SMSApplicationLink;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.obmodel.AccountType;
import com.mc.studio.views.menubar.actions.ReportIssue;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.lists.ListItemLabelBase;
import com.mc.ui.framework.components.lists.SortedListModel;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class ApplicationsTab extends JPanel implements ComponentSupportsCleanup {
    private static final long serialVersionUID = 1L;

    /**
     * One renderer shared by every tab instance; it keeps no state and builds a fresh label for
     * each cell.
     */
    private static final ListCellRenderer s_applicationRenderer = new ApplicationRenderer();

    /**
     * Orders by application name ignoring case, so "alarm" sorts before "Browser". The JList shows
     * the SortedListModel wrapper, while adds and removes go to m_applicationListModel.
     */
    private static final Comparator<ApplicationDescriptor> s_applicationComparator = new Comparator<ApplicationDescriptor>() {
        @Override
        public int compare(ApplicationDescriptor o1, ApplicationDescriptor o2) {
            return o1.getApplicationName().compareToIgnoreCase(o2.getApplicationName());
        }
    };

    private final DeviceModel m_device;
    private final DeviceAccessContext m_context;
    /**
     * One details panel per descriptor, keyed by descriptor equality; each entry is created
     * together with a card in m_applicationDetailsPanel and removed with it.
     */
    private final Map<ApplicationDescriptor, ApplicationDetailsPanel> m_applicationComponents = new HashMap<ApplicationDescriptor, ApplicationDetailsPanel>();

    private final JList m_applicationList;
    private final DefaultListModel m_applicationListModel;
    /**
     * Shows the loading label from construction until setApplications clears it, or the error set
     * in applicationsCantBeLoaded.
     */
    private final BusyPanel m_applicationListPanel;
    /**
     * CardLayout container whose cards are named by createPanelName, so handleApplicationSelected
     * can flip to a card from the descriptor's ID alone.
     */
    private final JPanel m_applicationDetailsPanel;

    /**
     * Kept so detachFromApplicationMananger can remove the exact instance that was registered.
     */
    private ApplicationListener m_applicationListener;

    /**
     * Maps the name:type:version key to the element's position in m_applicationListModel when it
     * was added (size - 1). getInitialSelectedApp uses it to find the previous selection by key
     * after a reload, not by descriptor identity.
     */
    private final Map<String, Integer> m_applicationIndexMap = new HashMap<String, Integer>();

    /**
     * Both arguments are required; a null throws IllegalArgumentException before any component is
     * built.
     */
    public ApplicationsTab(final DeviceModel device, DeviceAccessContext context) {
        super();
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_device = device;
        m_context = context;

        m_applicationListModel = new DefaultListModel();

        m_applicationList = new JList(new SortedListModel(m_applicationListModel, SortedListModel.SortOrder.ASCENDING, s_applicationComparator));
        m_applicationList.setCellRenderer(s_applicationRenderer);
        m_applicationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JButton addApplication = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, "Add application");
        // The list is not touched here; a new entry appears only when the manager calls
        // applicationAdded on the registered listener.
        addApplication.setAction(new AddApplication(m_device, context));
        addApplication.setToolTipText("Add a new application");

        JButton refreshApplications = new ToolbarButton(ToolbarButton.ButtonAlign.CENTER, "Refresh");
        refreshApplications.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                refreshApplications();
            }
        });
        refreshApplications.setToolTipText("Refresh application list");

        final JButton removeApplication = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT, Messages.MSG_COMPONENT_REMOVE);
        // Starts disabled and is re-enabled by the selection listener whenever a value is
        // selected.
        removeApplication.setEnabled(false);
        removeApplication.setToolTipText("Remove selected application");
        removeApplication.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeApplication((ApplicationDescriptor) m_applicationList.getSelectedValue());
            }
        });

        m_applicationList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                removeApplication.setEnabled(m_applicationList.getSelectedValue() != null);
                // handleApplicationSelected re-selects the same value. The list's selection model
                // fires no event when the selection does not change, so this does not loop back
                // here.
                handleApplicationSelected((ApplicationDescriptor) m_applicationList.getSelectedValue());
            }
        });

        JScrollPane listWrapper = new JScrollPane(m_applicationList);
        ComponentUtils.removeBorder(listWrapper);
        ComponentUtils.makeWhite(listWrapper);

        // Three gapless columns: add and remove keep the button minimum width, and the refresh
        // button in the middle grows to fill the rest.
        ToolbarPanel buttonPanel = new ToolbarPanel(new MigLayout("fillx", "0[]0[]0[]0", "0[]0"));
        buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
        buttonPanel.add(addApplication, "wmin button");
        buttonPanel.add(refreshApplications, "growx, wmin button");
        buttonPanel.add(removeApplication, "wmin button");

        m_applicationListPanel = new BusyPanel();
        m_applicationListPanel.setBusyLabel("Loading applications");
        ComponentUtils.makeWhite(m_applicationListPanel);
        // Busy from the start; only setApplications turns this off.
        m_applicationListPanel.setBusy(true);
        m_applicationListPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        // The push gap before the second row keeps the toolbar at the bottom of the list panel.
        m_applicationListPanel.setLayout(new MigLayout("fillx", "0[]0", "0[]push[]0"));

        m_applicationListPanel.add(listWrapper, "grow, wrap");
        m_applicationListPanel.add(buttonPanel, "growx");

        m_applicationDetailsPanel = new JPanel(new CardLayout());
        ComponentUtils.makeWhite(m_applicationDetailsPanel);
        // Must run after both panels exist. If the manager already has its applications,
        // setApplications runs right here inside the constructor and fills them.
        attachToApplicationMananger();

        JLabel applicationsHeader = new JLabel();
        ComponentUtils.makeMedium(applicationsHeader);
        ComponentUtils.makeBold(applicationsHeader);
        applicationsHeader.setText(TextUtils.wrapLabelText(applicationsHeader, "Choose application to send to the device", 220));

        // Four rows: header, SMS link or placeholder, list panel, details panel.
        setLayout(new MigLayout("fillx", "11[]11", "11[]0[]11[]7[]11"));
        ComponentUtils.makeWhite(this);

        add(applicationsHeader, "wrap");
        
        // hide the SMS link for accounts flagged with no myda links
        if (shouldShowDownloadLink()) {
            LinkLabel downloadFromLink = new LinkLabel(new SMSApplicationLink(m_device, m_context));
            add(downloadFromLink, "align right, wrap");
        } else {
            // insert a dummy to keep the layout correct
            add(Box.createVerticalBox(), "wrap");
        }
        
        // The list panel has a fixed height of 150 pixels; only the details panel takes extra
        // height.
        add(m_applicationListPanel, "grow, h 150!, wrap");
        add(m_applicationDetailsPanel, "growx");
    }
    
    /**
     * A null account type shows the link; it is hidden only when the account's no-links flag is
     * true.
     */
    private boolean shouldShowDownloadLink() {
        // hide the SMS link for accounts flagged with no myda links
        AccountType accountType = m_context.getDataAccess().getCustomer().getAccountType();
        if (accountType != null) {
            return !accountType.getNoMydaLinks();
        } else {
            return true;
        }
    }

    @Override
    public void cleanup() {
        detachFromApplicationMananger();
    }

    private void detachFromApplicationMananger() {
        ApplicationManager applicationManager = m_context.getApplicationManager();
        applicationManager.removeApplicationListener(m_applicationListener);
    }

    /**
     * Registers the listener first, then either populates from loaded applications or asks the
     * manager to start loading and leaves the busy panel showing.
     */
    private void attachToApplicationMananger() {
        ApplicationManager applicationManager = m_context.getApplicationManager();
        m_applicationListener = new ApplicationListener() {

            @Override
            public void applicationsLoaded(Collection<ApplicationDescriptor> applications) {
                // Runs on whichever thread the manager calls from; of the callbacks, only
                // applicationRemoved re-posts its work with invokeLater.
                setApplications(applications);
            }

            @Override
            public void applicationRemoved(final ApplicationDescriptor application) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        removeApplicationFromList(application);
                    }
                });
            }

            @Override
            public void applicationAdded(ApplicationDescriptor application) {
                addApplicationToList(application);
            }
            
            @Override
            public void applicationsCantBeLoaded(BridgeErrorMessage errorMessage) {
                // The panel shows this message with a report-issue action; nothing else in the tab
                // is reset.
                m_applicationListPanel.setErrorMessage("Unable to load applications");
                m_applicationListPanel.setErrorAction(new ReportIssue(m_context.getMainFrame()));
            }
        };
        applicationManager.addApplicationListener(m_applicationListener);

        if (applicationManager.isApplicationsLoaded()) {
            setApplications(applicationManager.getApplications());
        } else {
            applicationManager.startLoadingApplications();
        }
    }

    /**
     * Runs RemoveApplication with a synthetic event. The list entry itself goes away only in
     * removeApplicationFromList, reached through the applicationRemoved callback.
     */
    private void removeApplication(ApplicationDescriptor application) {
        RemoveApplication removeApplication = new RemoveApplication(application, m_context);
        removeApplication.actionPerformed(new ActionEvent(this, 0, ""));
    }

    /**
     * Called on every selection change and after each rebuild. For a value, it scrolls to it,
     * shows the details area, asks that panel to load its description and flips to its card. For
     * null, it clears the selection and hides the details.
     */
    private void handleApplicationSelected(ApplicationDescriptor selectedApplication) {
        if (selectedApplication != null) {
            m_applicationList.setSelectedValue(selectedApplication, true);
            m_applicationDetailsPanel.setVisible(true);
            ApplicationDetailsPanel applicationComponent = m_applicationComponents.get(selectedApplication);
            if (applicationComponent != null) {
                applicationComponent.loadDescription();
            }
            CardLayout cardLayout = (CardLayout) m_applicationDetailsPanel.getLayout();
            cardLayout.show(m_applicationDetailsPanel, createPanelName(selectedApplication));
        } else {
            m_applicationList.clearSelection();
            m_applicationDetailsPanel.setVisible(false);
        }
    }

    /**
     * Rebuilds all state from the given collection and tries to keep the previous selection. An
     * application whose panel cannot be built is logged, reported and skipped, so the others still
     * load.
     */
    private void setApplications(Collection<ApplicationDescriptor> applications) {
        // Grab the previously selected app to try and restore it.
        ApplicationDescriptor prevSelectedApplication = (ApplicationDescriptor) m_applicationList.getSelectedValue();

        m_applicationListModel.removeAllElements();
        // Each old details panel is cleaned up before its card is removed from the container.
        for (ApplicationDetailsPanel detailsPanel : m_applicationComponents.values()) {
            detailsPanel.cleanup();
        }
        m_applicationDetailsPanel.removeAll();
        m_applicationComponents.clear();
        m_applicationIndexMap.clear();

        for (ApplicationDescriptor application : applications) {
            try {
                // While the list panel is busy, addApplicationToList does not select each new
                // entry, so selection is decided once below.
                addApplicationToList(application);
            } catch (Exception e) {
                Log.error("Unable to process application " + application, e);
                m_context.reportException(NLS.bind("Unable to process application {0}", application.getApplicationName()), e);
            }
        }

        // Example: if the previous selection's key was stored at index 2, model element 2 is
        // selected again. If the key is gone, index 0 is used. If the list is empty, null hides
        // the details area.
        ApplicationDescriptor selectedApplication = getInitialSelectedApp(prevSelectedApplication);
        handleApplicationSelected(selectedApplication);
        m_applicationListPanel.setBusy(false);
    }

    /**
     * Chooses the next selection from the index and size before the removal, but posts it with
     * invokeLater so it runs after the element is gone. Example: selected index 3 leads to index 2
     * being selected later. Index 0, no selection or an out-of-range index leads to index 0, if
     * the list was non-empty.
     */
    private void removeApplicationFromList(final ApplicationDescriptor application) {

        final int selectedIndex = m_applicationList.getSelectedIndex();
        if (selectedIndex > 0 && selectedIndex < (m_applicationList.getModel().getSize())) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Select the app above the one being removed, if possible.
                    m_applicationList.setSelectedIndex(selectedIndex - 1);
                }
            });
        } else {
            if (m_applicationList.getModel().getSize() > 0) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        m_applicationList.setSelectedIndex(0);
                    }
                });
            }
        }

        m_applicationListModel.removeElement(application);
        m_applicationIndexMap.remove(getApplicationHashKey(application));
        // The card is removed only if a details panel was recorded for this descriptor.
        JPanel removedPanel = m_applicationComponents.remove(application);
        if (removedPanel != null) {
            m_applicationDetailsPanel.remove(removedPanel);
        }
    }

    /**
     * Currently always returns null.
     */
    private Object getNextSelectionElement(ApplicationDescriptor application) {
        return null;
    }

    /**
     * Adds a card, a model element, an index entry and a map entry for one application. The fourth
     * application added is stored at index 3. The new entry is selected only when the list panel
     * is not busy, as for a single add after loading.
     */
    private void addApplicationToList(ApplicationDescriptor application) {
        ApplicationDetailsPanel detailsPanel = new ApplicationDetailsPanel(application, m_device, m_context);
        m_applicationDetailsPanel.add(createPanelName(application), detailsPanel);
        m_applicationListModel.addElement(application);
        m_applicationIndexMap.put(getApplicationHashKey(application), m_applicationListModel.size() - 1);

        m_applicationComponents.put(application, detailsPanel);
        if (!m_applicationListPanel.isBusy()) {
            m_applicationList.setSelectedValue(application, true);
        }

    }

    /**
     * @param application
     * @return name to use for card layout panel
     */
    private String createPanelName(ApplicationDescriptor application) {
        // Cards are keyed by application ID, while the index map uses name, type and version.
        return "APP_PANEL:" + application.getApplicationID();
    }

    /**
     * Hides details and shows busy until the manager's applicationsLoaded callback reaches
     * setApplications and clears it.
     */
    private void refreshApplications() {
        m_applicationDetailsPanel.setVisible(false);
        m_applicationListPanel.setBusy(true);
        RefreshApplications refreshApplications = new RefreshApplications(m_context);
        refreshApplications.actionPerformed(new ActionEvent(this, 0, ""));
    }

    private static class ApplicationRenderer implements ListCellRenderer {
        private static final long serialVersionUID = 1L;

        public ApplicationRenderer() {
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // A non-descriptor value gives a label with no text; selection styling still follows
            // the list's enabled state.
            ListItemLabelBase result = new ListItemLabelBase();
            if (value instanceof ApplicationDescriptor) {
                ApplicationDescriptor application = (ApplicationDescriptor) value;
                result.setText(application.getApplicationName());
            }
            result.setSelected(isSelected, list.isEnabled());
            return result;
        }

    }

    private ApplicationDescriptor getInitialSelectedApp(ApplicationDescriptor previousApp) {
        Integer index = null;
        if (previousApp != null) {
            index = getPreviousSelectedAppIndex(previousApp);
        }

        if (index == null || index < 0) {
            index = 0;
        }
        return m_applicationListModel.getSize() > 0 ? (ApplicationDescriptor) m_applicationListModel.get(index) : null;
    }

    private Integer getPreviousSelectedAppIndex(ApplicationDescriptor application) {
        return m_applicationIndexMap.get(getApplicationHashKey(application));
    }

    private static String getApplicationHashKey(ApplicationDescriptor application) {
        // Example: name "Game", type "Java", version "1.0" gives "Game:Java:1.0".
        return application.getApplicationName() + ":" + application.getApplicationType() + ":" + application.getApplicationVersion();
    }
}
