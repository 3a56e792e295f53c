/*
 * Builds a Swing panel where the user picks a recording mode, and writes that choice into a shared
 * UIScriptRecordingOptions object. A combo box offers three modes. Two of them swap a
 * two-radio-button sub-panel into a host panel, and the third empties the host. Every combo or
 * radio event ends in setRecordingMode, so getScriptRecordingMode reads the result from the
 * options object, not from the widgets. The constructor must create the widgets before it attaches
 * listeners, and it selects the first combo entry last to set the starting state.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mc.ui.framework.scripting_support.UIScriptRecordingOptions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class QTPRecordingModePanel {
    /**
     * These strings are both the combo entries and the values the combo listener compares against,
     * so changing one changes both the shown text and the branch it selects.
     */
    public static final String UI_BASED = "UI-Based";
    public static final String WEB_BASED = "Web-Based";
    public static final String OBJECT_BASED = "Object Based";

    private JPanel m_outerPanel;
    private JComboBox m_modeComboBox;
    private JRadioButton m_touchRadioButton;
    private JRadioButton m_EnterRadioButton;
    private JPanel m_uiBasedPanel;
    private JRadioButton m_automaticRadioButton;
    private JRadioButton m_expertRadioButton;
    private JPanel m_webBasedPanel;
    /**
     * Host for the mode-specific sub-panel: it holds m_uiBasedPanel, m_webBasedPanel or nothing,
     * and it is the only container the handlers add to or remove from.
     */
    private JPanel m_currentPanel;
    /**
     * Supplied by the caller and written directly by every handler here; the widgets themselves
     * are never read back for the mode except when switching sub-panels.
     */
    final UIScriptRecordingOptions m_scriptRecordingOptions;


    public QTPRecordingModePanel(UIScriptRecordingOptions scriptRecordingOptions) {
        // Must run first because it creates every widget the following lines add listeners to;
        // without it those fields are still null.
        $$$setupUI$$$();
        m_scriptRecordingOptions = scriptRecordingOptions;

        // Shows the UI-Based sub-panel at first, but the setSelectedIndex call at the end of the
        // constructor replaces this.
        setCurrentPanel(m_uiBasedPanel);

        m_modeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JComboBox cb = (JComboBox) e.getSource();
                String name = (String) cb.getSelectedItem();
                if (name.equals(QTPRecordingModePanel.WEB_BASED)) {
                    handleWebSelectedInComboBox();
                } else if (name.equals(QTPRecordingModePanel.UI_BASED)) {
                    handleTouchSelectedInComboBox();

                } else if (name.equals(OBJECT_BASED)) {
                    // Object Based has no sub-panel, so whatever sub-panel is shown is removed,
                    // and the mode is set without consulting any radio button.
                    if(m_currentPanel.getComponentCount() > 0) {
                        m_currentPanel.removeAll();
                    }

                    m_scriptRecordingOptions.setRecordingMode(UIScriptRecordingOptions.TouchRecordingMode.RECORD_OBJECT_MODE);
                }
                // Adding or removing children does not relayout the host, so validate and repaint
                // are needed for the switch to appear on screen.
                m_currentPanel.validate();
                m_currentPanel.repaint();

            }
        });

        // Each radio listener writes its mode at once; a button can only be clicked while its
        // sub-panel is shown, so the written mode matches the visible choice.
        m_touchRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setModeRecordEveryTouch();
            }
        });
        m_EnterRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setModeRecordTouchSequence();
            }
        });
        m_automaticRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setModeRecordAutomatic();
            }
        });
        m_expertRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setRecordModeExpert();
            }
        });

        // Index 0 is Object Based, given the model order in createUIComponents. JComboBox fires an
        // action event from this call even though that entry is already selected, so the listener
        // empties the host and the panel starts in RECORD_OBJECT_MODE.
        m_modeComboBox.setSelectedIndex(0);
    }

    /**
     * Removing m_webBasedPanel does nothing when it is not a child, and adding m_uiBasedPanel when
     * it already is one just moves it, so repeated selection never duplicates it. The mode is then
     * taken from the radio buttons, whose group keeps its state while hidden: if Enter was chosen
     * before switching away, coming back here sets RECORD_TOUCH_SEQUENCE_AUTOMATIC.
     */
    private void handleTouchSelectedInComboBox() {
        m_currentPanel.remove(m_webBasedPanel);
        setCurrentPanel(m_uiBasedPanel);
        if (m_touchRadioButton.isSelected()) {
            setModeRecordEveryTouch();
        } else {
            setModeRecordTouchSequence();

        }
    }

    private void setModeRecordTouchSequence() {
        m_scriptRecordingOptions.setRecordingMode(UIScriptRecordingOptions.TouchRecordingMode.RECORD_TOUCH_SEQUENCE_AUTOMATIC);
    }

    private void setModeRecordEveryTouch() {
        m_scriptRecordingOptions.setRecordingMode(UIScriptRecordingOptions.TouchRecordingMode.RECORD_EVERY_TOUCH_AUTOMATIC);
    }

    /**
     * Mirror of handleTouchSelectedInComboBox for the web sub-panel: Automatic selected gives
     * RECORD_WEB_MODE_AUTOMATIC, otherwise RECORD_WEB_MODE_EXPERT.
     */
    private void handleWebSelectedInComboBox() {
        m_currentPanel.remove(m_uiBasedPanel);
        setCurrentPanel(m_webBasedPanel);
        if (m_automaticRadioButton.isSelected()) {
            setModeRecordAutomatic();
        } else {
            setRecordModeExpert();
        }
    }

    private void setRecordModeExpert() {
        m_scriptRecordingOptions.setRecordingMode(UIScriptRecordingOptions.TouchRecordingMode.RECORD_WEB_MODE_EXPERT);
    }

    private void setModeRecordAutomatic() {
        m_scriptRecordingOptions.setRecordingMode(UIScriptRecordingOptions.TouchRecordingMode.RECORD_WEB_MODE_AUTOMATIC);
    }

    /**
     * Used for both sub-panels despite the parameter name; it validates but does not repaint, and
     * leaves the repaint to the combo listener.
     */
    private void setCurrentPanel(JPanel uiBasedPanel) {
        m_currentPanel.add(uiBasedPanel);
        m_currentPanel.validate();
    }

    public JPanel getOuterPanel() {
        return m_outerPanel;
    }

    public UIScriptRecordingOptions.TouchRecordingMode getScriptRecordingMode() {
        return m_scriptRecordingOptions.getRecordingMode();
    }


    /**
     * Creates the combo and both sub-panels before $$$setupUI$$$ lays out the outer panel, and the
     * order of addElement calls decides which entry is index 0. Each ButtonGroup makes its pair of
     * radio buttons exclusive. Touch and Automatic are already selected when added, so each group
     * starts with that button chosen.
     */
    private void createUIComponents() {
        m_modeComboBox = new JComboBox();
        DefaultComboBoxModel modeComboBoxModel = new DefaultComboBoxModel();
        modeComboBoxModel.addElement(OBJECT_BASED);
        modeComboBoxModel.addElement(UI_BASED);
        modeComboBoxModel.addElement(WEB_BASED);

        m_modeComboBox.setModel(modeComboBoxModel);
        createUIBasedPanel();
        createWebBasedPanel();

        ButtonGroup uiBasedbuttonGroup = new ButtonGroup();
        uiBasedbuttonGroup.add(m_EnterRadioButton);
        uiBasedbuttonGroup.add(m_touchRadioButton);

        ButtonGroup webBasedbuttonGroup = new ButtonGroup();
        webBasedbuttonGroup.add(m_expertRadioButton);
        webBasedbuttonGroup.add(m_automaticRadioButton);
    }

    protected void createWebBasedPanel() {
        m_webBasedPanel = new JPanel();
        m_webBasedPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        m_webBasedPanel.setMinimumSize(new Dimension(150, 40));
        m_automaticRadioButton = new JRadioButton();
        m_automaticRadioButton.setSelected(true);
        m_automaticRadioButton.setText("Automatic");
        m_webBasedPanel.add(m_automaticRadioButton);

        m_expertRadioButton = new JRadioButton();
        m_expertRadioButton.setText("Expert");
        m_webBasedPanel.add(m_expertRadioButton);

    }

    private void createUIBasedPanel() {
        m_uiBasedPanel = new JPanel();
        m_uiBasedPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        m_uiBasedPanel.setMinimumSize(new Dimension(150, 40));
        m_touchRadioButton = new JRadioButton();
        m_touchRadioButton.setSelected(true);
        m_touchRadioButton.setText("Touch");

        m_uiBasedPanel.add(m_touchRadioButton);
        m_EnterRadioButton = new JRadioButton();
        m_EnterRadioButton.setText("Enter");
        m_uiBasedPanel.add(m_EnterRadioButton);
    }

    public JComboBox getModeComboBox() {
        return m_modeComboBox;
    }

    public JRadioButton getAutomaticRadioButton() {
        return m_automaticRadioButton;
    }

    public JRadioButton getExpertRadioButton() {
        return m_expertRadioButton;
    }

    private void $$$setupUI$$$() {
        createUIComponents();
        m_outerPanel = new JPanel();
        // Two columns and seven rows: column 1 and row 1 stay empty as margins, and the even rows
        // are 4dlu gaps. The label, combo and host sit in column 2 at rows 3, 5 and 7, with row 7
        // fixed at 34 pixels.
        m_outerPanel.setLayout(new FormLayout("fill:max(d;4px):noGrow,fill:177px:noGrow", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:34px:noGrow"));
        m_outerPanel.setBackground(new Color(-1));
        CellConstraints cc = new CellConstraints();
        m_outerPanel.add(m_modeComboBox, cc.xy(2, 5));
        m_currentPanel = new JPanel();
        m_currentPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        m_currentPanel.setOpaque(false);
        m_currentPanel.setPreferredSize(new Dimension(100, 40));
        m_outerPanel.add(m_currentPanel, cc.xy(2, 7));
        final JLabel label1 = new JLabel();
        label1.setFont(new Font(label1.getFont().getName(), Font.BOLD, label1.getFont().getSize()));
        label1.setText("Recording Mode:");
        m_outerPanel.add(label1, cc.xy(2, 3));
    }

    public JComponent $$$getRootComponent$$$() {
        return m_outerPanel;
    }

}
