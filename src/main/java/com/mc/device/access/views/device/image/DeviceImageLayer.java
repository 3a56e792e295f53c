package com.mc.device.access.views.device.image;

import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.utils.phone_resources.PhoneResource;
import com.mc.device.access.views.device.image.layers.DeviceOnScreenMessageLayer;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;

/**
 * The base class for a layer within the device image.  This class provides basic functionality for all
 * device image layers as well as notifications down to the layer that may be useful.
 */
public abstract class DeviceImageLayer
{
	/**
	 * The parent image of this layer.
	 */
	protected final DeviceImage m_parentImage;

	/**
	 * The device model instance.
	 */
	protected final DeviceModel m_device;

	/**
	 * The device to interact with.
	 */
	protected final DeviceIF m_deviceIF;

	/**
	 * The application context.
	 */
	protected final DeviceAccessContext m_context;

	/**
	 * The service priority of this device image layer.
	 */
	protected final int m_servicePriority;

	/**
	 * The constant specifying a service priority of high.
	 */
	protected static final int SERVICE_PRIORITY_HIGH = 40;

	/**
	 * The constant specifying a regular service priority.
	 */
	protected static final int SERVICE_PRIORITY_REGULAR = 50;

	/**
	 * An atomic boolean that indicates whether a repaint request is pending.  This is shared to all subclasses.
	 */
	protected final AtomicBoolean m_isRepainting = new AtomicBoolean(false);

	/**
	 * Constructs the base class with the specified service priority.
	 *
	 * @param parentImage The parent image of this layer.  Can't be null.
	 * @param servicePriority The service priority of this device image layer.  Smaller values are serviced earlier for
	 *                        mouse press and click events.
	 * @throws IllegalArgumentException If parent image is null.
	 */
	protected DeviceImageLayer(final DeviceImage parentImage, final int servicePriority)
	{
		// Checked first because the lines below read the model, device interface and context from
		// the parent image. These are captured once here and never refreshed by this class.
		if (parentImage == null)
			throw new IllegalArgumentException("No parent image specified");

		// Save the parent image for usage within the subclasses.
		m_parentImage = parentImage;

		// Cache the device model for quick access.
		m_device = m_parentImage.getDeviceModel();

		// Cache the device interface for quick access.
		m_deviceIF = m_device.getDeviceIF();

		// Cache the app context for quick access.
		m_context = m_parentImage.getContext();

		// Save the specified service priority.
		m_servicePriority = servicePriority;
	}

	/**
	 * Constructs the base class with the regular service priority.
	 *
	 * @param parentImage The parent image of this layer.  Can't be null.
	 * @throws IllegalArgumentException If parent image is null.
	 */
	protected DeviceImageLayer(final DeviceImage parentImage)
	{
		// Regular priority is 50 and high is 40, so high-priority layers get mouse press and click
		// events before regular ones.
		this(parentImage, SERVICE_PRIORITY_REGULAR);
	}

	/**
	 * Initializes the layer.
	 */
	public void initialize() {}

	/**
	 * Sets the layer to be visible or not.
	 *
	 * @param isVisisble True to set it to be visible, false to hide it.
	 */
	public void setLayerVisible(final boolean isVisisble) {}

	/**
	 * Allows subclasses to enable/disable themselves.
	 *
	 * @param isEnabled True to enable the layer, false to disable it.
	 */
	public void setLayerEnabled(final boolean isEnabled) {}

	/**
	 * Called to perform cleanup on a layer prior to it being discarded.
	 */
	public void cleanup() {}

	/**
	 * Renders the layer using the specified graphics context.
	 *
	 * @param g The graphics context to use when rendering the layer.  Never null.
	 * @param zoom The current zoom to utilize when scaling the image.
	 */
	public abstract void renderLayer(Graphics2D g, final ImageZoom zoom);

	/**
	 * @return The id of the layer that allows it to be fetched by other layers and components.
	 */
	public abstract String getLayerID();

	/**
	 * @return The device instance this layer is associated with.  Never null.
	 */
	public DeviceModel getDevice()
	{
		return m_device;
	}

	/**
	 * Repaints the entire device image based on the most recent model state.
	 */
	public void repaintDeviceImage()
	{
		// Indicate we are in the middle of painting such that sublayers do not all request painting at the same time.
		if (m_isRepainting.compareAndSet(false, true))
		{
			// At most one full repaint request from this layer is queued at a time. Calls made while it
			// is pending are dropped rather than queued. That is acceptable because the queued
			// repaint reads the latest model state when it runs.
			UIThreadUtils.runInUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// The finally block clears the flag even if repaint throws. Without it,
						// every later repaint request from this layer would be skipped.
						m_parentImage.repaint();
					}
					finally
					{
						// Indicate we are done painting.
						m_isRepainting.set(false);
					}
				}
			});
		}
	}

	/**
	 * Repaints the portion of the device image based on the most recent model state.
	 *
	 * @param screenRect The screen rectangle to repaint.  Cannot be null.
	 */
	public void repaintDeviceImage(final Rectangle screenRect)
	{
		// Skip the rectangle only when a full repaint is already pending, since that covers it.
		if (!m_isRepainting.get())
		{
			// This reads the flag of the full repaint. A rectangle request is dropped only while a
			// full repaint from this layer is pending; other rectangle requests are always queued.
			UIThreadUtils.runInUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Repaint the portion of the image as specified by the rectangle.
					m_parentImage.repaint(screenRect);
				}
			});
		}
	}

	/**
	 * @return The phone resource corresponding to the device.
	 */
	protected PhoneResource retrievePhoneResource()
	{
		// The resource is looked up on every call rather than cached.
		return m_context.getPhoneResourceManager().getPhoneResource(m_deviceIF);
	}

	/**
	 * Shows the specified message in the message container that encloses the device image, if there is one.
	 *
	 * @param messageText The message text to show.  Cannot be null.
	 * @param messageType The type of message that determines the icon and background colors.  Cannot be null.
	 * @throws IllegalArgumentException If message text or type are null.
	 */
	protected void showDeviceMessage(final String messageText, final RegularMessage.Type messageType)
	{
		// The arguments are validated before the container search, so bad input fails even when no
		// container exists.
		if (messageText == null)
			throw new IllegalArgumentException("No message text specified");
		if (messageType == null)
			throw new IllegalArgumentException("No message type specified");

		// Find the message container such that the message can be added.
		final MessageContainer messageContainer = (MessageContainer)ComponentUtils.findComponent(m_parentImage, MessageContainer.class);
		// When the image has no enclosing MessageContainer, the message is dropped without any
		// notice.
		if (messageContainer != null)
		{
			// Create the new message.
			RegularMessage message = new RegularMessage(messageText, messageType, m_context);

			// Add the message to the container for display.
			messageContainer.addMessage(message);
		}
	}

	/**
	 * Shows the specified message inline within the device image.
	 *
	 * @param messageText The message text to show.  Cannot be null.
	 * @param messageType The type of message that determines the icon and background colors.  Cannot be null.
	 * @param canClose Whether the message can be closed.
	 * @throws IllegalArgumentException If message text or type are null.
	 */
	protected void showDeviceOnScreenMessage(final String messageText, final RegularMessage.Type messageType, final boolean canClose)
	{
		// A null action means the message carries no action.
		showDeviceOnScreenMessage(messageText, messageType, null, canClose);
	}

	/**
	 * Shows the specified message inline within the device image.
	 *
	 * @param messageText The message text to show.  Cannot be null.
	 * @param messageType The type of message that determines the icon and background colors.  Cannot be null.
	 * @param action An action that can be placed in the message.  May be null if not required.
	 * @param canClose Whether the message can be closed.
	 * @throws IllegalArgumentException If message text or type are null.
	 */
	protected void showDeviceOnScreenMessage(final String messageText, final RegularMessage.Type messageType, final Action action, final boolean canClose)
	{
		if (messageText == null)
			throw new IllegalArgumentException("No message text specified");
		if (messageType == null)
			throw new IllegalArgumentException("No message type specified");

		// Find the on-screen message layer such that the message can be added.
		DeviceOnScreenMessageLayer onScreenLayer = (DeviceOnScreenMessageLayer)m_parentImage.getLayer("DEVICE_MESSAGE_LAYER");
		// If no layer is registered under that id, the message is dropped. A layer of another type
		// registered under it would fail the cast above with a ClassCastException.
		if (onScreenLayer != null)
		{
			// Create the new message.
			RegularMessage message = new RegularMessage(messageText, messageType, m_context);
			message.setAction(action);

			// Add the message to the screen for display.
			onScreenLayer.setMessage(message, canClose);
		}
	}

	/**
	 * @return True if the device video is not paused.
	 */
	protected boolean isLiveVideo()
	{
		// "Live" means the control manager does not report paused. Input layers use this to decide
		// whether presses are forwarded to the device.
		return !m_deviceIF.getTivoControlManager().isPaused();
	}

	/**
	 * Requests the device image component have focus.
	 */
	protected void requestDeviceImageFocus()
	{
		// The focus call is routed through the UI thread helper, so this method can be called from
		// any thread.
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_parentImage.requestFocus();
			}
		});
	}

	/**
	 * @return The service priority of the device image layer.  Smaller values are serviced earlier for mouse press and
	 *         click events.
	 */
	public int getServicePriority()
	{
		return m_servicePriority;
	}
}
