/*
 * Renders each ApplicationType in a Swing list as a readable label. It keeps the default cell's
 * colours and focus look and replaces only the text, using the same labels that
 * ApplicationPresentationUtils uses in its HTML.
 */
package com.mc.device.access.features.applications.utils;

import com.mc.common.ApplicationType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Default renderer for the <code>ApplicationType</code>
 * list.
 *
 */
public class ApplicationTypeRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // The superclass sets selection colours, font and border and fills in the value's
        // toString. The branches below then overwrite only the text.
        JLabel result =
            (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if(value == ApplicationType.J2ME) {
            result.setText("J2ME");
        }
        else if(value == ApplicationType.BLACKBERRY_J2ME) {
            result.setText("Blackberry J2ME");
        }
        else if(value == ApplicationType.BREW) {
            result.setText("Brew");
        }
        else if(value == ApplicationType.IPHONE) {
            result.setText("iPhone");
        }
        else if(value == ApplicationType.ANDROID_APK) {
            result.setText("Android APK");
        }
        else if(value == ApplicationType.WINPHONE7) {
            result.setText("Windows Phone 7");
        }
        else if(value == ApplicationType.BREWMP) {
        	result.setText("BREW MP");
        }
        else if(value == ApplicationType.UNKNOWN) {
            result.setText("Other");
        }
        else if(value == ApplicationType.WINPHONE8) {
        	result.setText("Windows Phone 8");
        }
        else {
            // A null value or any unlisted type throws, so a list model must hold only the types
            // mapped above.
            throw new IllegalArgumentException("Unknown application type: " + value);
        }

        return result;
    }
}
