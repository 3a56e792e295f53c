/*
 * Holds the parsed description of one state as final values set once by the constructor. The
 * getters return the stored references, so the parameter collection and device list are the same
 * objects the caller passed in.
 */
package com.mc.device.access.projectHelper;

import com.mc.api.script.ScriptParameter;
import com.mc.device.access.models.DeviceModel;

import java.util.ArrayList;
import java.util.Collection;

public class StateHelper {

	/**
	 * The list of device models that findDevices matched for this state.
	 */
	protected final ArrayList<DeviceModel> m_deviceModelMap;
	protected final Collection<ScriptParameter<?>> m_stateParameters;
	protected final String m_name;
	protected final String m_folder;
	
	public StateHelper(String name,Collection<ScriptParameter<?>> parameters,ArrayList<DeviceModel> deviceModelList, String folderName) {
		m_name=name;
		m_stateParameters=parameters;
		m_deviceModelMap=deviceModelList;
		m_folder=folderName;
	}
	public String getFolder() {
		return m_folder;
	}
	
	public String getName() {
		return m_name;
	}
	
	public Collection<ScriptParameter<?>> getStateParameters(){
		return m_stateParameters;
	}
	
	public ArrayList<DeviceModel> getDeviceModelMap() {
		return m_deviceModelMap;
	}
}
