/*
 * Shows the devices of one package instance as a filterable list, with a usage line that reports
 * minutes used against daily and monthly limits and, for DA customers, an optional device-alerts
 * link. The list keeps a package filter and a name filter. Typing in the filter field updates a
 * shared name reference and refreshes the list, and the advanced dialog can add a feature filter.
 * Time limits are fetched on one shared background thread when refreshPage finds no positive
 * monthly limit, and label text is always applied on the event thread. Data events on the package
 * instance and refresh-state changes of the list feed back into the list and its busy indicator.
 */
package com.mc.device.access.views.device_selector;

import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.utils.DeviceFeatureFilter;
import com.mc.device.access.utils.DeviceNameFilter;
import com.mc.device.access.utils.DevicePackageFilter;
import com.mc.device.access.views.device.list.DeviceListPane;
import com.mc.device.access.views.device.list.ListRefreshListener;
import com.mc.device.access.views.dialogs.AdvancedDeviceFilterDialog;
import com.mc.netobjects.DeviceMCDs;
import com.mc.netobjects.UserAvailableTimeResponse;
import com.mc.obmodel.AccountType;
import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.MuserUsage;
import com.mc.obmodel.PackageInstance;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ContextMenuUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class DeviceSelectorPackagePage extends DeviceSelectorPage {

    private static final long serialVersionUID = 1L;

    private final PackageInstance 		m_packageInstance;
    private final DeviceAccessContext 	m_context;
    /**
     * Usage record of the current muser under this package, looked up once at construction; null
     * when the customer has no usage entry for this package or none for this muser.
     */
    private final MuserUsage 			m_usage;
    private final JLabel 				m_usageLabel;
    private final TinyBusyLabel			m_refreshingLabel;
    private final DeviceListPane 		m_deviceList;
    private final JButton 				m_advanceFilter;

	/**
	 * Limits in seconds as last fetched. A value of 0 means not fetched yet, which is what makes
	 * refreshPage fetch, and a negative value is shown as unlimited. Both are written on the
	 * executor thread and read when the label text is built.
	 */
	int maxMonthlyTimeSec = 0;
	int maxDailyTimeSec = 0;
    
    /**
     * Current text of the filter field. The name filter is given this reference itself, so a
     * filter change only has to set it and refresh the list instead of rebuilding the filters.
     */
    private final AtomicReference<String> m_filteredName = new AtomicReference<String>();
    
    /**
     * Shared by every page of this class. It runs a single named thread, so time fetches from all
     * pages run one at a time in the order they were submitted.
     */
    protected static ScheduledExecutorService s_timeUpdateExecutor;
   
    static {
        ThreadFactory threadFactory = new ThreadFactory() {
            public Thread newThread(Runnable r) {
                return new Thread(r, "package_time_getter");
            }
        };
        s_timeUpdateExecutor = Executors.newSingleThreadScheduledExecutor(threadFactory);
    }    
    
    /**
     * Throws IllegalArgumentException when either argument is null, before any field or component
     * is built.
     */
    DeviceSelectorPackagePage(PackageInstance packageInstance, DeviceAccessContext context) {
        
        if(packageInstance == null) {
            throw new IllegalArgumentException("No package instance specified");
        }
        
        if(context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        
        m_packageInstance = packageInstance;
        m_context         = context;
        // Must follow the two assignments above, because findUserUsage reads both the package
        // instance and the context.
        m_usage           = findUserUsage();
        
        m_advanceFilter = new JButton(new ImageIcon(UIDefines.IMG_DEVICE_ADVANCE_FILTER));
        m_advanceFilter.setFocusable(true);
        m_advanceFilter.setContentAreaFilled(false);
        m_advanceFilter.setFocusPainted(false);
        m_advanceFilter.setToolTipText("Advanced Device Filter");
        // Built once per page and reused on every click, so the same dialog instance is shown each
        // time.
        final AdvancedDeviceFilterDialog optionsDialog = new AdvancedDeviceFilterDialog("Advanced Device Filter", true, m_context);
        
      // The listener reads m_deviceList only when clicked, which happens after the constructor
      // below has assigned it.
      m_advanceFilter.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent arg0) {
                m_advanceFilter.setIcon(new ImageIcon(UIDefines.IMG_DEVICE_ADVANCE_FILTER));
                // Runs as a background task because waitUntilDisposeRequested blocks until the
                // dialog closes; on the event thread that wait would block the UI while the dialog
                // is open.
                m_context.getBackgroundTaskManager().executeTask("Advanced Device Filter", new Runnable() {
                    @Override
                    public void run() {
                        optionsDialog.showDialog();
                        try {
                            boolean okClicked = optionsDialog.waitUntilDisposeRequested();
                            // Only OK changes the filters. On cancel the previous set stays in
                            // place, including any feature filter chosen earlier.
                            if(okClicked){
                            	DeviceMCDs[] deviceMCDs = optionsDialog.getFilteredDeviceMCDs();
                    			// With no feature selection the list goes back to the package and
                    			// name filters alone, dropping any earlier feature filter.
                    			if(deviceMCDs != null){		
                    				m_deviceList.setFilters(new DevicePackageFilter(m_packageInstance), new DeviceNameFilter(m_filteredName), new DeviceFeatureFilter(deviceMCDs));
                    			} else {
                    				m_deviceList.setFilters(new DevicePackageFilter(m_packageInstance), new DeviceNameFilter(m_filteredName));
                    			}
                            }   
                        }  catch (InterruptedException e) {
                            e.printStackTrace();
                        } 
                    }
                });
            }
        });
        
        // Swaps the button icon for hover and pressed states, and back to the normal icon on
        // release or exit. The click itself is handled by the action listener above.
        m_advanceFilter.addMouseListener(new MouseListener() {
            
            @Override
            public void mouseReleased(MouseEvent arg0) {
                    m_advanceFilter.setIcon(new ImageIcon(UIDefines.IMG_DEVICE_ADVANCE_FILTER));
            }
            
            @Override
            public void mousePressed(MouseEvent arg0) {
                    m_advanceFilter.setIcon(new ImageIcon(UIDefines.IMG_DEVICE_ADVANCE_FILTER_ONCLICK));
            }
            
            @Override
            public void mouseExited(MouseEvent e) {
                    m_advanceFilter.setIcon(new ImageIcon(UIDefines.IMG_DEVICE_ADVANCE_FILTER));
            }
            
            @Override
            public void mouseEntered(MouseEvent e) {
                    m_advanceFilter.setIcon(new ImageIcon(UIDefines.IMG_DEVICE_ADVANCE_FILTER_ONHOVER));
            }
            
            public void mouseClicked(MouseEvent e) {
            }
    
    });

        
        m_refreshingLabel = new TinyBusyLabel();
        m_refreshingLabel.setVisible(false);
        m_refreshingLabel.setBusy(false);
        
        m_deviceList = new DeviceListPane(m_context);
        m_deviceList.removeBorder();            // remove "Device List" border from DeviceListPane
        m_deviceList.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
        // Starting filters: only devices of this package, narrowed by the name reference, which
        // holds null until the field is first edited.
        m_deviceList.setFilters(new DevicePackageFilter(m_packageInstance), new DeviceNameFilter(m_filteredName));
        // Default popup for device rows; setDevicePopupProvider can replace it later.
        m_deviceList.setDevicePopupProvider(new DevicePopupProvider() {
            
            @Override
            public JPopupMenu getPopupMenu(DeviceController device) {
                return buildPopupMenu(device);
            }
        });
        
        attachListRefreshListener();
        attachPackageInstanceListeners();
        
        final JLabel      filterLabel = new JLabel("Filter:");
        final JTextField  filterField = new JTextField("");
        filterField.setName("devicefilterfield_a30d9df9-7248-42bf-ba71-80808936ba81");
        
        filterField.setColumns(20);
        // Each document change passes the whole current text to handleFilterChange, which
        // refreshes the list.
        filterField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void documentChanged(DocumentEvent e) {
                handleFilterChange(filterField.getText());
            }
        });
        
        // One row holding the label, the growing text field, the busy indicator and the
        // advanced-filter button.
        ToolbarPanel filterPanel = new ToolbarPanel(new MigLayout("fillx", "5[]5[]7[]5[]5", "5[]5"));
        filterPanel.add(filterLabel, "shrinkx");
        filterPanel.add(filterField, "growx");
        filterPanel.add(m_refreshingLabel, "shrinkx");
        filterPanel.add(m_advanceFilter, "shrinkx");

        m_usageLabel = new JLabel();

        JPanel devicesPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]0[]0"));
        devicesPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        devicesPanel.add(filterPanel, "growx, wrap");
        devicesPanel.add(m_deviceList, "grow, wrap");
        
        // One centered column: device panel, usage label, then the optional alerts link.
        setLayout(new MigLayout("fill", "0[center]0", "0[]11[]7[]0"));
        ComponentUtils.makeWhite(this);
        

        add(devicesPanel, "grow, wrap");
        add(m_usageLabel, "wrap");

        // The alerts link appears only for DA customers whose account type does not set
        // no-device-alerts; when there is no account type, the link is shown.
        if (StaticCustomerModel.isDA()){

            boolean showDeviceAlert = true;
            if (m_context != null){
                AccountType customerAccountType = m_context.getDataAccess().getCustomer().getAccountType();
                if (customerAccountType != null)
                    showDeviceAlert = !customerAccountType.getNoDeviceAlerts();
            }
            if (showDeviceAlert == true){

                LinkLabel subscribeToLink = new LinkLabel("Device Alerts...");

                subscribeToLink.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        // Users with the MC super-user role get no dialog, so the click does
                        // nothing for them.
                        if (!StaticCustomerModel.isRoleMCSuperUser())
                            m_context.getMainFrame().getDialogCommon().questionPackageAlertDialog(m_context, m_packageInstance);
                    }
                });

                add(subscribeToLink, "wrap");
            }
        }
    }
    
    public int getPackageID() {
        return m_packageInstance.getID();
    }

    public void addDeviceSelectionListener(DeviceProvider.DeviceSelectionListener listener) {
        m_deviceList.addSelectionListener(listener);
    }

    public void removeDeviceSelectionListener(DeviceProvider.DeviceSelectionListener listener) {
        m_deviceList.removeSelectionListener(listener);
    }

    public void setDevicePopupProvider(DevicePopupProvider popupProvider) {
        m_deviceList.setDevicePopupProvider(popupProvider);
    }
    
    /**
     * Applies pushed usage figures only when they belong to this page's package; other IDs are
     * ignored. Only the user's daily and monthly values reach the label, and the customer figures
     * are not used here.
     */
    public void refreshPage(int packageInstanceID, int userDailyTimeSeconds, int customerDailyTimeSeconds, int userTimeMonthlySeconds, int customerTimeUsedSeconds) {
        if(packageInstanceID != m_packageInstance.getID()) {
            return;
        }
        
        // Monthly seconds go first and daily second, matching the parameter order of
        // updateUsageTime.
        updateUsageTime(userTimeMonthlySeconds, userDailyTimeSeconds);
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
        
        Runnable run = new Runnable() {
			@Override
			public void run() {
	            // Fetches only while no positive monthly limit is known. After a fetch that
	            // returns, say, 36000, later refreshes skip this. A null response leaves 0 and a
	            // negative limit keeps the condition true, so in both cases the next refresh
	            // fetches again.
	            if(maxMonthlyTimeSec <= 0)
	            {
	            	UserAvailableTimeResponse availableTime = m_context.getTimeManager().getAvailableTime(m_context.getDataAccess().getMuser().getID(), m_context.getDataAccess().getCustomer().getID(), m_packageInstance.getID());
	            	int secUsedThisMonth = 0;
	        		int secUsedToday = 0;
	            	// With no response the label still updates, showing 0 used against the limits
	            	// currently stored.
	            	if (availableTime != null) {
	            		maxMonthlyTimeSec = availableTime.getMonthlyTotalTimeAvailable();
	            		maxDailyTimeSec = availableTime.getDailyTotalTimeAvailable();
	            		secUsedThisMonth = availableTime.getMonthlyTimeUsed();
	            		secUsedToday = availableTime.getDailyTimeUsed();
	            	}
	                updateUsageTime(secUsedThisMonth, secUsedToday);
	            }
			}
		};
		
		// The fetch always goes to the shared executor, so the event thread never waits on it.
		if(!SwingUtilities.isEventDispatchThread()){
			s_timeUpdateExecutor.execute(run);
		}else{
			s_timeUpdateExecutor.execute(run);
		}    	
    }

    /**
     * Builds the label from the stored limits and the given used seconds, choosing one of four
     * texts: daily limit known or not, crossed with project-based quota or not. For example, 150 s
     * used today of 3600 and 1200 s this month of 36000 gives 2/60 daily and 20/600 monthly
     * minutes. It can be called from any thread.
     */
    public void updateUsageTime(final int secUsedThisMonth, final int secUsedToday) {
    	
    	// A negative monthly limit shows as the literal unlimited here, not as the message text
    	// getTimeDisplayStringInMinutes would give.
    	String strMaxMonthlyMin = (maxMonthlyTimeSec >= 0) ? getTimeDisplayStringInMinutes(maxMonthlyTimeSec) : "unlimited";
    	String strMinUsedThisMonth = getTimeDisplayStringInMinutes(secUsedThisMonth);
    	
    	String strMaxDailyMin = getTimeDisplayStringInMinutes(maxDailyTimeSec);
    	String strMinUsedToday = getTimeDisplayStringInMinutes(secUsedToday);
    	
        String text = null;
        
        // A negative daily limit drops both limits from the text and shows only the monthly
        // minutes used.
        if (maxDailyTimeSec >= 0) {
        	// Project-based accounts see only the monthly pair, without daily figures or the
        	// package name.
        	if(isProjectBasedQuota()) {
        		text = String.format("<html><p align=center>You have used %s/%s minutes of your time</p></html>", strMinUsedThisMonth, strMaxMonthlyMin);
        	} else {
        		text = String.format("<html><p align=center>You have used %s/%s daily <br>minutes and %s/%s monthly minutes of <br>%s</p></html>", strMinUsedToday, strMaxDailyMin, strMinUsedThisMonth, strMaxMonthlyMin, m_packageInstance.getName());	
        	}
        } 
        else {
        	if (isProjectBasedQuota()) {
        		text = String.format("<html><p align=center>You have used %s minutes of your time</p></html>", strMinUsedThisMonth);
        	} else {
        		text = String.format("<html><p align=center>You have used %s minutes of <br>%s</p></html>", strMinUsedThisMonth, m_packageInstance.getName());
        	}                                        
        }
        
        final String usageLabelText = text;
       
        // The label is set directly when already on the event thread; otherwise the update is
        // handed to it.
        if(!SwingUtilities.isEventDispatchThread()){
            UIThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    m_usageLabel.setText(usageLabelText);
                }
            });
        }
        else{
            m_usageLabel.setText(usageLabelText);
        }
    }

    /**
     * For example, package 42 gives Package_Page_42.
     */
    public String getPageID() {
        return "Package_Page_" + m_packageInstance.getID();
    }
    
    /**
     * The reference is set before the refresh so the refresh sees the new text.
     */
    protected void handleFilterChange(String newFilter) {
        m_filteredName.set(newFilter);
        m_deviceList.refresh();
    }

    /**
     * Searches the customer's usages for this package, then that usage's user records for the data
     * access muser's ID. The first match wins, and null means nothing matched.
     */
    protected MuserUsage findUserUsage() {
        
        for(CustomerUsage customerUsage : m_context.getDataAccess().getCustomer().getCustomerUsages()) {
            if(customerUsage.getPackageInstanceID() == m_packageInstance.getID()) {
                for(MuserUsage userUsage : customerUsage.getMuserUsages()) {
                    if(userUsage.getMuserID() == m_context.getDataAccess().getMuser().getID()) {
                        return userUsage;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns false when the account type is missing; otherwise it compares the name exactly, case
     * included.
     */
    protected boolean isProjectBasedQuota() {
		return m_context.getDataAccess().getCustomer().getAccountType() != null && "Project-Based".equals(m_context.getDataAccess().getCustomer().getAccountType().getName());
	}

    /**
     * Posts the change to the UI thread so the indicator is only touched there. The indicator is
     * visible and busy only while the list is refreshing.
     */
    private void handleNewRefreshState(final boolean isRefreshing) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override public void run() {
                m_refreshingLabel.setVisible(isRefreshing);
                m_refreshingLabel.setBusy(isRefreshing);
            }
        });
    }
    
    /**
     * Converts seconds to whole minutes by truncating, so 59 gives 0 and 119 gives 1. Negative
     * input yields the unlimited message instead.
     */
    private String getTimeDisplayStringInMinutes(int seconds) {
    	StringBuffer result = new StringBuffer();    	
    	
    	if(seconds < 0)
    	{
    		result.append(Messages.MSG_COMPONENT_UNLIMITED_2);
    	}
    	else
    	{
    		int minutes = seconds / 60;
    		if(minutes > 0)
    			result.append(minutes);
    }
        
        
        // Zero minutes append nothing above, so this makes 0 to 59 seconds print as 0 rather than
        // an empty string.
        if(result.toString().equals("")) result.append("0");
        

        return result.toString();
    }
    
    /**
     * Ties the busy indicator to the list's refresh state.
     */
    private void attachListRefreshListener() {
        m_deviceList.addListRefreshListener(new ListRefreshListener() {
            public void listRefreshStateChanged(boolean isRefreshing) {
                handleNewRefreshState(isRefreshing);
            }
        });
    }
    
    /**
     * Any add, delete or data-change event from the package instance refreshes the device list, so
     * changes to the package show without a manual reload.
     */
    private void attachPackageInstanceListeners() {
        
        m_packageInstance.addListener(new IDataAdded() {
            @Override
            public void eventObjectAdded(DataObject dataObject) {
                m_deviceList.refresh();
            }
        });
        
        m_packageInstance.addListener(new IDataInterest() {
            @Override
            public void eventObjectDeleted(DataObject dataObject) {
                m_deviceList.refresh();
            }
            
            @Override
            public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject) {
                m_deviceList.refresh();
            }
        });
    }
    

    /**
     * Builds the device's context menu for this package's ID and converts it to a popup. It is
     * used by the default provider set in the constructor.
     */
    protected JPopupMenu buildPopupMenu(DeviceController device) {
    	JMenu deviceMenu = device.buildContextMenu(m_packageInstance.getID());
        return ContextMenuUtils.toPopupMenu(deviceMenu);
    }
}
