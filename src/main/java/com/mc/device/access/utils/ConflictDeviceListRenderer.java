package com.mc.device.access.utils;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.deprecated.VerticalLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.HorizontalLayout;

/**
 * <p>
 * This class represents a list item showing a conflicting device, with
 * options to retain or release it.
 * </p>
 */
public class ConflictDeviceListRenderer extends JPanel
{

    /* -------------------------------------------------
     * Class members
     * ------------------------------------------------- */
    /**
     * Device's user usage id
     */
    private int m_userUsageId = 0;

    /**
     * Device's customer usage id
     */
    private int m_customerUsageId = 0;

    /**
     * Device's customer package instance id
     */
    private int m_customerPackageInstanceId = 0;

    /**
     * Device access context
     */
    private DeviceAccessContext m_context = null;

    /**
     * Indicates whether the device is suggested to be retained or released.
     */
    private boolean isRetainDevice = true;

    /**
     * Device model of the device shown by this list item
     */
    private DeviceModel m_deviceModel = null;

    /**
     * This contains the device display name, and the radio buttons used to
     * retain or release the device.
     */
    private JPanel m_deviceInfo = null;

    /**
     * Indicates whether the device is selected to be released.
     */
    private JRadioButton m_releaseDevice = null;

    /**
     * Indicates whether the device is selected to be retained.
     */
    private JRadioButton m_retainDevice = null;

    /**
     * The displayed device name of the device
     */
    private JLabel m_deviceName = null;

    /**
     * The button group for the retain/release device.
     */
    private ButtonGroup m_buttonGroup = null;

    /**
     * The font used for displaying text on this control.
     */
    private static final Font s_FONT = new Font("Verdana", Font.BOLD, 15);

    /**
     * context and deviceModel must be non-null because init() uses both. The three ids are stored
     * as given and are only read back through the getters.
     */
    public ConflictDeviceListRenderer(DeviceAccessContext context,
                                      DeviceModel deviceModel,
                                      int userUsageId,
                                      int customerUsageId,
                                      int customerPackageInstanceId)
    {
        m_context = context;
        m_userUsageId = userUsageId;
        m_customerUsageId = customerUsageId;
        m_customerPackageInstanceId = customerPackageInstanceId;
        m_deviceModel = deviceModel;
        // init() runs last because it reads m_context and m_deviceModel, which must already be
        // assigned.
        init();
    }

    /**
     * Initializes the list item that shows a devices display name and
     * its icon.
     */
    private void init()
    {
        // The main panel contains the JLabel for the icon of the device and
        // the sub panel containing the device display name and the
        // retain/release options.

        // Create a HorizontalLayout for the main panel.
        this.setLayout(new HorizontalLayout());
        // Ensure that the main panel is not transparent.
        this.setOpaque(true);

        // Add a blank strut in to provide a small indent in the main panel.
        this.add(Box.createHorizontalStrut(5));
        // The device controller contains the image icon for a device.
        // Create a centered label containing this icon.
        JLabel deviceIconLabel = new JLabel(m_context.retreiveController(m_deviceModel).getDeviceIcon(),
                                            SwingConstants.CENTER);
        // Fixed label size of 64 by 64 pixels.
        deviceIconLabel.setSize(64, 64);
        // Add the image label to the main panel.
        this.add(deviceIconLabel);
        // Add a blank strut to separate the icon from the next component.
        this.add(Box.createHorizontalStrut(10));

        // Create the sub panel for the device information
        m_deviceInfo = new JPanel();
        // Create a vertical layout for the sub panel.  From top to bottom,
        // the layout will consist of:
        // 1) The device display name
        // 2) The radio button group for the retain/release options
        m_deviceInfo.setLayout(new VerticalLayout(5, 3, 0));

        // Label for the devices display name.
        m_deviceName = new JLabel(m_deviceModel.getDeviceName());
        // Set size of 250 pixels by 20 pixels.
        m_deviceName.setSize(250, 20);
        // Set its font size, type and weight.
        m_deviceName.setFont(s_FONT);
        // Add the device name to the sub panel.
        m_deviceInfo.add(m_deviceName);

        // Create the radio button group.
        // This guarantees that only one of the radio buttons can be selected.
        m_buttonGroup = new ButtonGroup();

        // Create radio button for the retain device option.
        // This should be checked by default, as the default is for the
        // first user to retain the device.
        m_retainDevice = new JRadioButton(Messages.MSG_COMPONENT_RETAIN);
        // Make the radio button transparent.
        m_retainDevice.setOpaque(false);
        // Set the event handler for the retain device option.
        m_retainDevice.addActionListener(new ActionListener()
        {
            /**
             * Marks the isRetainDevice flag to true.
             *
             * @param e  Detailed information about the action event.
             */
            public void actionPerformed(ActionEvent e)
            {
                // This listener runs only when the user clicks. The field's initial value of true
                // stands in for the default selection.
                isRetainDevice = true;
            }
        });

        // Create radio button for the release device option.
        m_releaseDevice = new JRadioButton(Messages.MSG_COMPONENT_RELEASE);
        // Make the radio button transparent.
        m_releaseDevice.setOpaque(false);
        // Set the event handler for the release device option.
        m_releaseDevice.addActionListener(new ActionListener()
        {
            /**
             * Marks the isRetainDevice flag to false.
             *
             * @param e Detailed information about the action event.
             */
            public void actionPerformed(ActionEvent e)
            {
                // After this runs, isRetainDevice stays false until the retain button is clicked
                // again.
                isRetainDevice = false;
            }
        });

        // Add the two radio buttons to the group.
        m_buttonGroup.add(m_releaseDevice);
        // setSelected(true) below does not notify action listeners, so isRetainDevice relies on
        // its initializer being true to match the selected button.
        m_buttonGroup.add(m_retainDevice);
        // Default option is selection of the retain device option.
        m_retainDevice.setSelected(true);

        // Add the two radio buttons to the sub panel.
        m_deviceInfo.add(m_retainDevice);
        // The panel shows retain above release. The order in which the buttons joined the group
        // does not affect the layout.
        m_deviceInfo.add(m_releaseDevice);

        // Set the sub panel's font to the label font.
        m_deviceInfo.setFont(s_FONT);
        // Ensure that the sub panel is not transparent.
        m_deviceInfo.setOpaque(true);
        // Set the size of the sub panel.
        m_deviceInfo.setPreferredSize(new Dimension(180, 80));
        // Add the sub panel to the main panel.
        this.add(m_deviceInfo);
        // Keep the main panel's preferred width and take the height of the
        // sub panel.
        this.setPreferredSize(new Dimension((int)this.getPreferredSize().getWidth(),
                (int)m_deviceInfo.getPreferredSize().getHeight()));

    }

    /**
     * The accessor to the isRetainDevice flag.
     *
     * @return true if the device is selected to be retained;
     *         false otherwise.
     */
    public boolean isRetainDevice()
    {
        // Returns true until the user picks release, and reflects the last button clicked.
        return isRetainDevice;
    }

    /**
     * The accessor to the device model for this list item.
     *
     * @return the current device model.
     */
    public DeviceModel getDeviceModel()
    {
        return m_deviceModel;
    }

    /**
     * The mutator for the device model for this list item.
     *
     * @param model  The device model for this list item.
     */
    public void setDeviceModel(DeviceModel model)
    {
        // Only the field changes. The name label and icon keep the values built from the model
        // given to the constructor.
        m_deviceModel = model;
    }

    /**
     * The accessor for the user usage id for the device.
     *
     * @return The user usage id of the device represented by this list item.
     */
    public int getUserUsageId()
    {
        // Returns the constructor's value unchanged; nothing in this class modifies it.
        return m_userUsageId;
    }

    /**
     * The accessor for the customer usage id for the device.
     *
     * @return The customer usage id of the device represented by this list item.
     */
    public int getCustomerUsageId()
    {
        return m_customerUsageId;
    }

    /**
     * The accessor for the customer package instance id for the device.
     *
     * @return The customer package instance id of the device represented by this list item.
     */
    public int getCustomerPackageInstanceId()
    {
        return m_customerPackageInstanceId;
    }

}
