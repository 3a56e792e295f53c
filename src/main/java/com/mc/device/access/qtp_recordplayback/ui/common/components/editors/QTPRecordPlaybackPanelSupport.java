/*
 * Adapts the edit-content change support to String content, storing the device provider, editor
 * and task manager it is given. createEditorPanel ignores its content and read-only flag and
 * returns a new blank panel on each call.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.components.editors;

import com.mc.device.access.DeviceProvider;
import com.mc.ui.framework.BackgroundTaskManager;
import com.mc.ui.framework.changes.EditContentChangeSupport;
import com.mc.ui.framework.components.editors.EditorBase;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

public class QTPRecordPlaybackPanelSupport  extends EditContentChangeSupport<String> {
    private DeviceProvider deviceProvider;
    private EditorBase<String> editorBase;
    private BackgroundTaskManager taskManager;

    /**
     * Protected, so instances come from subclasses or this package; the base class receives the
     * main panel and the task manager.
     */
    protected QTPRecordPlaybackPanelSupport(Container mainPanel,
            DeviceProvider deviceProvider,
            EditorBase<String> editorBase,
            BackgroundTaskManager taskManager) {
        super(mainPanel, taskManager);
        this.deviceProvider = deviceProvider;
        this.editorBase = editorBase;
        this.taskManager = taskManager;
    }

    @Override
    protected Component createEditorPanel(String newContent, boolean isReadOnly) {
        return new JPanel();
    }


}
