/*
 * Base Swing panel that holds a command model of type T and a set of content-change listeners.
 * Outside code registers and removes listeners, the panel or its subclasses broadcast a new T
 * through fireContentChanged, and doCleanUp clears the listener support when the panel is
 * discarded.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.changes.ContentChangeListenersSupport;

import javax.swing.JPanel;

public abstract class QTPAbstractBasePanel<T extends QTPAbstractCommandModel> extends JPanel implements ComponentSupportsCleanup {

    /**
     * Stays null when the no-argument constructor is used, so a subclass built that way must
     * assign the model itself.
     */
    protected T m_commandModel = null;

    private final ContentChangeListenersSupport<T> m_listeners = new ContentChangeListenersSupport<T>();

    protected QTPAbstractBasePanel() {
    }
    
    public QTPAbstractBasePanel(T model) {
        m_commandModel = model;
    }

    public void addContentChangeListener(ContentChangeListener<T> listener) {
        m_listeners.addListener(listener);
    }

    public void removeContentChangeListener(ContentChangeListener<T> listener) {
        m_listeners.removeListener(listener);
    }

    public void fireContentChanged(T newContent) {
        m_listeners.fireContentChanged(newContent);
    }

    protected void clearContentListeners() {
        if (m_listeners != null) {
            m_listeners.clear();
        }
    }

    public void doCleanUp() {
        clearContentListeners();
    }

}
