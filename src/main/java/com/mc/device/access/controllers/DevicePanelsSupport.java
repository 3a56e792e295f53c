package com.mc.device.access.controllers;

import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.tab.QTPDeviceTab;
import com.mc.device.access.views.device.DeviceInfoPanel;
import com.mc.device.access.views.device.panel.DefaultDevicePanelFactory;
import com.mc.device.access.views.device.panel.DevicePanel;
import com.mc.device.access.views.device.panel.DevicePanelFactory;
import com.mc.device.access.views.device.tab.DeviceTab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.ChildComponentSupport;
import com.mc.ui.framework.controllers.RepaintConsumerSupport;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import javax.swing.JComponent;

/**
 * Encapsulates support for device panel layout management, so it can be used by
 * the device controller, or other agents.
 */
class DevicePanelsSupport
{
  //
  // Members

  private final DeviceModel m_model;
  private final DeviceController m_controller;
  private final DeviceAccessContext m_context;
  protected final DeviceInfoPanel m_deviceInfoPanel;

  /**
   * Composite support for device panels.
   */
  protected final DevicePanelSupport m_devicePanels =
      new DevicePanelSupport();

  /**
   * Composite support for device tabs.
   */
  protected final DeviceTabSupport m_tabSupport =
      new DeviceTabSupport();

  /**
   * Consumers of the device info panel.
   */
  protected final RepaintConsumerSupport m_deviceInfoPanelConsumers =
      new RepaintConsumerSupport();

  /**
   * Optional message to be displayed in the device panels component.
   */
  protected UIMessage m_deviceMessage = null;

  //
  // Construction

  DevicePanelsSupport (DeviceController controller,
                       DeviceAccessContext context)
  {
    m_model = controller.getModel();
    m_controller = controller;
    m_context = context;
    // One info panel per controller, shared by every consumer.
    m_deviceInfoPanel = new DeviceInfoPanel(m_controller);
  }

  //
  // internal classes: Tab support

  /**
   * Encapsulates the support for device panels.
   */
  private class DevicePanelSupport
      extends ChildComponentSupport<DevicePanel>
  {
    /**
     * Adds an existing child to the list of active children.
     */
    void addChild (DevicePanel devicePanel)
    {
      // Registers a panel built by a caller's factory rather than through retrieveChild, so
      // refreshViews and unloadAll still reach it.
      CollectionUtils.addSyncronous(m_activeChildren, devicePanel);
    }

    /**
     * @see com.mc.ui.framework.controllers.ChildComponentSupport#createNewChild()
     */
    @Override
    protected DevicePanel createNewChild ()
    {
      DevicePanelFactory factory = new DefaultDevicePanelFactory();
      return factory.createDevicePanel(m_controller, m_context);
    }

    /**
     * @see com.mc.ui.framework.controllers.ChildComponentSupport#refreshChild
     */
    @Override
    protected void refreshChild (DevicePanel child)
    {
      child.setTivoVisible(m_controller.isTivoVisible());
      child.setDeviceMessage(m_deviceMessage);
      child.setEnabled(m_model.isLocked());
      DeviceLockState lockState = m_model.getDeviceLockState();
      // The package ID is replaced only while locked and with a positive instance ID. Otherwise
      // the panel keeps the ID it was created with.
      if (lockState.isLocked && lockState.packageInstanceID > 0)
      {
        child.setPackageID(lockState.packageInstanceID);
      }
      // Scheduled only after every property above is set, so the refresh sees a consistent state.
      UIThreadUtils.refreshLater(child);
    }
  }

  /**
   * Supports opening and closing device tabs in a tab manager.
   */
  protected class DeviceTabSupport
      extends ChildComponentSupport<DeviceTab>
  {
    /**
     * Opens a device panel in the specified tab manager.
     *
     * @param tabManager the tab manager to open the device tab in, which
     *        controls the tab life cycle, must not be <code>null</code>
     */
    void openTab (int packageID, final TabManager tabManager)
    {
      // Also required because findTab matches tabs by manager identity.
      if (tabManager == null)
      {
        throw new IllegalArgumentException("No tab manager specified");
      }

      DeviceTab newTab = null;
      // Find-or-create runs under one lock so two concurrent opens for the same manager cannot
      // create two tabs.
      synchronized (this)
      {
        newTab = m_tabSupport.findTab(tabManager);
        if (newTab == null)
        {
          newTab = m_tabSupport.retrieveChild();
          // A new tab gets its package ID before its first refresh. An existing tab keeps its own
          // ID and ignores packageID.
          newTab.setPackageID(packageID);
          refreshChild(newTab);
        }
      }
      final DeviceTab tabToOpen = newTab;

      // Opening is handed to the UI thread outside the lock.
      UIThreadUtils.runInUIThread(new Runnable()
      {
        @Override
        public void run ()
        {
          tabManager.openTab(tabToOpen);
        }
      });
    }

    void closeTab (final TabManager tabManager)
    {
      final DeviceTab tabToClose = m_tabSupport.findTab(tabManager);

      if (tabToClose != null)
      {
        UIThreadUtils.runInUIThread(new Runnable()
        {
          @Override
          public void run ()
          {
            tabManager.closeTab(tabToClose);
          }
        });
        // The tab is freed right after its close is queued, while the close itself may still be
        // pending on the UI thread.
        m_tabSupport.freeChild(tabToClose);
      }
    }

    /**
     * @see com.mc.ui.framework.controllers.ChildComponentSupport#unloadChild
     */
    @Override
    public void unloadChild (final DeviceTab child)
    {
      // A tab that was never opened has no manager, so only the base unload applies.
      final TabManager tabManager = child.getTabManager();
      if (tabManager != null)
      {

        UIThreadUtils.runInUIThread(new Runnable()
        {

          @Override
          public void run ()
          {
            tabManager.closeTab(child);
          }
        });
      }
      super.unloadChild(child);
    }

    /**
     * @see com.mc.ui.framework.controllers.ChildComponentSupport#createNewChild()
     */
    @Override
    protected DeviceTab createNewChild ()
    {
      // If the QTP tab fails to build, the error is logged and a plain DeviceTab is used instead.
      if(m_context.createQTPDeviceTab())
      {
        try
        {
          return new QTPDeviceTab(m_controller, m_context);
        }
        catch (Exception e)
        {
          Log.error(e);
        }
      }
      return new DeviceTab(m_controller, m_context);
    }

    @Override
    protected void refreshChild (DeviceTab child)
    {
      // Read-only unless the user holds or monitors the device. It is also read-only while a
      // release is in progress.
      boolean haveControl = m_model.isLocked() || m_model.isMonitored();
      boolean beingReleased =
          m_model.getDeviceLockState().acquisitionState ==
              DeviceLockState.AcquisitionState.BEING_RELEASED;

      boolean isReadOnly = !haveControl || beingReleased;
      child.setDeviceReadOnly(isReadOnly);
      child.refreshViews();
    }

    protected DeviceTab findTab (TabManager tabManager)
    {
      DeviceTab result = null;
      for (DeviceTab nextTab : listAll())
      {
        // Compared by reference. The first match wins.
        if (nextTab.getTabManager() == tabManager)
        {
          result = nextTab;
          break;
        }
      }

      return result;
    }
  }

  //
  // Interface

  /**
   * Retrieves the device info panel, and adds the specified UI component to the
   * list of components to be refreshed when the device panel changes.
   *
   * @param uiContext if not <code>null</code>, an UI component that should get
   *        refreshed automatically when the device information changes
   */
  public DeviceInfoPanel getDeviceInfoPanel (JComponent uiContext)
  {
    addDeviceInfoPanelConsumer(uiContext);
    return m_deviceInfoPanel;
  }

  /**
   * Creates the device panel for the device associated with this controller in
   * the package instance associated with the specified package.
   *
   * @param facory factory to be used to create the device panel
   * @param packageID the ID of the package instance where the device panel
   *        interacts with the device
   * @return new device panel instance to be added as a tab of
   *         a container representing a package instance
   */
  public DevicePanel createDevicePanel (
      DevicePanelFactory facory, int packageID)
  {
    // Zero is accepted and only negative IDs are rejected.
    if (packageID < 0)
    {
      throw new IllegalArgumentException("No package instance ID specified");
    }
    if (facory == null)
    {
      throw new IllegalArgumentException("No device panel factoty specified");
    }
    DevicePanel panel = facory.createDevicePanel(m_controller, m_context);
    panel.setPackageID(packageID);
    // The panel is tracked before refreshChild applies the current Tivo visibility, message,
    // enabled state and package ID.
    m_devicePanels.addChild(panel);
    m_devicePanels.refreshChild(panel);

    return panel;
  }
  
  /**
   * Frees the specified device panel.
   */
  public void freeChild (DevicePanel devicePanel)
  {
    m_devicePanels.freeChild(devicePanel);
  }

  /**
   * Opens the device controls for the device in a device tab.
   *
   * @param packageID identifies the package instance containing the specified
   *        tab and associating it with the current device
   * @param tabManager the tab manager building and managing the tab, used to
   *        open the tab in the UI, must not be <code>null</code>
   */
  public void openTab (int packageID, TabManager tabManager)
  {
    m_tabSupport.openTab(packageID, tabManager);
  }

  public void closeTab (TabManager tabManager)
  {
    m_tabSupport.closeTab(tabManager);
  }

  //
  // Internal implementation

  /**
   * Refreshes the state of the device panels of this object.
   */
  void refreshDevicePanels ()
  {
    m_devicePanels.refreshViews();
  }

  /**
   * Refreshes the device info panel controlled by this object.
   */
  void refreshDeviceInfoPanels ()
  {
    m_deviceInfoPanel.refreshPanelState();
    m_deviceInfoPanelConsumers.refreshConsumers();
  }

  /**
   * Refreshes the device tabs managed by this object.
   */
  void refreshTabs ()
  {
    m_tabSupport.refreshViews();
  }

  /**
   * Unloads the tab and device panel instances managed by this component.
   */
  void unloadPanels ()
  {
    // Tabs are unloaded before panels.
    m_tabSupport.unloadAll();
    m_devicePanels.unloadAll();
  }

  /**
   * Sets a message that needs to be displayed over the device panel, or removes
   * any such message whenever <code>null</code> is specified as an argument.
   *
   * @param message UI message to be displayed on the panel, or <code>null</code>
   *        if any previously set message shall be removed
   */
  public void setDeviceMessage (UIMessage message)
  {
    // Stored so panels created later get the same message through refreshChild.
    m_deviceMessage = message;
    refreshDevicePanels();
  }

  public void refreshAll ()
  {
    refreshDeviceInfoPanels();
    refreshDevicePanels();
    refreshTabs();
  }

  /**
   * Adds a consumer of the device info panel.
   *
   * @param uiContext if not <code>null</code>, then a component to be refreshed
   *        when the state of the device panel changes, and the model of the
   *        device info panel is rebuilt
   */
  public void addDeviceInfoPanelConsumer (JComponent uiContext)
  {
    // A null context is ignored. Otherwise the component is refreshed both by info panel changes
    // and by device icon changes.
    if (uiContext != null)
    {
      m_deviceInfoPanelConsumers.addConsumer(uiContext);
      m_controller.getDeviceIconSupport().addDeviceIconConsumer(uiContext);
    }
  }
}
