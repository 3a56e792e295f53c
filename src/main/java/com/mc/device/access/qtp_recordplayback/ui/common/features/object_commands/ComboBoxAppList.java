package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.commands.service.AppListService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Editable combo box listing the device's apps. The editor text survives every reload of the list,
 * so a typed or previously chosen app is never lost.
 */
public class ComboBoxAppList extends JComboBox {

	private static final long serialVersionUID = 1L;
	/**
	 * Single placeholder item shown until an app list or an error replaces it.
	 */
	private static final Object[] loadingArray = new Object[]{"Loading"};
	private final ComboBoxAppList comboBox; 
	/**
	 * Once true, setError returns at once, so a later failed request leaves a loaded list in
	 * place.
	 */
	private boolean appListLoaded = false;
	private DeviceModel deviceModel;
	
	public ComboBoxAppList() {
		super(loadingArray);
		setEditable(true);
		comboBox = this;
		setChangeTextOnSelect();
	}
	
	/**
	 * Must be set before loading; otherwise loadApplicationListInternal only shows an error item.
	 */
	public void setDeviceModel(DeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}
	
	/**
	 * Set selected Application
	 * @param app - App string to select.
	 * 		This is the name string that should be shown to the user
	 */
	public synchronized void setSelectedApp(String app){
		getEditor().setItem(app);
	}

	/**
	 * Get Selected application
	 * @return App.computerReadableName, or the editor text if no App is selected
	 */
	public synchronized String getSelectedApp(){
		Object obj = getEditor().getItem();
		if(obj instanceof AppListService.App)
			return ((AppListService.App)obj).computerReadableName;
		return obj.toString();
	}
	/**
	 * Kick off populating with available applications. 
	 */
	public void continuallyLoadApplicationListForDevice() {
		
		//White lie, not doing "Continual", just gonna do it when the combo-box pops up.
		loadApplicationListInternal();
		
		// After the first load above, the list is requested again each time the popup opens or
		// closes.
		addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				loadApplicationListInternal();
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				loadApplicationListInternal();
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {

			}
		});
	}

	/**
	 * Requests the list of instrumentable applications from the device.
	 * 
	 * @param device - Device Interface to probe for list of apps.
	 */
	public void loadApplicationListForDevice(DeviceIF device){

		if(device == null) {
			Log.error("Device null while trying to load application list, not loading it");
			this.setError("Error: DeviceIF null, device not acquired?");
			return;
		}
		
		AppListService.getInstrumentableApplicationListCallback(device, new AppListService.ApplicationListCallback() {

			@Override
			public void onAppListRecievedFromDevice(final AppListService.App[] appList, final boolean result, final String errMsg) {
				// Combo box changes are posted to the Swing event thread, whichever thread
				// delivers the callback.
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						
						if(!result){
							setError("Error: " + errMsg);
						}else{
							// Item listeners are detached so clearing and refilling the model
							// fires no item events to them. They are re-added afterwards in their
							// original order.
							ItemListener[] iLisarray = comboBox.getItemListeners();
							for(ItemListener i: iLisarray){ //Remove listeners while we're loading our list
								comboBox.removeItemListener(i);
							}
							// The editor value is read before removeAllItems and re-added as the
							// first item, ahead of the apps.
							Object loggedApp = comboBox.editor.getItem(); //retrieve output box text in case we haven't finished loading apps
							comboBox.removeAllItems();
							comboBox.addItem(loggedApp); //re-add logged app to the list
							for(AppListService.App a : appList) {
								comboBox.addItem(a);
							}
							comboBox.editor.setItem(loggedApp); //Set editor back to the current app (if we previously had one set) 
							appListLoaded = true;
							for(ItemListener i: iLisarray){
								comboBox.addItemListener(i);
							}
									
						}
					}
				});							
			}
		});		
	}

	private void loadApplicationListInternal(){

		if(deviceModel != null) {
			loadApplicationListForDevice(deviceModel.getDeviceIF());
		}else{
			setError("Error:DeviceModel null, is device acquired?");
		}
	}
	
	private void setChangeTextOnSelect(){

		// On an action, the selected item is written back into the editor as a string. For an App
		// this is its computerReadableName. It is deferred with invokeLater so it runs after the
		// combo box has finished handling the action. Empty text is left as is.
		comboBox.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				Log.debug1("", "got combobox open or whatever action");
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						String sel = comboBox.getSelectedApp();
						if(sel.isEmpty())
							return;
						else{
							comboBox.setSelectedApp(comboBox.getSelectedApp());
						}
					}
				});
				Log.debug1("", "exiting actionPerformed");
			}
		});
	}

	/**
	 * Only acts before a list has loaded. It leaves two items, the current editor value and the
	 * error text, and keeps the editor unchanged.
	 */
	private synchronized void setError(String error){
		if(appListLoaded){
			return;
		}
		ItemListener[] iLisarray = comboBox.getItemListeners();
		for(ItemListener i: iLisarray){ //Remove listeners while we're loading our list
			comboBox.removeItemListener(i);
		}
		Object loggedApp = comboBox.editor.getItem(); //retrieve output box text in case we haven't finished loading apps
		comboBox.removeAllItems();
		comboBox.addItem(loggedApp); //re-add logged app to the list
		comboBox.addItem(error);
		comboBox.editor.setItem(loggedApp); //Set editor back to the current app (if we previously had one set) 
		
		for(ItemListener i: iLisarray){
			comboBox.addItemListener(i);
		}

	}

}
