/*
 * Describes a named action: its start and end states, script parameters, device models, action
 * path and folder path. All values are fixed in the constructor and read back through getters.
 * toString joins the folder path and the name into a display path.
 */
package com.mc.device.access.projectHelper;

import com.mc.api.script.ScriptParameter;
import com.mc.device.access.models.DeviceModel;

import java.util.ArrayList;
import java.util.Collection;

public class ActionHelper {

    protected final String m_name;

    protected final String m_startState;

    protected final String m_endState;

    /**
     * Holds the exact list passed as deviceModelList, not a copy, so changes made through the
     * getter or by the caller show up here.
     */
    protected final ArrayList<DeviceModel> m_deviceModelMap;

    protected final Collection<ScriptParameter<?>> m_actionParameters;

    protected final String m_folderPath;

    protected final String m_actionPath;


    public ActionHelper(final String name, final String startState, final String endState, final Collection<ScriptParameter<?>> parameters, final ArrayList<DeviceModel> deviceModelList, final String actionPath, final String folderPath) {
        m_name = name;
        m_startState = startState;
        m_endState = endState;
        m_actionParameters = parameters;
        m_deviceModelMap = deviceModelList;
        m_actionPath = actionPath;
        m_folderPath = folderPath;
    }

    public ArrayList<DeviceModel> getDeviceModelMap() {
        return m_deviceModelMap;
    }

    public Collection<ScriptParameter<?>> getActionParameters() {
        return m_actionParameters;
    }

    public String getName() {
        return m_name;
    }

    public String getStartState() {
        return m_startState;
    }

    public String getEndState() {
        return m_endState;
    }

    public String getFolderPath() {
        return m_folderPath;
    }

    public String getActionPath() {
        return m_actionPath;
    }

    @Override
    public String toString() {
        String str;

        // Adds a "/" only when the folder does not already end with one. Folder "a/b" with name
        // "x" gives "a/b/x", folder "a/b/" also gives "a/b/x", and a null or empty folder gives
        // just "x".
        if ((m_folderPath != null) && (m_folderPath.length() > 0)) {
            str = m_folderPath;
            if (!str.endsWith("/")) {
                str += "/";
            }
            str += m_name;
        } else {
            str = m_name;
        }
        return str;
    }
}
