/*
 * Swing panel for managing applications on an iOS device: it lets the user remove all apps and,
 * when the device reports both the "LA" and "RA" capabilities, shows the installed apps and
 * uninstalls the selected one. Each button starts a background action whose listener drives the
 * shared status label and the enabled state of both buttons through start, failure and completion.
 * A completed uninstall or remove-all reruns the listing action, which replaces the list contents
 * and resets the selection. The constructor only builds the layout; initUI must be called
 * afterwards to load the app list.
 */
package com.mc.device.access.features.applications.views;

import com.mc.api.device.helper.OnDeviceApplicationInformation;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsEnabledState;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.common.util.DeviceCapabilityUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceAccessUIDefines;
import com.mc.device.access.features.applications.actions.ListApplications;
import com.mc.device.access.features.applications.actions.RemoveAllApplications;
import com.mc.device.access.features.applications.actions.UninstallApplication;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

/**
 * Panel to display various apps installed on an iOS device.
 */
public class IPhoneTab extends JPanel implements ComponentSupportsReadOnly, ComponentSupportsEnabledState {

   private static final long serialVersionUID = 1L;

   private final DeviceModel m_device;
   private final DeviceAccessContext m_context;
   private final TinyBusyLabel m_statusLabel;

   /**
    * Last collection returned by the listing action; null until a listing completes with a result,
    * then replaced on each refresh.
    */
   private Collection<OnDeviceApplicationInformation> m_apps;

   /**
    * Holds OnDeviceApplicationInformation items in single-selection mode; its selection alone
    * decides whether the uninstall button is enabled.
    */
   private JList m_appList = new JList();
   final JButton m_uninstallSelectedApp;
   final JButton m_removeAllApps;

   /**
    * Rejects a null device or context, then builds components and layout; no device call is made
    * here beyond the capability checks.
    */
   public IPhoneTab(DeviceModel device, DeviceAccessContext context) {
      if (device == null) {
         throw new IllegalArgumentException("No device specified");
      }
      if (context == null) {
         throw new IllegalArgumentException("No context specified");
      }

      m_device = device;
      m_context = context;

      final JLabel titleLabel = new JLabel("iPhone Application Management");

      ComponentUtils.makeBig(titleLabel);
      ComponentUtils.makeBold(titleLabel);

      m_removeAllApps = new JButton("Remove All");
      m_removeAllApps.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            handleRemoveAllApplications();
         }
      });

      m_uninstallSelectedApp = new JButton("Uninstall App");
      // Starts disabled because nothing is selected yet; the selection listener below enables it
      // once a row is chosen.
      m_uninstallSelectedApp.setEnabled(false);
      m_uninstallSelectedApp.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            handleUninstallApp();
         }
      });

      m_statusLabel = new TinyBusyLabel();
      // Stays hidden until the first action starts; each executionStarted makes it visible.
      m_statusLabel.setVisible( false );

      m_appList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      m_appList.addListSelectionListener(new ListSelectionListener() {
         @Override
         public void valueChanged(ListSelectionEvent listSelectionEvent) {
            m_uninstallSelectedApp.setEnabled( !m_appList.isSelectionEmpty());
            IPhoneTab.this.repaint();
         }
      });

      final ReadOnlyHTMLLabel removeAllAppsLabel;
      // The row constraints must match the rows added in initContentPanel: with uninstall support
      // there are five rows (title, list, uninstall, remove-all, status pushed to the bottom),
      // otherwise three (title, remove-all, status).
      if (supportsAppUninstall()) {
         setLayout(new MigLayout("fill", "9[center]5[]9", "9[]9[]9[]9[]push[]9" ));
         removeAllAppsLabel = createTextLabel("Uninstall All User Apps");
      } else {
         setLayout(new MigLayout("fill", "9[center]5[]9", "9[]11[]push[]9" ));
         removeAllAppsLabel = createTextLabel("Remove all applications installed from DA Studio.");
      }
      ComponentUtils.makeWhite(this);
      initContentPanel(titleLabel, m_removeAllApps, m_uninstallSelectedApp, removeAllAppsLabel);
   }

   /**
    * Order of the add calls defines the grid: "wrap" ends a row, and "span 2" lets the title, list
    * and status cover both the button column and the label column.
    */
   private void initContentPanel(final JLabel titleLabel, final JButton removeAllApps, final JButton removeSelectApp, final ReadOnlyHTMLLabel removeAllAppsLabel) {

      add(titleLabel, "wrap, align left, span 2");

      if (supportsAppUninstall()) {

         add(createAppListPanel(), "growx, span 2, wrap" );

         add(removeSelectApp, "wmin button");
         final JLabel removeSelectAppLabel = new JLabel("Remove Selected App");
         add(removeSelectAppLabel, "wrap");
      }

      add(removeAllApps, "wmin button");
      add(removeAllAppsLabel, "wrap");

      add(m_statusLabel, "growx, span 2");
   }

   private ReadOnlyHTMLLabel createTextLabel(String text) {
      final ReadOnlyHTMLLabel result = new ReadOnlyHTMLLabel();
      result.setText(text);
      return result;
   }

   /**
    * Builds a remove-all action and runs it; the button is disabled while it runs so a second
    * request cannot start, and is re-enabled on either failure or completion.
    */
   private void handleRemoveAllApplications() {
      final BackgroundActionBase action = new RemoveAllApplications(m_device, m_context);

      action.addActionExecutionListener(new ActionExecutionListener() {
         public void executionStarted() {
            m_statusLabel.setVisible( true );
            m_statusLabel.setText("Removing...");
            m_statusLabel.setBusy(true);
            m_removeAllApps.setEnabled(false);
         }

         public void executionFailed(Throwable th) {
            m_statusLabel.setText("Unable to remove applications");
            m_statusLabel.setIcon(DeviceAccessUIDefines.s_errorIcon16);
            m_statusLabel.setBusy(false);
            resetUploadApplicationMessage();
            m_removeAllApps.setEnabled(true);
         }

         public void executionCompleted() {
            // The list only exists when uninstall is supported, so only then is it refreshed.
            if (supportsAppUninstall()) {
               handleListApps();
            }
            m_statusLabel.setText("Applications removed. Please re-start the device.");
            m_statusLabel.setIcon(DeviceAccessUIDefines.s_successIcon16);
            m_statusLabel.setBusy(false);
            resetUploadApplicationMessage();
            m_removeAllApps.setEnabled(true);
         }
      });

      // Calling actionPerformed with a synthetic event is what starts the background action; the
      // listener above reports its progress.
      action.actionPerformed(new ActionEvent(this, 0, "remove"));
   }

   private void resetUploadApplicationMessage() {
   }

   /**
    * Fetches the installed apps in the background and, on completion, shows them in the list. For
    * example, an empty collection clears the list and disables Remove All, while a null result
    * leaves the list and buttons as they were.
    */
   private void handleListApps() {
      final ListApplications action = new ListApplications(m_device, m_context);

      action.addActionExecutionListener(new ActionExecutionListener() {
         public void executionStarted() {
            m_statusLabel.setVisible( true );
            m_statusLabel.setText("Retrieving Apps...");
            m_statusLabel.setBusy(true);
         }

         public void executionFailed(Throwable th) {
            m_statusLabel.setText(Messages.MSG_COMPONENT_FAIL);
            m_statusLabel.setIcon(DeviceAccessUIDefines.s_errorIcon16);
            m_statusLabel.setBusy(false);
         }

         public void executionCompleted() {

            m_statusLabel.setText(Messages.MSG_COMPONENT_DONE);
            m_statusLabel.setIcon(DeviceAccessUIDefines.s_successIcon16);
            m_statusLabel.setBusy(false);

            m_apps = action.getApps();
            if (m_apps != null) {
               m_appList.removeAll();
               m_appList.setListData(m_apps.toArray());
               // Clearing the selection and disabling uninstall keeps the button state consistent
               // with the new list, where nothing is selected.
               m_appList.clearSelection();
               m_uninstallSelectedApp.setEnabled(false);
               m_removeAllApps.setEnabled(m_apps.size() > 0);
               IPhoneTab.this.repaint();
            }
         }
      });

      action.actionPerformed(new ActionEvent(this, 0, "listApps"));
   }

   /**
    * Reads the selected entry's computerReadableName; the button is enabled only while a row is
    * selected. A blank name starts no action and leaves the status label unchanged.
    */
   private void handleUninstallApp() {
      final String appToUninstall = ((OnDeviceApplicationInformation)m_appList.getSelectedValue()).computerReadableName;
      if (!StringUtils.isBlank(appToUninstall)) {

         final UninstallApplication action = new UninstallApplication(m_device, m_context, appToUninstall);

         action.addActionExecutionListener(new ActionExecutionListener() {
            public void executionStarted() {
               m_statusLabel.setVisible( true );
               m_statusLabel.setText("Uninstalling App...");
               m_statusLabel.setBusy(true);
               // Disabled while the uninstall runs to stop a repeat on the same entry; re-enabled
               // only if it fails.
               m_uninstallSelectedApp.setEnabled(false);
            }

            public void executionFailed(Throwable th) {
               m_statusLabel.setText(Messages.MSG_COMPONENT_FAIL);
               m_statusLabel.setIcon(DeviceAccessUIDefines.s_errorIcon16);
               m_statusLabel.setBusy(false);
               m_uninstallSelectedApp.setEnabled(true);
            }

            public void executionCompleted() {
               // Relisting removes the uninstalled entry from the view; uninstall stays disabled
               // because the refresh clears the selection.
               handleListApps();

               m_statusLabel.setText(Messages.MSG_COMPONENT_DONE);
               m_statusLabel.setIcon(DeviceAccessUIDefines.s_successIcon16);
               m_statusLabel.setBusy(false);
               m_uninstallSelectedApp.setEnabled(false);
            }
         });

         action.actionPerformed(new ActionEvent(this, 0, "uninstallApps"));
      }
   }

   private JScrollPane createAppListPanel() {
      final JScrollPane pane = new JScrollPane();
      pane.setViewportView(m_appList);
      return pane;
   }

   /**
    * Both capability codes must be present; the check runs on every call rather than being cached,
    * so the constructor, initUI and remove-all completion each query the device again.
    */
   private boolean supportsAppUninstall() {
      return DeviceCapabilityUtils.supportsCapability("LA", m_device.getDevice())
            && DeviceCapabilityUtils.supportsCapability("RA", m_device.getDevice());
   }

   /**
    * Loads the app list for the first time; does nothing when the device lacks uninstall support,
    * since no list is shown then.
    */
   public void initUI() {
      if (supportsAppUninstall()) {
         handleListApps();
      }
   }

   @Override
   public void setEnabled(boolean enabled) {
   }

   @Override
   public void setReadOnly(boolean readOnly) {
   }

   @Override
   public boolean isReadOnly() {
      return false;
   }
}
