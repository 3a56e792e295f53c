/*
 * Adds an image already held in memory to one match-type group of the wait-image library and
 * starts its comparison against the base image in the background. A null image makes the action a
 * no-op.
 */
package com.mc.device.access.features.captures.wait_image.actions;

import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController.MatchType;
import com.mc.device.access.features.captures.wait_image.WaitImageLibraryItemController;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.actions.BackgroundActionBase;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

public class ImportImageFromImage extends BackgroundActionBase {

    private static final long serialVersionUID = 1L;
    /**
     * Captured at construction, so every run of this action adds the same image.
     */
    private final BufferedImage m_image;
    private final AdvancedWaitImageSettingsController m_controller;
    private final MatchType m_destination;
    
    public ImportImageFromImage(BufferedImage image, AdvancedWaitImageSettingsController controller, MatchType destination, Context context) {
        super("", context);
        m_image = image;
        m_controller = controller;
        m_destination = destination;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        if (m_image != null) {
            // A null library item marks the image as new rather than one already stored in the
            // library.
            WaitImageLibraryItemController item = new WaitImageLibraryItemController(m_image, null, m_destination,  (DAStudioContext) m_context);
            m_controller.addLibraryItem(item);
            new UpdateImageComparisons(item, m_controller, m_context).runInBackground();
        }
    }

}
