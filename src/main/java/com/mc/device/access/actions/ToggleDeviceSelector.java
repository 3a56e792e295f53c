/*
 * Shows or hides the device selector of a DeviceAccessEditor, with a label naming the direction.
 * When no flag is given, it inverts whether the selector was shown at construction. execute hands
 * the actual change to the UI thread through UIThreadUtils.
 */
package com.mc.device.access.actions;

import com.mc.device.access.views.DeviceAccessEditor;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;

public class ToggleDeviceSelector extends BackgroundActionBase {

    private static final long serialVersionUID = 1L;

    private final boolean m_showSelector;
    private final DeviceAccessEditor m_editor;

    public ToggleDeviceSelector(DeviceAccessEditor editor) {
        this(!isSelectorShown(editor), editor);
    }

    public ToggleDeviceSelector(boolean showSelector, DeviceAccessEditor editor) {
        super(createName(showSelector), editor.getContext());
        m_showSelector = showSelector;
        m_editor = editor;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        // The editor is changed only inside this Runnable on the UI thread, not on the thread that
        // runs execute.
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_editor.toggleDeviceSelector(m_showSelector);
            }
        });
    }

    private static boolean isSelectorShown(DeviceAccessEditor editor) {
        return editor.isDeviceSelectorShown();
    }

    private static String createName(boolean showSelector) {
        return showSelector ? "Show Device Selector" : "Hide Device Selector";
    }
}
