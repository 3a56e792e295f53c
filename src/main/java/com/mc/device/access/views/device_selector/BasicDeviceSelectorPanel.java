package com.mc.device.access.views.device_selector;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.DeviceProvider;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The <code>BasicDeviceSelectorPanel</code> class implements a {@code DeviceSelectorPanel} that shows the devices grouped by package.
 *
 */
public class BasicDeviceSelectorPanel extends DeviceSelectorPanel {

    /**
     * Card name of the package page inside m_contentPanel.
     */
    protected static final String PAGE_DEVICES_BY_PACKAGE = "PAGE_DEVICES_BY_PACKAGE";

    // panel for displaying the connected devices.
    protected final DevicesByPackagePanel m_devicesByPackagePanel;

    // main content panel that holds various sub-panels
    protected final JPanel m_contentPanel;

    /**
     * Constructor
     *
     * @param propertyPrefix
     * @param context
     */
    public BasicDeviceSelectorPanel(String propertyPrefix, DeviceAccessContext context) {
        // A null context is rejected before any child panel is built.
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_devicesByPackagePanel = new DevicesByPackagePanel(propertyPrefix, context);

        // Pages are CardLayout cards keyed by name. Subclasses add further cards to this panel.
        m_contentPanel = new JPanel(new CardLayout());
        m_contentPanel.add(m_devicesByPackagePanel, PAGE_DEVICES_BY_PACKAGE);

        ComponentUtils.makeWhite(this);
        setLayout(new MigLayout("fill", "5[]5", "11[]7[]11"));
        add(m_contentPanel, "grow");

        // Makes the package page the visible card from the start.
        showPage(PAGE_DEVICES_BY_PACKAGE);
    }

    /**
     * Add the specified device selection listener.
     */
    @Override
    public void addDeviceSelectionListener(DeviceProvider.DeviceSelectionListener listener) {
        // Listeners, like the popup provider, are wired only to the package panel. Other pages do
        // not receive them.
        m_devicesByPackagePanel.addDeviceSelectionListener(listener);
    }

    /**
     * Remove the specified device selection listener.
     */
    @Override
    public void removeDeviceSelectionListener(DeviceProvider.DeviceSelectionListener listener) {
        m_devicesByPackagePanel.removeDeviceSelectionListener(listener);
    }

    @Override
    public void setDevicePopupProvider(DevicePopupProvider popupProvider) {
        m_devicesByPackagePanel.setDevicePopupProvider(popupProvider);
    }

    protected void showPage(String pageName) {
        // Relies on m_contentPanel keeping its CardLayout. An unknown page name leaves the visible
        // card unchanged.
        CardLayout cardLayout = (CardLayout) m_contentPanel.getLayout();
        cardLayout.show(m_contentPanel, pageName);
    }

}
