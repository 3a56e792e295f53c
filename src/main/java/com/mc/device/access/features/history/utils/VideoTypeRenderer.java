/*
 * Renders each VideoHelper.VideoType entry in a Swing list as a readable format label, passing the
 * label to the default renderer so selection and focus styling stay unchanged.
 */
package com.mc.device.access.features.history.utils;

import com.mc.api.device.helper.VideoHelper;
import com.mc.common.resource.Messages;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class VideoTypeRenderer extends  DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, 
            boolean isSelected, boolean cellHasFocus) {

        // Any value other than the four handled types, including null, is shown with this fallback
        // label.
        String showName = Messages.MSG_COMPONENT_UNKNOWN_2;

        // Identity comparison works because enum constants are singletons.
        if (value == VideoHelper.VideoType.AVI) {
            showName = "Uncompressed (.avi)";
        }
        else if (value == VideoHelper.VideoType.FLV) {
            showName = "Flash (.flv)";
        }
        else if (value == VideoHelper.VideoType.MOV) {
            showName = "Quicktime (.mov)";
        }
        else if (value == VideoHelper.VideoType.MPEG) {
            showName = "MPEG 4 (.mp4)";
        }
        return super.getListCellRendererComponent(list, showName, index, isSelected, cellHasFocus);
    }

}
