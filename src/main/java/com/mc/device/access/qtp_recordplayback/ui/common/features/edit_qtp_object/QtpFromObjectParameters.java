/*
 * Carries the inputs for building an edit helper: the device number, object ID, data node and
 * device tab listener, all fixed at construction, plus an object name map that can be replaced.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object;

import com.mc.common.DataNode;

import java.beans.PropertyChangeListener;
import java.util.HashMap;

public class QtpFromObjectParameters {

    private final int m_mcdid;
    private final String m_objectID;
    private final DataNode m_dataNode;
    private final PropertyChangeListener m_deviceTab;

    public HashMap<String, String> getObjectNameMap() {
        return objectNameMap;
    }

    /**
     * Stores the caller's map itself, not a copy, so later changes the caller makes to it show
     * through.
     */
    public void setObjectNameMap(HashMap<String, String> objectNameMap) {
        this.objectNameMap = objectNameMap;
    }

    /**
     * Starts as an empty map, so the base factory has a map to pass on unless a caller sets null.
     */
    private HashMap<String, String> objectNameMap = new HashMap<String, String>();

    public QtpFromObjectParameters(int mcdid, String objectID, DataNode dataNode, PropertyChangeListener deviceTab) {
        m_mcdid = mcdid;
        m_objectID = objectID;
        m_dataNode = dataNode;
        m_deviceTab = deviceTab;
    }

    public int getMcdid() {
        return m_mcdid;
    }

    public String getObjectID() {
        return m_objectID;
    }

    public DataNode getDataNode() {
        return m_dataNode;
    }

    public PropertyChangeListener getDeviceTab() {
        return m_deviceTab;
    }



}
