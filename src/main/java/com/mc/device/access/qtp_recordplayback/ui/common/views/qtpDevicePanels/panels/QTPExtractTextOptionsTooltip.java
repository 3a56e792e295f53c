/*
 * Wait-text options tooltip for extract text that overrides the failed-threshold hook to add
 * nothing, so those fields never appear; everything else is inherited.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.ui.framework.Context;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class QTPExtractTextOptionsTooltip extends QTPWaitTextOptionsTooltip
{

    public QTPExtractTextOptionsTooltip(QTPHelperWaitTextPanel parentEditor, Context context)
    {
        super(parentEditor, context);
    }

    @Override
    protected void addFailedThresholdFieldsToPanel(JLabel failedThresholdLabel, JPanel viewExtractedPanel)
    {
        // do nothing.
    }
}
