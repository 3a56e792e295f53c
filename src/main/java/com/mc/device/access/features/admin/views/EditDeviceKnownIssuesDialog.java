/*
 * Lets a user mark a device as fully operational or as having issues, with an issue description
 * and a ghost flag, on top of the EditInstanceDialog base. The constructor puts two grouped radio
 * buttons and an issues panel into the inherited content panel. Each radio click calls
 * updateIssuesPanelState, which enables the panel only while "has issues" is selected. Callers
 * fill the form with setKnownIssuesSpec and may add an info line through setLastUpdatedMessage.
 * They read the result back as a new KnownIssuesSpec from getSelectedKnownIssues.
 */
package com.mc.device.access.features.admin.views;

import com.mc.common.resource.Messages;
import com.mc.common.util.DateUtils;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.text_inputs.HTMLTextArea;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

/**
 * A simple dialog suitable for displaying an "Edit known issues" window.
 */
public class EditDeviceKnownIssuesDialog extends EditInstanceDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Context passed to each RegularMessage that setLastUpdatedMessage creates.
     */
    private final DAStudioContext m_context;

    private final JRadioButton m_noIssuesButton;
    private final JRadioButton m_hasIssuesButton;
    private final HTMLTextArea m_issueDescription;
    private final JCheckBox m_shouldGhost;

    /**
     * Holds the description label, the text area and the ghost checkbox, so all three can be
     * enabled or disabled as one unit.
     */
    private final JPanel m_issuesPanel;

    public EditDeviceKnownIssuesDialog(String deviceName, DAStudioContext context) {
        // The title is built twice: once for the base constructor here, and again for setCaption
        // further down.
        super(createTitle(deviceName));
        m_context = context;

        final JLabel deviceState = new JLabel("Device state:");
        ComponentUtils.makeBold(deviceState);

        m_noIssuesButton = new JRadioButton("Device is fully operational");
        // The dialog starts in the "no issues" state, so the issues panel stays disabled until a
        // spec or the user selects the other button.
        m_noIssuesButton.setSelected(true);
        m_noIssuesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateIssuesPanelState();
            }
        });

        m_hasIssuesButton = new JRadioButton("Device has issues");
        m_hasIssuesButton.setSelected(false);
        m_hasIssuesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateIssuesPanelState();
            }
        });
        // The group makes the two buttons exclusive; because one starts selected, exactly one
        // stays selected after any click.
        final ButtonGroup group = new ButtonGroup();
        group.add(m_noIssuesButton);
        group.add(m_hasIssuesButton);

        final JLabel issueDescription = new JLabel("Issue description:");
        m_issueDescription = new HTMLTextArea();
        m_issueDescription.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        m_shouldGhost = new JCheckBox("Ghost device");

        // Zero side insets keep the panel's contents aligned with the indent given to it in the
        // content panel; the rows are separated by 5 and 7 pixels.
        m_issuesPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]7[]0"));
        m_issuesPanel.add(issueDescription, "wrap");
        m_issuesPanel.add(m_issueDescription, "hmin 200, wmin 350, wrap");
        m_issuesPanel.add(m_shouldGhost, "spanx 2");

        // Clears whatever the base dialog placed in its content panel before this layout is
        // installed.
        m_contentPanel.removeAll();
        m_contentPanel.setLayout(new MigLayout("fillx", "11[]11", "11[]7[]7[]11"));
        m_contentPanel.add(deviceState, "wrap");
        m_contentPanel.add(m_noIssuesButton, "gap 18, wrap");
        m_contentPanel.add(m_hasIssuesButton, "gap 18, wrap");
        // The issues panel is indented 36 pixels, further than the radio buttons' 18, so it sits
        // under the choices.
        m_contentPanel.add(m_issuesPanel, "gap 36, wrap");

        m_okButton.setText(Messages.MSG_COMPONENT_SAVE);
        m_okButton.setToolTipText("Save changes to device known issues");

        setCaption(createTitle(deviceName));
        setResizable(true);

        // Brings the panel's enabled state in line with the initial selection.
        updateIssuesPanelState();
    }

    /**
     * Formats the date with DateUtils and adds an info message. When who equals "unknown user",
     * the name is left out, which gives "Known issues were last updated <date>". pack() then
     * resizes the dialog to fit the added message.
     */
    public void setLastUpdatedMessage(String who, Date when) {
        final String updateDate = DateUtils.getDate(when);
        final String messageString;
        if ("unknown user".equals(who)) {
            messageString = NLS.bind("Known issues were last updated {0}", updateDate);
        } else {
            // Index {1} is the date and {0} the user, which matches the order of the arguments to
            // NLS.bind.
            messageString = NLS.bind("Known issues were last updated {1} by {0}", who, updateDate);
        }
        addMessage(new RegularMessage(messageString, RegularMessage.Type.INFO, m_context));
        pack();
    }

    /**
     * The checkbox and text are filled even when hasIssues is false; updateIssuesPanelState then
     * leaves them visible but disabled.
     */
    public void setKnownIssuesSpec(KnownIssuesSpec knownIssues) {
        m_shouldGhost.setSelected(knownIssues.isGhosted());
        m_issueDescription.setText(knownIssues.getIssueDescription());
        m_noIssuesButton.setSelected(!knownIssues.hasIssues());
        m_hasIssuesButton.setSelected(knownIssues.hasIssues());
        updateIssuesPanelState();
    }

    /**
     * The description and ghost flag are returned as they appear even when "no issues" is
     * selected, so callers must check hasIssues to know whether they apply.
     */
    public KnownIssuesSpec getSelectedKnownIssues() {
        return new KnownIssuesSpec(m_hasIssuesButton.isSelected(), m_shouldGhost.isSelected(),
                m_issueDescription.getText());
    }

    private static String createTitle(String deviceName) {
        return NLS.bind("{0}'s known issues", deviceName);
    }

    /**
     * Called after every selection change and at the end of construction; it enables m_issuesPanel
     * only while the "has issues" button is selected.
     */
    private void updateIssuesPanelState() {
        ComponentUtils.setEnabled(m_issuesPanel, m_hasIssuesButton.isSelected());
    }

    /**
     * A known issues spec contains all information about known issues of a particular device.
     */
    public static class KnownIssuesSpec {

        /**
         * Value object holding the three settings; getSelectedKnownIssues creates one and
         * setKnownIssuesSpec reads one.
         */
        private final boolean m_hasIssues;
        private final boolean m_isGhosted;
        private final String m_issueDescription;

        public KnownIssuesSpec(boolean hasIssues, boolean isGhosted, String issueDescription) {
            m_hasIssues = hasIssues;
            m_isGhosted = isGhosted;
            m_issueDescription = issueDescription;
        }

        public boolean hasIssues() {
            return m_hasIssues;
        }

        public boolean isGhosted() {
            return m_isGhosted;
        }

        public String getIssueDescription() {
            return m_issueDescription;
        }
    }
}
