/*
 * Switches one library image between the "should match" and "should not match" groups. It does
 * this by building a replacement item controller with the opposite match type, swapping it into
 * the settings controller, and re-running its comparison in the background.
 */
package com.mc.device.access.features.captures.wait_image.actions;

import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController.MatchType;
import com.mc.device.access.features.captures.wait_image.WaitImageLibraryItemController;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;

public class ChangeMatchType extends BackgroundActionBase {

    private static final long serialVersionUID = 1L;
    private final AdvancedWaitImageSettingsController m_controller;
    private final WaitImageLibraryItemController m_item;

    public ChangeMatchType(AdvancedWaitImageSettingsController controller, WaitImageLibraryItemController item,
                           DAStudioContext context) {
        super(createTitle(item), context);
        m_controller = controller;
        m_item = item;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        // The existing item is not changed; a new controller shares its image and library item but
        // carries the flipped type.
        MatchType newMatchType = (m_item.getMatchType() == MatchType.SHOULD_MATCH) ? MatchType.SHOULD_NOT_MATCH : MatchType.SHOULD_MATCH;
        WaitImageLibraryItemController newItem = new WaitImageLibraryItemController(m_item.getImage(), m_item.getWaitImageLibraryItem(),
                newMatchType, (DAStudioContext) m_context);
        // Removing before adding keeps the old and new controllers from sitting in the library
        // together.
        m_controller.removeLibraryItem(m_item);
        m_controller.addLibraryItem(newItem);
        new UpdateImageComparisons(newItem, m_controller, m_context).runInBackground();
    }

    private static String createTitle(WaitImageLibraryItemController item) {
        // The label names the type the item will switch to, not its current one, so a SHOULD_MATCH
        // item shows "Should Not Match"; it is fixed at construction.
        return (item.getMatchType() == MatchType.SHOULD_MATCH) ? "Should Not Match" : "Should Match";
    }
}
