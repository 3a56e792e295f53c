/*
 * Removes a single item controller from the wait-image library. No comparisons are re-run, since
 * each item's match result depends only on its own image, the base image and the controller's
 * settings.
 */
package com.mc.device.access.features.captures.wait_image.actions;

import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.WaitImageLibraryItemController;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

public class RemoveImageFromLibrary extends BackgroundActionBase {

    private static final long serialVersionUID = 1L;
    private final AdvancedWaitImageSettingsController m_controller;
    private final WaitImageLibraryItemController m_item;

    public RemoveImageFromLibrary(AdvancedWaitImageSettingsController controller, WaitImageLibraryItemController item, Context context) {
        super("Remove From Library", context);
        m_item = item;
        m_controller = controller;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        m_controller.removeLibraryItem(m_item);
    }
}
