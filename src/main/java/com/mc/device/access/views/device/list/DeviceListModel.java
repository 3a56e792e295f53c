/*
 * Keeps a JList of device controllers in step with the filters, device state and package
 * membership, and tracks which controllers are selected. A refresh runs as a queued background
 * task: it maps each package instance to its device IDs, keeps the non-hidden devices that pass
 * every filter, sorts them and hands the list to the UI thread. Two atomic flags collapse
 * overlapping refresh requests into at most one follow-up run. The selection model's listener
 * copies the JList selection into m_selectedDevices before notifying selection listeners, and
 * refresh listeners are told when a refresh starts and ends.
 */
package com.mc.device.access.views.device.list;

import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.DeviceControllerComparator;
import com.mc.device.access.utils.DeviceStateListenerAdapter;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.PackageInstance;
import com.mc.obmodel.PackageInstanceDevice;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DeviceListModel {
	static final int DEVICE_CHUNK_SIZE = 500;

	final private DeviceAccessContext m_context;

	/**
	 * This starts empty, so until a filter is set every device passes both isIncluded overloads.
	 */
	private Collection<? extends DeviceFilter> m_filters = Collections.emptySet();
	final private ListenerSupport<ListSelectionListener> m_selectListeners = new ListenerSupport<ListSelectionListener>("select listeners");
	final private ListenerSupport<ListRefreshListener> m_refreshListeners = new ListenerSupport<ListRefreshListener>("refresh listeners");
	final private JList m_list;
	final private DefaultListSelectionModel m_listSelectionModel;
	final private Comparator<DeviceController> m_deviceComparator;
	/**
	 * This is true from the moment a refresh task is queued until it finishes;
	 * m_isRefreshScheduled records that another request arrived during that time.
	 */
	private AtomicBoolean m_isRefreshing = new AtomicBoolean(false);
	private AtomicBoolean m_isRefreshScheduled = new AtomicBoolean(false);
	/**
	 * This holds the last list pushed into the JList, which populateList compares against to skip
	 * updates that change nothing; it is null until the first populate.
	 */
	private Collection<DeviceController> m_includedDevices = null;

	/**
	 * This is a HashSet, so it has no list order; handleSelectionEvent rebuilds it.
	 */
	private Collection<DeviceController> m_selectedDevices = new HashSet<DeviceController>();

	DeviceListModel(final JList deviceList, final DeviceAccessContext context) {
		assert deviceList != null;
		assert context != null;

		m_context = context;
		m_list = deviceList;
		m_listSelectionModel = createSelectionModel();
		m_deviceComparator = new DeviceControllerComparator();

		// Installing this model sends every selection change through handleSelectionEvent.
		deviceList.setSelectionModel(m_listSelectionModel);

		this.attachToDeviceState();
		this.attachToPackages();
	}

	public void addListSelectionListener(final ListSelectionListener listener) {
		m_selectListeners.addListener(listener);
	}

	public void addListRefreshListener(final ListRefreshListener listener) {
		m_refreshListeners.addListener(listener);
	}

	public DeviceController getElementAt(final int index) {
		// This locks the same monitor that handleSelectionEvent holds while it scans the list
		// model.
		synchronized (m_list) {
			return (DeviceController) m_list.getModel().getElementAt(index);
		}
	}

	public void setFilter(final DeviceFilter filter) {
		if(filter == null)
			throw new IllegalArgumentException("No filter specified");

		setFilters(Arrays.asList(filter));
	}

	public void setFilters(final Collection<? extends DeviceFilter> filters)
	{
		if(filters == null)
			throw new IllegalArgumentException("No filters specified");

		m_filters = filters;

		// Every filter change starts a refresh; an empty collection shows all non-hidden devices.
		refreshDevices();
	}

	public Collection<DeviceModel> getSelectedDevices() {
		// The result follows HashSet iteration order, not the order of rows in the list.
		final Collection<DeviceModel> result = new ArrayList<DeviceModel>(m_selectedDevices.size());

		for (final DeviceController controller : m_selectedDevices)
			result.add(controller.getModel());

		return result;
	}

	public Collection<DeviceController> getSelectedDeviceControllers() {
		return CollectionUtils.copySyncronous(m_selectedDevices);
	}

	/**
	 * This uses the single-argument isIncluded and does not skip hidden devices, unlike the
	 * refresh task; the set collapses duplicate models.
	 */
	public Collection<DeviceModel> getAvailableDevices() {
		final Set<DeviceModel> result = new HashSet<DeviceModel>();

		for (final DeviceController device : m_context.getDevices())
			if(isIncluded(device.getModel()))
				result.add(device.getModel());

		return result;
	}

	/**
	 * Every filter must accept the device; deviceMap gives each package instance's device IDs.
	 */
	boolean isIncluded(DeviceModel device, HashMap<PackageInstance, ArrayList<Integer>> deviceMap)
	{
		for(final DeviceFilter filter : m_filters)
			if(!filter.isDeviceIncludedInPackage(device, deviceMap))
				return false;

		return true;
	}

	boolean isIncluded(final DeviceModel device)
	{	
		for(final DeviceFilter filter : m_filters)
			if(!filter.isIncluded(device))
				return false;
		
		return true;
	}

	void refreshDevices()
	{
		// Only the caller that flips the flag from false to true starts a task; listeners hear
		// that a refresh began before the task is queued.
		if (m_isRefreshing.compareAndSet(false, true))
		{
			fireListRefreshState(true);
			m_context.getBackgroundTaskManager().executeQueuedTask("refresh device list", new Runnable() {
				public void run()
				{
					try
					{
						final List<DeviceController> includedDevices = new ArrayList<DeviceController>();
						// The selection is captured before the list is replaced so the same device
						// can be reselected afterwards; during an adjusting selection nothing is
						// restored.
						final Object oldSelectedDevice = !m_list.getSelectionModel().getValueIsAdjusting() ? m_list.getSelectedValue() : null;
						PackageInstance[] packageInstances = (PackageInstance[]) m_context.getDataAccess().getTrackingObjects(PackageInstance.class);
						
						// The map is built once per refresh and shared by every filter call for
						// every device.
						HashMap<PackageInstance, ArrayList<Integer>> deviceMap = new HashMap<PackageInstance, ArrayList<Integer>>();
						
						for(int i = 0; i < packageInstances.length; i++)
						{ 
							ArrayList<Integer> deviceList = new ArrayList<Integer>();
							deviceMap.put(packageInstances[i], deviceList);
							
							PackageInstanceDevice[] devices = packageInstances[i].getPackageInstanceDevices();
							
							for(int ii = 0; ii < devices.length; ii++)
							{
								deviceList.add(devices[ii].getDeviceID());
							}
						}

						for (final DeviceController device : m_context.getDevices())
						{
							if((!device.getModel().isHidden()) && (isIncluded(device.getModel(), deviceMap)))
								includedDevices.add(device);
						}
						
						// If the comparator throws, the error is logged and the devices keep their
						// collected order, so the refresh still completes.
						try
						{
							Collections.sort(includedDevices, m_deviceComparator);
						}
						catch (Exception e)
						{
							Log.error(e);
						}

						// The list is changed on the UI thread, and the old selection is restored
						// only after the new data is in place; passing true scrolls to it.
						UIThreadUtils.runInUIThread(new Runnable() {
							public void run() {
								populateList(includedDevices);
								m_list.setSelectedValue(oldSelectedDevice, true);
							}
						});
					}
					finally
					{
						// Clearing the flag in finally lets later refreshes start even if building
						// the list failed.
						m_isRefreshing.set(false);
						fireListRefreshState(false);
					}

					// A request that arrived during this run starts exactly one new refresh;
					// compareAndSet makes sure only one path claims it.
					if(m_isRefreshScheduled.compareAndSet(true, false))
						refreshDevices();
				}
			});
		}
		else
		{
			//already refreshing, but we were asked again to refresh
			//schedule a refresh as soon as the current one is done.  This ensures that all updates
			//will complete.  A race condition could occur where a refresh is processing
			//but by the time it finishes, new data is available.  This ensures that
			//a refresh will occur with the new data.
			m_isRefreshScheduled.set(true);
			// This handles the case where the running task cleared m_isRefreshing and checked the
			// scheduled flag just before it was set here; without this re-check that request would
			// be dropped.
			if(!m_isRefreshing.get() && m_isRefreshScheduled.compareAndSet(true, false))
				refreshDevices();
		}
	}

	private DefaultListSelectionModel createSelectionModel() {
		final DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		selectionModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent e) {
				handleSelectionEvent(selectionModel, e);
			}
		});

		return selectionModel;
	}

	private void handleSelectionEvent(final DefaultListSelectionModel selectionModel, final ListSelectionEvent e)
	{
		// While the selection is empty or still adjusting, the previous set is kept unless the
		// selection is empty; listeners are notified either way.
		if (selectionModel.isSelectionEmpty() || selectionModel.getValueIsAdjusting())
		{
			if(m_listSelectionModel.isSelectionEmpty())
				m_selectedDevices.clear();
		}
		else
		{
			// The set is rebuilt by scanning every index; with rows 0 and 2 of 3 selected, it
			// holds the controllers at 0 and 2.
			m_selectedDevices.clear();
			
			synchronized (m_list)
			{ 
				for (int i = 0; i < m_list.getModel().getSize(); i++)
				{
					if (m_listSelectionModel.isSelectedIndex(i))
					{
						final DeviceController selectedDevice = (DeviceController) m_list.getModel().getElementAt(i);
						m_selectedDevices.add(selectedDevice);
					}
				}
			}
		}

		fireSelectionEvent(e);
	}

	private void fireSelectionEvent(final ListSelectionEvent e)
	{
		m_selectListeners.fire(new ListenerSupport.FireOp<ListSelectionListener>() {
			public void fire(final ListSelectionListener listener) {
				listener.valueChanged(e);
			}
		});
	}

	private void fireListRefreshState(final boolean isRefreshing)
	{
		m_refreshListeners.fire(new ListenerSupport.FireOp<ListRefreshListener>() {
			public void fire(final ListRefreshListener listener)
			{
				listener.listRefreshStateChanged(isRefreshing);
			}
		});
	}


	private void populateList(List<DeviceController> includedDevices)
	{
		//don't refresh list for no reason.  This helps maintain the scroll position.
		final Object[] newDevices = includedDevices != null ? includedDevices.toArray() : null;
		final Object[] oldDevices = m_includedDevices != null ? m_includedDevices.toArray() : null;
		// Arrays.equals compares elements in order, so [A,B] against [A,B] skips the update, while
		// [B,A] counts as a change.
		if(!Arrays.equals(newDevices, oldDevices))
		{
			m_list.setListData(newDevices);
			m_includedDevices = includedDevices;
		}		
	}

	private void attachToPackages()
	{
		// Only the packages returned when this model is constructed get a listener.
		final List<PackageInstance> packages = m_context.getDeviceManager().getPackages();

		//when PackageInstanceDevices are added, update the list
		for(final PackageInstance packageInstance : packages)
		{
			packageInstance.addListener(new IDataAdded() {
				public void eventObjectAdded(final DataObject dataObject) {
					if(dataObject instanceof PackageInstanceDevice)
					{
						final int deviceID = ((PackageInstanceDevice) dataObject).getDeviceID();
						final DeviceModel device = m_context.getDeviceManager().getDeviceForID(deviceID);

						// The ID may map to no device; refreshIfIncluded ignores null.
						refreshIfIncluded(device);
					}
				}
			});
		}
	}

	private void attachToDeviceState() {
		m_context.getDeviceManager().addDeviceStateListener(new DeviceStateListenerAdapter() {
			@Override
			public void deviceDescriptorLoaded(DeviceModel device) {
				refreshIfIncluded(device);
			}

			@Override
			public void deviceHidden(final DeviceModel device) {
				// This refreshes whatever the filters say, because the refresh task's isHidden
				// check is what drops the device from the list.
				refreshDevices();
			}

			@Override
			public void deviceUpdated(final DeviceModel device) {
				refreshIfIncluded(device);
			}
		});
	}

	private void refreshIfIncluded(final DeviceModel device)
	{
		if(device == null)
			return;

		// Only the filter check is used, so a device that fails the filters starts no refresh.
		if(isIncluded(device))
			refreshDevices();
	}

}
