package com.mc.device.access.features.package_based_billing.actions;

import com.mc.device.access.features.package_based_billing.dialogs.ActivateBillingCodeDialog;
import com.mc.studio.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the dialog for choosing or creating a billing code.
 */
public class ShowBillingCodesAction extends AbstractAction
{
    /**
     * Opens a fresh billing-code dialog each time it fires, so the dialog always reloads the
     * customer's current codes and the user's last selection.
     */
    private static final long serialVersionUID = 1L;
    // Members
    private final MainFrame m_mainFrame;




    /**
     * Creates a new Show Billing Codes action associated with the specified MainFrame.
     *
     * @param mainFrame The MainFrame associated with this action; must not be null.
     */
    public ShowBillingCodesAction(MainFrame mainFrame)
    {
        super("Billing Codes...");

        // Validate parameters
        if (mainFrame == null) {
            // The frame becomes the dialog's owner and supplies data access, so it must be set.
            throw new IllegalArgumentException("No main frame specified");
        }

        // Initialize
        m_mainFrame = mainFrame;
    }




    @Override
    public void actionPerformed(ActionEvent event)
    {
        ActivateBillingCodeDialog dlgBillingCode =
            new ActivateBillingCodeDialog(m_mainFrame);
                dlgBillingCode.setVisible(true);
    }
}
