/*
 * Lets the user switch the active billing code, either by picking one of the customer's existing
 * codes or by typing a new name. The constructor builds the controls, then fills the combo box
 * with the customer's codes sorted by name and preselects the user's last code. Save, or Enter
 * anywhere in the window, runs validateAndSave. It checks the input, refuses while any device is
 * locked, and asks for confirmation. Then, inside a data-access transaction, it creates or selects
 * the code on the user, rewrites the " - name" suffix of the main window title, and commits. A
 * null result closes the dialog, the cancel marker keeps it open silently, and any other string is
 * shown as an error.
 */
package com.mc.device.access.features.package_based_billing.dialogs;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Customer;
import com.mc.obmodel.CustomerBillingCode;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.studio.MainFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.color.ColorUtil;

/**
 * Swing dialog owned by the main frame; each Show Billing Codes action builds a fresh instance,
 * and every close path disposes it.
 */
public class ActivateBillingCodeDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    /**
     * Marker that validateAndSave returns when the user picks Cancel in the confirmation box; the
     * Save action compares it with equals and then neither closes the dialog nor shows an error.
     */
    private static final String cancelledOperation = "cancelledOperation";
    // Members
    private final MainFrame m_mainFrame;
    /**
     * Holds the String "None" at index 0, followed by CustomerBillingCode objects; validateAndSave
     * treats an index below 1 as clearing the billing code.
     */
    private JComboBox m_existingCodeCombo;
    /**
     * Shows the dimmed placeholder "New Billing Code" when empty and unfocused; validateAndSave
     * treats blank text or that placeholder, in any case, as no new name.
     */
    private JTextField m_newCodeTField;
    private JButton m_saveCodeButton;
    private JButton m_cancelButton;




    public ActivateBillingCodeDialog(MainFrame mainFrame)
    {
        super(mainFrame , "Set Billing Code");

        // Validate parameters
        if (mainFrame == null) {
            throw new IllegalArgumentException("No main frame specified");
        }

        // Intiailize data members
        m_mainFrame = mainFrame;

        // Escape, Cancel and the window close button all end in dispose, so no instance stays
        // alive after closing.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(324, 185);
        setResizable(false);
        setLocationRelativeTo(mainFrame);
        setTitle("Set Billing Code");

        // Must run before initializeData, because that method fills m_existingCodeCombo, which is
        // only created here.
        initalizeUI();
        initializeData();
    }




    private void initalizeUI()
    {
        // Two columns, a label then a growing control, with 18px outer margins, and four rows:
        // combo, "OR", text field, buttons.
        setLayout(new MigLayout("", "18px[]15px[grow]18px", "18px[]12px[]12px[]20px[]18px"));

        JLabel chooseExistingCodeLabel = new JLabel("Selet an Existing Billing Code");
        this.m_existingCodeCombo = new JComboBox();

        final Dimension preferredControlSize = new Dimension(130, 19);
        final Dimension preferredButtonSize = new Dimension(49, 23);

        this.m_existingCodeCombo.setPreferredSize(preferredControlSize);

        JLabel orLabel = new JLabel("OR");

        JLabel createNewCodeLabel = new JLabel("Add a New One");
        this.m_newCodeTField = new JTextField();
        this.m_newCodeTField.setPreferredSize(preferredControlSize);

        // Keeps the normal text color before dimming; the placeholder color is the same color at
        // brightness 0.6.
        final Color focusedColor = this.m_newCodeTField.getForeground();
        final Color outOfFocusColor = ColorUtil.setBrightness(this.m_newCodeTField.getForeground(), 0.6f);
        this.m_newCodeTField.setForeground(outOfFocusColor);
        this.m_newCodeTField.setText("New Billing Code");
        // Implements the placeholder by swapping text and color as focus moves in and out.
        this.m_newCodeTField.addFocusListener(new FocusListener()
        {
            @Override
            public void focusLost(final FocusEvent e)
            {
                // Real entries keep the normal color; blank text, or text equal to the placeholder
                // after trimming and ignoring case, is reset to the dimmed placeholder, so "  new
                // billing code " becomes the placeholder again.
                if (!StringUtils.isBlank(m_newCodeTField.getText())
                    && !"New Billing Code".equalsIgnoreCase(StringUtils.trim(m_newCodeTField.getText()))) {
                    m_newCodeTField.setForeground(focusedColor);
                    m_newCodeTField.setText(m_newCodeTField.getText());
                } else {
                    m_newCodeTField.setForeground(outOfFocusColor);
                    m_newCodeTField.setText("New Billing Code");
                }
            }
            @Override
            public void focusGained(final FocusEvent e)
            {
                // Clears only the placeholder or blank text on focus, so the user types into an
                // empty field while a real entry is left untouched.
                if (StringUtils.isBlank(m_newCodeTField.getText())
                    || "New Billing Code".equalsIgnoreCase(StringUtils.trim(m_newCodeTField.getText()))) {
                    m_newCodeTField.setForeground(focusedColor);
                    m_newCodeTField.setText("");
                }
            }
        });

        // Maps the validateAndSave result to closing, staying open, or an error box, as the
        // branches below show.
        this.m_saveCodeButton = new JButton(new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Validate billing code and save
                String status = validateAndSave();

                // If there is no problem, close this dialog
                if (status == null) {
                    // Close this dialog
                    dispose();
                } else if (!cancelledOperation.equals(status)) {
                    // Show error message
                    JOptionPane.showMessageDialog(ActivateBillingCodeDialog.this, status, "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        this.m_saveCodeButton.setText("Save");
        this.m_saveCodeButton.setMnemonic('S');
        this.m_saveCodeButton.setPreferredSize(preferredButtonSize);
        // Add action's shortcut to button
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0,  false), "ENTER");
        // Enter in any focused part of the window runs the Save action; index 0 is the
        // AbstractAction given to the JButton constructor, which Swing registers as the button's
        // first listener.
        this.getRootPane().getActionMap().put("ENTER", (Action) this.m_saveCodeButton.getActionListeners()[0]);

        this.m_cancelButton = new JButton(new AbstractAction() {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Close this dialog
                dispose();
            }
        });

        this.m_cancelButton.setText("Cancel");
        this.m_cancelButton.setMnemonic('C');
        this.m_cancelButton.setPreferredSize(preferredButtonSize);
        // Add action's shortcut to button
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,  false), "ESCAPE");
        // Escape is bound the same way to the Cancel button's action.
        this.getRootPane().getActionMap().put("ESCAPE", (Action) this.m_cancelButton.getActionListeners()[0]);

        // "OR" spans both columns, and the two buttons share one centered cell through "span,
        // split 2".
        this.add(chooseExistingCodeLabel, "align left");
        this.add(this.m_existingCodeCombo, "wrap");
        this.add(orLabel, "align left, span 2, wrap");
        this.add(createNewCodeLabel, "align left");
        this.add(this.m_newCodeTField, "wrap");
        this.add(this.m_saveCodeButton, "align center, span, split 2");
        this.add(this.m_cancelButton, "wrap");
    }



    private void initializeData()
    {
        // Add a "None" entry to the code combo box
        m_existingCodeCombo.removeAllItems();
        // Added first, so it is the default selection; this String is the entry meaning no billing
        // code.
        m_existingCodeCombo.addItem("None");

        // Get the customer's billing codes
        CustomerBillingCode[] customerBillingCodes = getAlphaSortedBillingCodes();

        // Matched against each code's ID to preselect it; when nothing matches, for example -1
        // after clearing, "None" stays selected.
        int lastBillingCodeWId = this.m_mainFrame.getDataAccess().getMuser().getLastCustomerBillingCodeWID();

        for (CustomerBillingCode customerBillingCode : customerBillingCodes) {
            m_existingCodeCombo.addItem(customerBillingCode);

            // Set the last selected billing code as the selected item as well.
            if (customerBillingCode.getID() == lastBillingCodeWId) {
                m_existingCodeCombo.setSelectedItem(customerBillingCode);
            }
        }
    }



    private CustomerBillingCode[] getAlphaSortedBillingCodes()
    {
        DataAccess dataAccess = m_mainFrame.getDataAccess();
        // Read fresh from the customer on each call; validateAndSave calls this again for its
        // duplicate check.
        CustomerBillingCode[] customerBillingCodes = dataAccess.getCustomer().getCustomerBillingCodes();

        // A null list becomes an empty array, so the callers' loops simply add or check nothing.
        customerBillingCodes = (customerBillingCodes == null ? new CustomerBillingCode[0] : customerBillingCodes);

        // Orders codes case-insensitively by name, with null entries last; for example "beta",
        // null, "Alpha" sorts as Alpha, beta, null.
        Arrays.sort(customerBillingCodes, new Comparator<CustomerBillingCode>() {
            @Override
            public int compare(CustomerBillingCode cbc1, CustomerBillingCode cbc2)
            {
                // We need to check null in this case since the compareTo method of an object does not allow null values
                if (cbc1 == cbc2 || cbc1 != null && cbc1.equals(cbc2)) {
                    return 0;
                } else if (cbc1 == null) {
                    // A null first entry sorts after any non-null one.
                    return 1;
                } else if (cbc2 == null) {
                    return -1;
                } else if (cbc1.getName() != null && cbc2.getName() != null) {
                    return String.CASE_INSENSITIVE_ORDER.compare(cbc1.getName(), cbc2.getName());
                } else {
                    // Used when either name is null; IDs 7 and 3 give 4, so the code with ID 3
                    // comes first.
                    return cbc1.getID() - cbc2.getID();
                }
            }
        });

        return customerBillingCodes;
    }




    /**
     * Validates the input and creates or selects the billing code.
     *
     * @return null on success, {@code cancelledOperation} if the user cancelled, otherwise an error message
     */
    private String validateAndSave()
    {
        // Suffix written into the main window title, " - " plus the code name, or empty when the
        // code is cleared.
        String billingCodeMarker = "";
        // Read the input and trim the leading and trailing spaces if any.
        String newBillingCodeName = StringUtils.trimToEmpty(m_newCodeTField.getText());

        // We will not allow the clearing of the billing code from here.
        if (newBillingCodeName.length() != 0 && !newBillingCodeName.equalsIgnoreCase("New Billing Code")) {
            // Trim the string
            newBillingCodeName = newBillingCodeName.trim();

            // Counts the trimmed name: 24 characters pass, 25 are rejected.
            if (newBillingCodeName.length() > 24) {
                return "Please choose a name less than 24 characters in length!";
            }

            // Check if there is already a billing code by the same name
            CustomerBillingCode[] customerBillingCodes = getAlphaSortedBillingCodes();
            // Comparison ignores case and the stored name's surrounding spaces, so "Alpha" clashes
            // with an existing " alpha ".
            for (CustomerBillingCode customerBillingCode : customerBillingCodes) {
                // The new name must be unique among the customer's billing codes
                if (customerBillingCode.getName() != null && customerBillingCode.getName().trim().equalsIgnoreCase(newBillingCodeName)) {
                    return "A billing code with the name already exists! Please choose another name.";
                }
            }

            // Check if one of your device has been acquired
            if (DeviceAccessContext.getDefaultContext() != null
                && DeviceAccessContext.getDefaultContext().getDeviceManager() != null
                && DeviceAccessContext.getDefaultContext().getDeviceManager().getAllDevices() != null) {
                // Any locked device blocks the change; a null context, device manager or device
                // list skips the check.
                for (DeviceModel deviceModel : DeviceAccessContext.getDefaultContext().getDeviceManager().getAllDevices()) {
                    if (deviceModel != null && deviceModel.isLocked()) {
                        return "You have one or more devices acquired. Please release the devices before switching the billing code!";
                    }
                }
            }

            // Confirm the name of the billing code
            int selectOption =
                JOptionPane.showConfirmDialog(ActivateBillingCodeDialog.this, "You have chosen to change your billing code. Are you sure you want to make the change?");
            // The confirm box offers Yes, No and Cancel; Cancel returns the marker, while No or
            // closing the box falls through to return null, so the dialog closes with nothing
            // changed.
            if (selectOption == JOptionPane.YES_OPTION) {
                // The transaction is begun inside the try, and commit is the last step, so any
                // exception on the way yields the generic message instead of a commit.
                try {
                    // all good to create the new billing code entry
                    DataAccess dataAccess = m_mainFrame.getDataAccess();
                    Muser user = dataAccess.getMuser();
                    Customer customer = dataAccess.getCustomer();
                    // Based on the customer to which the user belongs, a new billing code entry needs to be created.
                    dataAccess.beginTransaction("*** CREATE AND SELECT NEW CUSTOMER BILLING CODE ENTRY ***");
                    // Create and initialize the new billing entry
                    CustomerBillingCode newBillingCode = customer.newCustomerBillingCode();
                    newBillingCode.setCreatedByMuser(user);
                    newBillingCode.setCustomer(customer);
                    newBillingCode.setName(newBillingCodeName);
                    newBillingCode.setCreatedAt();
                    // The description combines the name, the creation time and the creating user's
                    // email.
                    newBillingCode.setDescription(newBillingCodeName + " - created at " + newBillingCode.getCreatedAtString() + " by " + user.getEmail());
                    newBillingCode.setCurrentUsageInSeconds(0);
                    // The title of the main window needs to be updated
                    billingCodeMarker = " - " + newBillingCodeName;
                    if (user.getLastCustomerBillingCode() != null) {
                        // Replaces the old " - name" suffix; with a title "X - Alpha" and new code
                        // Beta, the title becomes "X - Beta".
                        this.m_mainFrame.setTitle(this.m_mainFrame.getTitle().replace(" - " + user.getLastCustomerBillingCode().getName(), billingCodeMarker));
                    } else {
                        // With no previous code the title has no suffix yet, so the marker is
                        // appended.
                        this.m_mainFrame.setTitle(this.m_mainFrame.getTitle() + billingCodeMarker);
                    }
                    user.setLastCustomerBillingCode(newBillingCode);
                    dataAccess.commit();
                } catch (Exception e) {
                    // Shown in the error box by the Save action; the dialog stays open for another
                    // try.
                    return "An unknown error occurred during trying to create the new billing code! Please try again later.";
                }
            } else if (selectOption == JOptionPane.CANCEL_OPTION) {
                return cancelledOperation;
            }
        } else {
            // Check if one of your device has been acquired
            if (DeviceAccessContext.getDefaultContext() != null
                && DeviceAccessContext.getDefaultContext().getDeviceManager() != null
                && DeviceAccessContext.getDefaultContext().getDeviceManager().getAllDevices() != null) {
                for (DeviceModel deviceModel : DeviceAccessContext.getDefaultContext().getDeviceManager().getAllDevices()) {
                    if (deviceModel != null && deviceModel.isLocked()) {
                        return "You have one or more devices acquired. Please release the devices before switching the billing code!";
                    }
                }
            }

            // Confirm the change of the billing code
            int selectOption =
                JOptionPane.showConfirmDialog(ActivateBillingCodeDialog.this, "You have chosen to change your billing code. Are you sure you want to make the change?");
            if (selectOption == JOptionPane.YES_OPTION) {
                try {
                    // all good to select the chosen billing code entry
                    DataAccess dataAccess = m_mainFrame.getDataAccess();
                    Muser user = dataAccess.getMuser();
                    dataAccess.beginTransaction("*** SELECT THE CHOSEN CUSTOMER BILLING CODE ENTRY ***");
                    CustomerBillingCode lastBillingCode = user.getLastCustomerBillingCode();
                    // Index 0 ("None") and -1 (no selection) both clear the code; the stored -1
                    // matches no ID when initializeData preselects.
                    if (m_existingCodeCombo.getSelectedIndex() < 1) {
                        newBillingCodeName = "";
                        // An empty marker makes the title replace below strip the old " - name"
                        // suffix entirely.
                        billingCodeMarker = "";
                        user.setLastCustomerBillingCode(null);
                        user.setLastCustomerBillingCodeWID(-1);
                    } else {
                        // Items from index 1 on are always CustomerBillingCode objects, so the
                        // cast holds.
                        CustomerBillingCode selectedBillingCode = (CustomerBillingCode) m_existingCodeCombo.getSelectedItem();
                        newBillingCodeName = selectedBillingCode.getName();
                        billingCodeMarker = " - " + newBillingCodeName;
                        user.setLastCustomerBillingCode(selectedBillingCode);
                        user.setLastCustomerBillingCodeWID(selectedBillingCode.getID());
                    }
                    // The title of the main window needs to be updated
                    if (lastBillingCode != null) {
                        // Uses the code read before the change, because the user's last code has
                        // already been overwritten above.
                        this.m_mainFrame.setTitle(this.m_mainFrame.getTitle().replace(" - " + lastBillingCode.getName(), billingCodeMarker));
                    } else {
                        this.m_mainFrame.setTitle(this.m_mainFrame.getTitle() + billingCodeMarker);
                    }

                    dataAccess.commit();
                } catch (Exception e) {
                    return "An unknown error occurred during trying to create the new billing code! Please try again later.";
                }
            } else if (selectOption == JOptionPane.CANCEL_OPTION) {
                return cancelledOperation;
            }
        }

        // Reached after a committed change or when the user answered No, so the Save action closes
        // the dialog.
        return null;
    }
}
