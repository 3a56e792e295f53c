/*
 * Builds the "Administration" Swing menu for one device. A loaded device gets two submenus: device
 * actions, and actions titled by the device's server address. A device that is not loaded gets a
 * single disabled loading item. Every action receives the same device and context, and each call
 * builds a fresh menu that reflects the device's state at that moment.
 */
package com.mc.device.access.features.admin;

import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.actions.ToggleDeviceDataCable;
import com.mc.device.access.features.admin.actions.EditDeviceKnownIssues;
import com.mc.device.access.features.admin.actions.ReloadDeviceData;
import com.mc.device.access.features.admin.actions.RestartAfterUnlock;
import com.mc.device.access.features.admin.actions.RestartImmediately;
import com.mc.device.access.features.admin.actions.ShowKeyMappings;
import com.mc.device.access.features.admin.actions.ShowMultipleKeyMappings;
import com.mc.device.access.features.cleanup.actions.ManageCleanupScripts;
import com.mc.device.access.features.cleanup.actions.ReloadCleanupScripts;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.utils.StudioCommonUtils;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class DeviceAdminMenuProvider
{
    private final DeviceModel m_device;
    private final DeviceAccessContext m_context;

    public DeviceAdminMenuProvider(final DeviceModel device, final DeviceAccessContext context)
    {
        m_device = device;
        m_context = context;
    }

    /**
     * createMenu does not check this itself, so callers must ask before showing the menu; the
     * answer comes from StaticCustomerModel given the StudioCommonUtils.isTCE flag.
     */
    public boolean isShowAdminMenu()
    {
        return StaticCustomerModel.showAdministratorFeatures(StudioCommonUtils.isTCE());
    }

    public JMenu createMenu()
    {
        JMenu result = new JMenu("Administration");
        // Both submenus read from the device interface, for the server address and the server
        // token, so they are built only once the device is loaded.
        if (m_device.isLoaded())
        {
            JMenu deviceMenu = createDeviceMenu();
            JMenu ensembleMenu = createEnsembleMenu();
            result.add(deviceMenu);
            result.add(ensembleMenu);
        }
        else
        {
            JMenuItem loadingItem = new JMenuItem(Messages.MSG_COMPONENT_LOADING);
            loadingItem.setEnabled(false);
            result.add(loadingItem);
        }
        return result;
    }

    private JMenu createEnsembleMenu()
    {
        // The submenu title is the server address, and a separator splits the cleanup-script
        // reload from the two restart actions.
        JMenu result = new JMenu(m_device.getDeviceIF().getServerAddress());
        result.add(new ReloadCleanupScripts(m_device, m_context));
        result.addSeparator();
        result.add(new RestartAfterUnlock(m_device, m_context));
        result.add(new RestartImmediately(m_device, m_context));
        return result;
    }

    private JMenu createDeviceMenu()
    {
        JMenu result = new JMenu(Messages.MSG_COMPONENT_DEVICE);
        result.add(new ToggleDeviceDataCable(m_device, m_context));
        result.addSeparator();
        result.add(new ReloadDeviceData(m_device, m_context));
        result.addSeparator();
        result.add(new ShowKeyMappings(m_device, m_context));
        result.add(new ShowMultipleKeyMappings(m_device, m_context));
        result.add(new ManageCleanupScripts(m_device, m_context));
        // The known-issues editor is offered only when the device interface's server token string
        // is blank.
        if (StringUtil.isBlank(m_device.getDeviceIF().getServerTokenStr()))
        {
            result.add(new EditDeviceKnownIssues(m_device, m_context));
        }

        return result;
    }

}
