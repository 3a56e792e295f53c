/*
 * Makes one library item's image the base image and then re-runs the comparison for every library
 * item. Every comparison is made against the base image, so all earlier match results are stale
 * after the change.
 */
package com.mc.device.access.features.captures.wait_image.actions;

import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.WaitImageLibraryItemController;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

public class MarkAsBaseImage extends BackgroundActionBase {

    private static final long serialVersionUID = 1L;
    private final AdvancedWaitImageSettingsController m_controller;
    private final WaitImageLibraryItemController m_item;

    public MarkAsBaseImage(AdvancedWaitImageSettingsController controller, WaitImageLibraryItemController item, Context context) {
        super("Make Base Image", context);
        m_item = item;
        m_controller = controller;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        m_controller.setBaseImage(m_item.getImage());
        // The controller-only constructor passes a null collection, so every child controller is
        // compared again, including the item that just became the base.
        new UpdateImageComparisons(m_controller, m_context).runInBackground();
    }
}
