/*
 * Restores the comparison thresholds to fixed defaults and re-runs the comparison for every
 * library item. Every match result depends on these thresholds, so earlier results would be stale.
 */
package com.mc.device.access.features.captures.wait_image.actions;

import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

public class ResetSettingsToDefault extends BackgroundActionBase {

    private static final long serialVersionUID = 1L;
    private final AdvancedWaitImageSettingsController m_controller;

    public ResetSettingsToDefault(AdvancedWaitImageSettingsController controller, Context context) {
        super("Reset to Defaults", context);
        m_controller = controller;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        // Defaults are area 100, pixel 100 and color 70; changing them here changes what "Reset to
        // Defaults" means.
        m_controller.setAreaThreshold(100);
        m_controller.setPixelThreshold(100);
        m_controller.setColorThreshold(70);
        new UpdateImageComparisons(m_controller, m_context).runInBackground();
    }

}
