/*
 * Base for turning a command into a DataNode and back. Subclasses implement only the forms that
 * take writeID; the shorter overloads pass false.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;

public abstract class QTPCommandHelper {
    public abstract DataNode toDataNode( boolean writeID );
    public abstract DataNode toDataNode( DataNode rv , boolean writeID);
    public DataNode toDataNode() {
        return toDataNode(false);
    }
    public DataNode toDataNode( DataNode rv ) {
        return toDataNode(rv, false);
    }
    public abstract void fromDataNode( DataNode node , boolean writeID);
    public void fromDataNode( DataNode node ) {
        fromDataNode(node, false);
    }
    public abstract String[] getVisisbleFields();
}
