/*
 * Callback that tells listeners which command model changed, the kind of change, and an
 * accompanying object.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

public interface QTPCommandChangeListener {
    public enum ChangeType {SAVE, NAME, METADATA,STRUCTURE,REMOVED,ADDED};
    
    public void commandChanged( QTPAbstractCommandModel model, ChangeType type, Object obj );
}
