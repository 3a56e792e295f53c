/*
 * Builds a heading strip: a 30-pixel-high panel with a read-only text field in its third column
 * that shows the heading text and an optional tooltip. Callers set the text and tooltip, then
 * place the panel returned by getOuterPanel or $$$getRootComponent$$$, which both return the same
 * panel.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class QTPPanelHeading {
    private JPanel m_outerPanel;
    private JTextField m_headingTextField;

    public QTPPanelHeading() {
        $$$setupUI$$$();
    }

    public void setHeadingLabelText(String headingText) {
        m_headingTextField.setText(headingText);
    }

    public void setToolTipText(String helpText) {
        // A null or empty help text leaves the previous tooltip in place; initially that is an
        // empty string.
        if ((helpText != null) && (helpText.length() > 0)) {
            m_headingTextField.setToolTipText(helpText);
        }
    }


    public JPanel getOuterPanel() {
        return m_outerPanel;
    }

    private void $$$setupUI$$$() {
        m_outerPanel = new JPanel();
        // A fixed 5-pixel column and a 4dlu gap come before the growing column that holds the
        // field.
        m_outerPanel.setLayout(new FormLayout("fill:5px:noGrow,left:4dlu:noGrow,fill:d:grow", "center:d:grow"));
        m_outerPanel.setBackground(UIManager.getColor("Panel.background"));
        m_outerPanel.setEnabled(false);
        // Minimum, preferred and maximum heights are all 30, so the strip never changes height.
        m_outerPanel.setMaximumSize(new Dimension(2000, 30));
        m_outerPanel.setMinimumSize(new Dimension(30, 30));
        m_outerPanel.setPreferredSize(new Dimension(100, 30));
        m_headingTextField = new JTextField();
        m_headingTextField.setEditable(false);
        // Keeps the field's font family and style but sets the size to 14.
        m_headingTextField.setFont(new Font(m_headingTextField.getFont().getName(),
                m_headingTextField.getFont().getStyle(), 14));
        m_headingTextField.setText("heading");
        m_headingTextField.setToolTipText("");
        CellConstraints cc = new CellConstraints();
        m_outerPanel.add(m_headingTextField, cc.xy(3, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
    }

    public JComponent $$$getRootComponent$$$() {
        return m_outerPanel;
    }
}
