/*
 * A toolbar button, labelled with the given text and showing a check icon, that works with the
 * shared QTPlaybackDebugFileHelper instance. On each click it hands the given property-change
 * listener to that helper. In edit mode the click then shows the helper; otherwise it calls
 * testRunCommand on it instead.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.playback;

import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.buttons.ToolbarButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

public class QTPAddPlaybackDebugFileHelperButton extends ToolbarButton
{

    private static final long serialVersionUID = 1L;

    public QTPAddPlaybackDebugFileHelperButton(
            final String debug, final boolean isEditMode, final PropertyChangeListener deviceTab)
    {
        super(ToolbarButton.ButtonAlign.CENTER);

        setText(debug);
        setIcon(CommonUIDefines.s_checkBlack16);
        addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(
                    final ActionEvent e)
            {
                QTPlaybackDebugFileHelper fh = QTPlaybackDebugFileHelper.getInstance();
                // The listener is set again on every click, so the shared helper acts for
                // whichever button was clicked last.
                fh.setDeviceTab(deviceTab);
                if (isEditMode)
                {
                    fh.setVisible(true);
                }
                else
                {
                    fh.testRunCommand();
                }
            }
        });
    }

}
