package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPCommandChangeListener;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * Base for command pages that mirror one command model and refresh the view when other parts of
 * the script change it.
 */
public abstract class QTPCommandPageBasePanel<T extends QTPAbstractCommandModel> extends QTPAbstractBasePanel<T> {

    private static final long serialVersionUID = 1L;

    protected final DeviceProvider.DeviceSelectionListener m_deviceSelectionListener;
    protected final QTPCommandChangeListener m_scriptChangeListener;

    protected boolean m_isValueAdjusting;  // Set while the view is updated from the model; inhibits change events.

    protected QTPCommandPageBasePanel(T qtpCommandModel) {
        super(qtpCommandModel);

        ComponentUtils.makeWhiteRecurse(this);

        // Created here but registered only by subclasses through attachDeviceChangeListener.
        // deviceActionRequested is ignored.
        m_deviceSelectionListener = new DeviceProvider.DeviceSelectionListener() {

            @Override
            public void deviceSelected(DeviceModel device) {
                handleDeviceChanged(device);
            }

            @Override
            public void deviceActionRequested(DeviceModel device) {
            }
        };

        // Listen to script model changes from the engine, and update our view when appropriate.
        m_scriptChangeListener = new QTPCommandChangeListener() {
            @Override
            public void commandChanged(QTPAbstractCommandModel elementInstance, ChangeType changeType, Object source) {
                // Only update the view if the message came from somewhere else.
                // Name changes are ignored.
                if (source != QTPCommandPageBasePanel.this && m_commandModel == elementInstance && changeType != ChangeType.NAME) {
                    updateViewFromObject(source, changeType);
                }
            }
        };
    }

    /** Initialize the UI elements of the panel using the content loaded into the panel */
    public void initialize() {
        // Listening starts first. The view is then filled from the model with a null source,
        // meaning not a callback, and finally the current device is applied.
        attachDeviceChangeListener();
        updateViewFromObject(null);
        handleDeviceChanged(getSelectedDevice());
    }

    /**
     * Fire a metadata change; this indicates a change that would only impact the item itself, and not
     * the subnodes or other aspects of the script.
     */
    public void fireElementMetadataChanged() {
        fireContentChanged(m_commandModel, QTPCommandChangeListener.ChangeType.METADATA);
    }

    /** Fire a structural change to the underlying element. */
    public void fireElementStructureChanged() {
        fireContentChanged(m_commandModel, QTPCommandChangeListener.ChangeType.STRUCTURE);
    }

    /** Fire that the name of the element has been changed. */
    public void fireElementNameChanged() {
        fireContentChanged(m_commandModel, QTPCommandChangeListener.ChangeType.NAME);
    }

    /**
     * Fires the change as a metadata change; the subclass should prefer to use
     * {@link #fireContentChanged(QTPAbstractCommandModel, QTPCommandChangeListener.ChangeType)} with a
     * more specific change type.
     */
    @Override
    public void fireContentChanged(T newContent) {
        // Routed through the two-argument form so the m_isValueAdjusting check also covers
        // single-argument calls.
        fireContentChanged(newContent, QTPCommandChangeListener.ChangeType.METADATA);
    }

    /**
     * Fire a content change event as long as we aren't actively propagating changes.
     *
     * @param newContent
     * @param changeType
     */
    public void fireContentChanged(T newContent, QTPCommandChangeListener.ChangeType changeType) {
        // While m_isValueAdjusting is true the event is dropped, not queued. Listeners receive
        // only newContent; changeType does not reach them here.
        if (!m_isValueAdjusting) {
            super.fireContentChanged(newContent);
        }
    }

    /** Clean-up any registered listeners when we go away so we don't leak anything. */
    @Override
    public void cleanup() {
        // clear the listeners of the base panel
        super.doCleanUp();
        
        // Base-panel listeners are already cleared at this point, so none of them is notified
        // during the teardown below.
        removeAll();
        dettachDeviceChangeListener();
        ComponentUtils.cleanupChildren(this);
    }

    /**
     * Get the prettified name of this page.  Its default is to use the class name of the command
     * model; override for a better friendly name
     */
    public String getPageName() {
        return TextUtils.unCamelCase(m_commandModel.getClass().getSimpleName());
    }

    /** We received notification that a device has been selected for editing; update our UI to match. */
    protected void handleDeviceChanged(DeviceModel device) {
        // Do nothing.  Default implementation is that we don't select devices.
    }

    /**
     * Start listening for device changes; subclasses override if they need this behavior.
     */
    protected void attachDeviceChangeListener() {
        // Do nothing; subclasses override if they need this behavior
    }
    
    /**
     * Stop listening for device changes; subclasses override if they need to behave differently.
     */
    protected void dettachDeviceChangeListener() {
        // Do nothing; subclasses override
    }

    /** Get the device associated with this device tab, if one exists. */
    protected DeviceModel getSelectedDevice() {
        return m_commandModel.getSelectedDevice();
    }

    /**
     * Update our view of the items in the page to match the model; subclasses should override so they
     * can update with the model's method for getting that data.
     *
     * @param source the object from which this came; if not null, this will be a callback from some
     *            other source (generally a call to fireContentChanged), you should avoid direct
     *            updates to models in this case.
     */
    protected void updateViewFromObject(Object source, QTPCommandChangeListener.ChangeType changeType) {
        try {
            // Inhibit sending events.
            m_isValueAdjusting = true;
        } finally {
            // Allow sending events again.
            m_isValueAdjusting = false;
        }
    }

    /**
     * Update from object assuming that it's a structural change, which most will be.
     */
    protected void updateViewFromObject(Object source) {
        // Every update made through this form is treated as a STRUCTURE change.
        updateViewFromObject(source, QTPCommandChangeListener.ChangeType.STRUCTURE);
    }

    /**
     * Hook for subclasses to update the view after a model change.
     *
     * @param source
     * @param changeType
     */
    protected abstract void doUpdateViewFromObject(Object source, QTPCommandChangeListener.ChangeType changeType);

    protected void reinitializeAdvancedPage() {
     
    }

    protected static Component l(String text) {
        return new JLabel(text);
    }
}
