package com.mc.device.access.views.device.panel;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.TimeMeasuringUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.console.DeviceConsolePanel;
import com.mc.device.access.views.device.TivoControl;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.RegularMessagesHome;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ContextMenuUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import net.miginfocom.swing.MigLayout;

/**
 * Provides a panel to show an image of a device and the
 * entire console of the device.
 * <p>
 * To use this right away, create the new {@link DevicePanel} with the {@link DeviceController}
 * and {@link DeviceAccessContext} and then call {@link #loadDevice()}.
 */
public class DevicePanel extends BusyPanel implements MessageContainer
{
    private static final long serialVersionUID = 1L;

    protected final DeviceController m_deviceController;
    protected final DeviceAccessContext m_context;
    protected final RegularMessagesHome m_messagesHome;
    protected JPanel m_tivoControlPanel;
    protected TivoControl m_tivoControl;
    protected DeviceOuterPane m_deviceOuterPane = null;
    protected DeviceConsolePanel m_consolePanel = null;
    private boolean m_isCleanedUp = false;
    private boolean m_isConsolePanelVisisble = true;
    private boolean m_isTivoPanelVisisble = true;
    protected int m_packageID = 0;
    protected DevicePopupProvider m_popupProvider = null;
    protected JButton changeDeviceButton = new RoundRectButton("Change Device");
    private JPanel messagesPanel = new JPanel();

    private final AncestorListener m_ancestorListener;
    private ComponentListener m_componentListner;
    /**
     * Modal dialog owned by the main frame of the default context, not of the context passed to
     * the constructor.
     */
    protected JDialog loadingDialog = new JDialog(DeviceAccessContext.getDefaultContext().getMainFrame(), true);

    /**
     * Constructor requiring the device controller and context.
     * <p>
     * @param deviceController the controller of this device
     * @param context for the device access
     */
    protected DevicePanel(DeviceController deviceController, final DeviceAccessContext context)
    {
        if (deviceController == null)
        {
            throw new IllegalArgumentException("No device controller specified");
        }
        if (context == null)
        {
            throw new IllegalArgumentException("No context specified");
        }
        m_deviceController = deviceController;
        m_context = context;
        // Default provider; replaced through setDevicePopupProvider, and pushed to the outer pane
        // when loadDevice creates it.
        m_popupProvider = new ControllerPopup();

        // Setup the status message container.

        m_messagesHome = new RegularMessagesHome(1);
        m_messagesHome.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));

        // Setup the UI of the this panel.

        m_contentPanel.setLayout(new BorderLayout());
        // The panel stays busy until the background load ends; both the success and the error path
        // call setBusy(false).
        setBusyLabel(Messages.MSG_COMPONENT_LOADING_DEVICE);
        setBusy(true);

        setOpaque(true);
        setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);

        // Adding the panel to a shown hierarchy fires "controller selected" and removing it fires
        // "unselected", so switching tabs toggles selection.
        m_ancestorListener = new AncestorListener()
        {
            @Override
            public void ancestorRemoved(final AncestorEvent event)
            {
                m_context.fireControllerUnSelected(DevicePanel.this,
                    m_deviceController);
            }

            @Override
            public void ancestorMoved(final AncestorEvent event)
            {
                // Ignore
            }

            @Override
            public void ancestorAdded(final AncestorEvent event)
            {
                m_context.fireControllerSelected(DevicePanel.this, m_deviceController);
            }
        };
        // Removed again in cleanup().
        addAncestorListener(m_ancestorListener);

        changeDeviceButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                context.fireDeviceChangeButtonPressed();
            }
        });
    }

    /**
     * Gets the device controlled by this panel.
     * <p>
     * @return the device model
     */
    public DeviceModel getDevice()
    {
        return m_deviceController.getModel();
    }

    /**
     * Sets the package identifier of this device panel.
     * <p>
     * This identifier is passed when asking for the
     * pop-up menu ({@link #getDevicePopupProvider()}).
     * <p>
     * @param packageID the newly set package identifier
     */
    public void setPackageID(int packageID)
    {
        m_packageID = packageID;
    }

    /**
     * Gets the pop-up provider of this panel. If not set
     * a default pop-up provider is used.
     * <p>
     * @return the pop-up provider of this panel
     */
    public DevicePopupProvider getDevicePopupProvider()
    {
        return m_popupProvider;
    }

    public Rectangle getScreenCoordinates()
    {
        if (m_deviceOuterPane != null && m_deviceOuterPane.getDeviceImage() != null)
        {
            // The rectangle's origin is relative to the image's parent; only the origin is
            // converted to screen coordinates, width and height stay as returned.
            Rectangle rect = m_deviceOuterPane.getDeviceImage().getScreenRectangle();
            // Used only as a mutable Point; its coordinates are replaced by the rectangle's origin
            // below.
            Point point = m_deviceOuterPane.getDeviceImage().getLocation();
            point.x = rect.x;
            point.y = rect.y;

            SwingUtilities.convertPointToScreen(point, m_deviceOuterPane.getDeviceImage().getParent());
            rect.x = point.x;
            rect.y = point.y;
            return rect;
        }
        // Before the device is loaded this is an empty rectangle at 0,0.
        return new Rectangle();
    }

    /**
     * Sets the pop-up provider used when triggered by the right
     * mouse button. If the device is already loaded, the provider
     * is passed on to the device pane as well.
     * <p>
     * @param popupProvider to set
     */
    public void setDevicePopupProvider(DevicePopupProvider popupProvider)
    {
        // Stored even before loading so the outer pane created later receives it.
        m_popupProvider = popupProvider;
        if (m_deviceOuterPane != null)
        {
            m_deviceOuterPane.setDevicePopupProvider(m_popupProvider);
        }
    }

    /**
     * Sets whether the Tivo Panel is visible.
     * @param isVisible - <i>true</i> if visible, <i>false</i> otherwise.
     */
    public void setTivoVisible(boolean isVisible)
    {
        // Stored so panels built by a later loadDevice start with this visibility.
        m_isTivoPanelVisisble = isVisible;
        if(m_tivoControlPanel != null)
        {
            m_tivoControlPanel.setVisible(isVisible);
        }
        if(m_tivoControl != null)
        {
             m_tivoControl.refreshView();
        }
    }

    /**
     * Gets the package identifier of this device panel used
     * when calling {@link DeviceController#buildContextMenu(int)}.
     * <p>
     * @return the package identifier
     */
    public int getPackageID()
    {
        return m_packageID;
    }

    /**
     * Sets the visibility of the console panel.
     * <p>
     * @param visible true if console should be visible and otherwise invisible
     */
    public void setConsolePanelVisible(boolean visible)
    {
        // Stored so a console panel built by a later loadDevice starts with this visibility.
        m_isConsolePanelVisisble = visible;
        if (m_consolePanel != null)
        {
            m_consolePanel.setVisible(visible);
        }
    }

    /**
     * Loads the device and returns immediately. The loading of the
     * device is done in the background.
     */
    public void loadDevice()
    {
        // The pane is assigned inside the background task, so this check blocks repeat loads only
        // once that assignment has run.
        if (m_deviceOuterPane == null)
        {
            final TimeMeasuringUtils timeMeasuringUtils = TimeMeasuringUtils.createTimeMeasuringUtils();
            // Components are built on the background thread; they join the visible hierarchy only
            // inside runInUIThread below.
            m_context.getBackgroundTaskManager().executeTask("load device image for " + m_deviceController,
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            timeMeasuringUtils.startTracking();
                            // If loading the device fails, nothing below runs and the catch shows
                            // the error label instead.
                            m_context.getDeviceManager().loadDevice(m_deviceController.getModel());
                            m_tivoControl = new TivoControl(m_deviceController, m_context);
                            m_tivoControlPanel = new JPanel(new MigLayout("fillx", "0[]0", "3[]3"));
                            // Applies a visibility chosen through setTivoVisible before loading.
                            m_tivoControlPanel.setVisible(m_isTivoPanelVisisble);
                            m_tivoControlPanel.setOpaque(true);
                            m_tivoControlPanel.setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);
                            m_tivoControlPanel.add(m_tivoControl, "w 350!, align left, gap 30");

                            m_consolePanel = createConsolePanel();
                            m_consolePanel.setVisible(m_isConsolePanelVisisble);
                            m_deviceOuterPane = createDeviceOuterPanel(m_consolePanel);

                            // Copy settings that callers may have set before the pane existed.
                            m_deviceOuterPane.setDevicePopupProvider(m_popupProvider);
                            m_deviceOuterPane.setPackageID(m_packageID);
                            m_deviceOuterPane.setEnabled(isEnabled());

                            final JPanel phonePlusTivopanel = new JPanel();
                            phonePlusTivopanel.setLayout(new BorderLayout());

                            // Put the device pane above the Tivo controls.
                            phonePlusTivopanel.add(buildFullPanel(m_deviceOuterPane),BorderLayout.NORTH);
                            phonePlusTivopanel.add(m_tivoControlPanel,BorderLayout.SOUTH);

                            final JScrollPane phoneWrapper = new JScrollPane(phonePlusTivopanel);
                            phoneWrapper.setBorder(null);

                            // Drops the listener of an earlier load so the main frame never holds
                            // two of them.
                            if(m_componentListner != null)
                            {
                                m_context.getMainFrame().removeComponentListener(m_componentListner);
                            }

                            // Resizing the main frame recomputes the scroll pane's preferred size
                            // from the frame and image sizes.
                            m_componentListner = new ComponentListener()
                            {
                                @Override
                                public void componentResized(ComponentEvent componentEvent)
                                {
                                    setDevicePanelPreferredSize(phoneWrapper);
                                    revalidate();
                                    repaint();
                                }

                                @Override
                                public void componentMoved(ComponentEvent componentEvent)
                                {
                                    //not required
                                }

                                @Override
                                public void componentShown(ComponentEvent componentEvent)
                                {
                                    //not required
                                }

                                @Override
                                public void componentHidden(ComponentEvent componentEvent)
                                {
                                    //not required
                                }
                            };

                            //Set the initial size of the scroll pane preferred size for the first time
                            m_context.getMainFrame().addComponentListener(m_componentListner);
                            setDevicePanelPreferredSize(phoneWrapper);

                            timeMeasuringUtils.stopTracking(DevicePanel.class, "Load device: " + m_deviceController);
                            // Swaps the busy content for the loaded device on the UI thread.
                            UIThreadUtils.runInUIThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // a panel cleaned up while it loaded cleans what it loaded
                                    if (m_isCleanedUp)
                                    {
                                        ComponentUtils.cleanup(m_deviceOuterPane);
                                        m_context.getMainFrame().removeComponentListener(m_componentListner);
                                        return;
                                    }
                                    boolean messagesAttached = messagesPanel.getParent() == m_contentPanel;
                                    m_contentPanel.removeAll();

                                    messagesPanel.setLayout(new MigLayout("", "[]", "[][]"));
                                    // The change-device button and the messages panel are placed
                                    // here only in QTP tab mode; otherwise the messages panel is
                                    // kept if setDeviceMessage attached it while loading.
                                    if (m_context.createQTPDeviceTab())
                                    {
                                        messagesPanel.add(changeDeviceButton, "newline, wmin 70, wmax 150");
                                    }

                                    messagesPanel.add(m_messagesHome, "newline");
                                    m_contentPanel.setLayout(new BorderLayout());
                                    if (m_context.createQTPDeviceTab() || messagesAttached)
                                    {
                                        m_contentPanel.add(messagesPanel, BorderLayout.NORTH);
                                    }

                                    m_contentPanel.add(phoneWrapper, BorderLayout.CENTER);
                                    revalidate();
                                    setBusy(false);
                                }
                            });
                        }
                        catch (final Exception e)
                        {
                            Log.error("Unable to load device panel", e);
                            final JLabel errorLabel = new JLabel("Unable to load device image.");
                            ComponentUtils.makeBig(errorLabel);
                            ComponentUtils.makeBold(errorLabel);
                            UIThreadUtils.runInUIThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    m_contentPanel.removeAll();
                                    m_contentPanel.add(errorLabel, BorderLayout.CENTER);
                                    setBusy(false);
                                }
                            });
                        }
                    }
                });
        }
    }

    /**
     * Requires m_deviceOuterPane to be set. Without an image size: 1000 wide, frame height minus
     * 150. With one, e.g. frame 1200x900 and image 400x700: width 400+350=750, which is not above
     * 1200-200=1000, so 750x725. An image 900 wide gives 1250 > 1000, so the width becomes the
     * full frame width of 1200.
     */
    private void setDevicePanelPreferredSize(JScrollPane phoneWrapper)
    {
        Dimension dim = m_context.getMainFrame().getSize();
        Dimension dim2 = m_deviceOuterPane.getDeviceImageSize();
        int width = 1000;
        int height = (int) dim.getHeight()-150;
        if(dim2 != null)
        {
            width = (int) dim2.getWidth()+350;
            height = (int) dim.getHeight()-175;
            if(width > dim.getWidth()-200)
            {
                width = (int) dim.getWidth();
            }
        }
        phoneWrapper.setPreferredSize(new Dimension(width, height));
    }

    /**
     * Sets the status message.
     * <p>
     * @param statusMessage to set. When null the current
     * messages are removed.
     */
    public void setDeviceMessage(UIMessage statusMessage)
    {
        // Outside QTP tab mode the messages panel is attached to the content panel only while a
        // message is set, and detached when null is passed.
        if (statusMessage != null)
        {
            m_messagesHome.addMessage(statusMessage);
            m_messagesHome.setVisible(true);
            if (!m_context.createQTPDeviceTab())
            {
                m_contentPanel.add(messagesPanel, BorderLayout.NORTH);
            }
        }
        else
        {
            m_messagesHome.removeAll();
            if (!m_context.createQTPDeviceTab())
            {
                m_contentPanel.remove(messagesPanel);
            }
        }
    }

    /**
     * Adds a message to the message container.
     * The message is displayed depending on its configuration.
     * <p>
     * @param message to show
     */
    @Override
    public void addMessage(UIMessage message)
    {
        // Unlike setDeviceMessage, this never attaches the messages panel to the content panel.
        m_messagesHome.addMessage(message);
    }

    /**
     * Gets the size of the device image.
     * <p>
     * @return the size of the device image. If no image is loaded
     * null is returned.
     */
    public Dimension getDeviceImageSize()
    {
        if (m_deviceOuterPane != null)
        {
            return m_deviceOuterPane.getDeviceImageSize();
        }
        return null;
    }

    /**
     * Adds an {@link AncestorListener}.
     * <p>
     * @param listener the listener to add
     */
    public void addContentAncestorListener(AncestorListener listener)
    {
        m_contentPanel.addAncestorListener(listener);
    }

    /**
     * Frees the panel through the device controller and
     * cleans it up.
     */
    public void freePanel()
    {
        // The controller is told first, then this component tree is cleaned up.
        m_deviceController.freePanel(this);
        ComponentUtils.cleanup(this);
    }

    /* (non-Javadoc)
     * @see com.mc.ui.framework.components.panels.BusyPanel#cleanup()
     */
    @Override
    public void cleanup()
    {
        super.cleanup();
        m_isCleanedUp = true;
        m_popupProvider = null;
        if (m_deviceOuterPane != null)
        {
            // Also cleans up the outer pane.
            ComponentUtils.cleanup(m_deviceOuterPane);
        }
        removeAncestorListener(m_ancestorListener);
        // Removing a null listener is a no-op in AWT, so this is fine when no device was ever
        // loaded.
        m_context.getMainFrame().removeComponentListener(m_componentListner);
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        // loadDevice also copies isEnabled() to an outer pane created later.
        super.setEnabled(enabled);
        if (m_deviceOuterPane != null)
        {
            m_deviceOuterPane.setEnabled(enabled);
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#requestFocus()
     */
    @Override
    public void requestFocus()
    {
        // Focus goes to the device pane once loaded, otherwise to this panel.
        if (m_deviceOuterPane != null)
        {
            m_deviceOuterPane.requestFocus();
        }
        else
        {
            super.requestFocus();
        }
    }

    /**
     * Creates the outer panel of the whole device. Outer panel is
     * the part of the device that surrounds the console.
     * This method is called while loading the device.
     * <p>
     * Should create the device's visual image and its background panel.
     * The console panel given as parameter should be put on top of
     * the created device image.
     * <p>
     * @param consolePanel the console panel to put on the
     * device image
     * @return the newly created device panel
     */
    protected DeviceOuterPane createDeviceOuterPanel(DeviceConsolePanel consolePanel)
    {
        return new DeviceOuterPane(consolePanel, m_deviceController, m_context);
    }

    private DeviceConsolePanel createConsolePanel()
    {
        return new DeviceConsolePanel(this, m_deviceController, m_context);
    }

    private JComponent buildFullPanel(DeviceOuterPane phonePane)
    {
        return phonePane;
    }

    /**
     * Builds a popup from the controller's context menu.
     */
    private class ControllerPopup implements DevicePopupProvider
    {
        @Override
        public JPopupMenu getPopupMenu(DeviceController device)
        {
            JMenu deviceMenu = m_deviceController.buildContextMenu(m_packageID);
            return ContextMenuUtils.toPopupMenu(deviceMenu);
        }
    }
}
