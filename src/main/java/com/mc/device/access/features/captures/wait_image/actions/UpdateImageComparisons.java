/*
 * Recompares library images against the settings controller's base image and stores each item's
 * match flag and difference mask. It can target one item, a given collection, or, when the
 * collection is null, every child controller read at execution time. All items are flagged busy
 * before any comparison starts, and each is cleared as soon as its own comparison ends.
 */
package com.mc.device.access.features.captures.wait_image.actions;

import com.mc.common.util.image.ImageCompareService;
import com.mc.common.util.image.ImageCompareService.Comparison;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.WaitImageLibraryItemController;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;

public class UpdateImageComparisons extends BackgroundActionBase {

    private static final long serialVersionUID = 1L;
    /**
     * Null means compare all of the controller's current children, resolved in execute and not at
     * construction.
     */
    private final Collection<WaitImageLibraryItemController> m_items;
    private final AdvancedWaitImageSettingsController m_controller;

    public UpdateImageComparisons(AdvancedWaitImageSettingsController controller, Context context) {
        this((Collection<WaitImageLibraryItemController>) null, controller, context);
    }

    public UpdateImageComparisons(WaitImageLibraryItemController item, AdvancedWaitImageSettingsController controller, Context context) {
        this(Arrays.asList(item), controller, context);
    }

    public UpdateImageComparisons(Collection<WaitImageLibraryItemController> items, AdvancedWaitImageSettingsController controller, Context context) {
        super("Match Images", context);
        // The controller supplies the base image and every threshold, so no comparison can run
        // without it.
        if (controller == null) {
            throw new IllegalArgumentException("No controller specified");
        }
        m_items = items;
        m_controller = controller;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        try {
            Collection<WaitImageLibraryItemController> items = (m_items != null) ? m_items : m_controller.getChildControllers();
            // Disabled while running so the action cannot be started again until the finally block
            // re-enables it.
            setEnabled(false);
            // First mark all that they started busy
            for (WaitImageLibraryItemController item : items) {
                item.setBusy(true);
            }
            
            // Then perform comparisons
            for (WaitImageLibraryItemController item : items) {
                // Each comparison has its own try so that one failing item is reported and the
                // rest are still compared.
                try {
                    performComparison(item);
                } catch (Exception ex) {
                    m_context.reportException("Can't update image matches", ex);
                } finally {
                    // Cleared in finally, so a failed item is not left marked busy.
                    item.setBusy(false);
                }
            }
        } catch (Exception ex) {
            m_context.reportException("Can't update image matches", ex);
        } finally {
            setEnabled(true);
        }
        // Runs after the action is re-enabled and also after a caught failure, so group labels
        // reflect whatever results were stored.
        m_controller.refreshGroupLabels();
    }

    private void performComparison(WaitImageLibraryItemController item) {
        // A new service is made for each item; nothing from one comparison carries over to the
        // next.
        ImageCompareService service = new ImageCompareService();
        Comparison comparison = service.new Comparison(m_controller.getBaseImage(), item.getImage());
        // Reads the match area, fixed-position flag and color, pixel and area thresholds from the
        // controller at call time, so changed settings take effect on the next run.
        comparison.compare(m_controller.getMatchArea(), m_controller.getIsFixedPosition(), m_controller.getColorThreshold(), 
                           m_controller.getPixelThreshold(), m_controller.getAreaThreshold());
        // The mask is stored next to the match flag so that both come from the same comparison.
        item.setMatched(comparison.isMatched());
        item.setImageMask(comparison.getMask());
    }
}
