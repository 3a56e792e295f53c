package com.mc.device.access.features.applications.views;

import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.text_inputs.LimitedTextField;
import com.mc.ui.framework.utils.UIThreadUtils;

import javax.swing.JFrame;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SMSApplicationLinkDialog extends AskConfirmationDialog {

    private static final long serialVersionUID = 1L;
    private final JTextField  m_urlField;

    public SMSApplicationLinkDialog(JFrame parent) {
        super("Download from existing URL...", parent);
        setModal(true);
        setCaptionMessage("Enter application URL:");
        setCaptionIcon(DeviceAccessUIDefines.s_questionIcon32);
        m_okButton.setText("Download");
        m_urlField = new LimitedTextField(160);
        // If the user edits nothing, getSelectedURL returns this prefix unchanged.
        m_urlField.setText("http://");
        m_urlField.requestFocus();
        m_content.setLayout(new MigLayout("fill", "0[left]0", "0[]0"));
        m_content.add(m_urlField, "gap 10, gaptop 3, grow");
    }

    public String getSelectedURL() {
        return m_urlField.getText();
    }

    @Override
    public void showDialog() {
        // Sizing, focus and visibility all happen inside the UI-thread task. OK is made the
        // default button, so Enter triggers Download.
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                pack();
                centerInScreen();
                m_urlField.requestFocus();
                getRootPane().setDefaultButton(m_okButton);
                setVisible(true);
            }
        });
    }
}
