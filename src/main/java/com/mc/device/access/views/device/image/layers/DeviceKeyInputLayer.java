package com.mc.device.access.views.device.image.layers;

import com.mc.common.Byte2d;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.ensemble.KeyManager;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.ImageZoom;
import com.mc.device.access.utils.phone_resources.PhoneResource;
import com.mc.device.access.views.device.PhoneButton;
import com.mc.device.access.views.device.image.DeviceImage;
import com.mc.device.access.views.device.image.DeviceImageLayer;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.event.MouseInputListener;

/**
 * The purpose of this class is to provide the mechanism to send input to the device image via keyboard and mouse input.
 * This class maintains the overall state of input and then delegates the actual processing to various support classes
 * such as KeyboardInputSupport and TypeInputSupport, which each provide specific specialized support for different
 * use cases.
 */
public class DeviceKeyInputLayer extends DeviceImageLayer implements MouseInputListener, KeyListener
{
	/**
	 * The layer id.
	 */
	public final static String LAYER_ID = "DEVICE_KEY_INPUT_LAYER";

	/**
	 * The orientation of the phone.
	 */
	private final Orientation m_orientation;

	/**
	 * The key manager used to process the mouse and keyboard events.
	 */
	protected KeyManager m_keyManager;

	/**
	 * An instance of the keyboard input support used when processing key input.
	 */
	private KeyboardInputSupport m_keyboardInputSupport;

	/**
	 * An instance of the type input support used when processing key input.
	 */
	private TypeInputSupport m_typeInputSupport;

	/**
	 * The phone button which is currently highlighted.
	 */
	private PhoneButton m_highlightedButton = null;

	/**
	 * The phone button which is currently depressed.  Only one button can be depressed at any one time.
	 */
	private PhoneButton m_depressedButton = null;

	/**
	 * A flag that indicates if the key input layer is enabled or disabled.  This is useful for situations when
	 * key input should be disabled in response to external events.
	 */
	private boolean m_isEnabled = true;

	/**
	 * Constructs this instance with the specified parent image.
	 *
	 * @param orientation The orientation utilized by the layer.  Cannot be null.
	 * @param parentImage The parent image of this layer.  Can't be null.
	 * @param context The application context.
	 * @throws IllegalArgumentException If parent image or orientation is null.
	 */
	public DeviceKeyInputLayer(final Orientation orientation, final DeviceImage parentImage, DeviceAccessContext context)
	{
		// Java requires super to run first, so a null parent image is reported before a null
		// orientation.
		super(parentImage);

		if (orientation == null)
			throw new IllegalArgumentException("No orientation specified");

		// Save the specified orientation.
		m_orientation = orientation;

		// Use the device's key manager.
		setKeyManager(m_deviceIF.getKeyManager());
	}

	/**
	 * Sets the key manager used by this layer and rebuilds the input support instances around it.
	 *
	 * @param keyManager The key manager to use.  Cannot be null.
	 * @throws IllegalArgumentException If key manager is null.
	 */
	public void setKeyManager(final KeyManager keyManager)
	{
		if (keyManager == null)
			throw new IllegalArgumentException("No key manager specified");

		// Support objects are rebuilt on every call and any state they held is discarded. Keyboard
		// support must be built first because type support takes it as an argument.
		m_keyManager = keyManager;
		m_keyboardInputSupport = new KeyboardInputSupport(m_parentImage, m_keyManager);
		m_typeInputSupport = new TypeInputSupport(m_device, m_keyManager, m_keyboardInputSupport, m_context);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// Non-left buttons and presses while disabled are ignored completely, including the focus
		// request.
		if (m_isEnabled && e.getButton() == MouseEvent.BUTTON1)
		{
			requestDeviceImageFocus();

			// A value of 0 means no button. Mask indices start at 1, which matches the mask values
			// that retrieveButton accepts.
			int buttonIndex = 0;
			if (m_highlightedButton != null)
			{
				// Remember the key button that is depressed.
				buttonIndex = m_highlightedButton.getMaskIndex();

				// Remove the highlight from the image but remember it is depressed.
				m_depressedButton = m_highlightedButton;

				// Remove the highlighted button.
				m_highlightedButton = null;

				// Repaint the image area such that the button is now depressed.
				repaintDeviceImage();
			}

			// If we got some button, press it.
			if (isLiveVideo())
			{
				if (buttonIndex > 0)
					m_keyboardInputSupport.handleButtonPressed(buttonIndex, e);
			}
			else
				showDeviceMessage("Device video is paused", RegularMessage.Type.WARNING);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (m_isEnabled && e.getButton() == MouseEvent.BUTTON1)
		{
			requestDeviceImageFocus();

			// See if we have a button that is depressed.
			int buttonIndex = 0;
			// The released button becomes highlighted again. mouseMoved clears it once the pointer
			// leaves the button.
			if (m_depressedButton != null)
			{
				// Remember the key button that is released.
				buttonIndex = m_depressedButton.getMaskIndex();

				// Remove the depressed button but remember it is highlighted.
				m_highlightedButton = m_depressedButton;
				m_depressedButton = null;

				// Repaint the image area such that the button is no longer depressed.
				repaintDeviceImage();
			}

			if (isLiveVideo())
			{
				if (buttonIndex > 0)
					m_keyboardInputSupport.handleButtonReleased(buttonIndex);
			}
			else
				showDeviceMessage("Device video is paused", RegularMessage.Type.WARNING);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mouseDragged(MouseEvent e) {}

	public List<PhoneButton> retrieveButtons()
	{
		PhoneResource resource = retrievePhoneResource();
		return resource.getPhoneButtons(m_orientation);
	}

	public String maskToVkeyForUI(final int maskIndex)
	{
		// The key manager is read from the device interface on each call. It can differ from the
		// one passed to setKeyManager.
		KeyManager keyManager = m_deviceIF.getKeyManager();
		return keyManager.maskToVkeyForUI(maskIndex, m_orientation);
	}

	@Override
	public void keyPressed(final KeyEvent e)
	{
		// Key events are passed on regardless of m_isEnabled and of whether the video is paused.
		m_typeInputSupport.handleKeyPressed(e);
	}

	@Override
	public void keyReleased(final KeyEvent e)
	{
		m_typeInputSupport.handleKeyReleased(e);
	}

	@Override
	public void keyTyped(final KeyEvent e)
	{
		m_typeInputSupport.handleKeyTyped(e);
	}

	@Override
	public void mouseMoved(final MouseEvent e)
	{
		if (m_isEnabled)
		{
			// Get the button at the current X,Y screen location if there is one.
			final PhoneButton button = retrieveButton(e);
			// Moving within the same highlighted or depressed button does nothing, which avoids a
			// repaint and tooltip update for every pixel.
			if (button != null)
			{
				// See if we should do anything.
				if (button != m_highlightedButton && button != m_depressedButton)
				{
					// Clear existing buttons from the display.
					clearButtons();

					// If we have a new button and it is not the current depressed button, highlight it.
					m_highlightedButton = button;

					// Show the tool tip associated with the specified button.
					m_parentImage.setToolTipText(retrieveTooltip(button));

					// Repaint the image area such that the button is now highlighted.
					repaintDeviceImage();
				}
			}
			else
			{
				// No button under the current mouse.  If we have a button, make sure to clear it.
				clearButtons();
			}
		}
	}

	@Override
	public void setLayerEnabled(final boolean isEnabled)
	{
		// Simply sets the flag such that the layer ignores mouse button and movement events while disabled.
		m_isEnabled = isEnabled;
	}

	@Override
	public String getLayerID()
	{
		return LAYER_ID;
	}

	/**
	 * The press, release and move handlers keep at most one of these two buttons set at a time.
	 */
	@Override
	public void renderLayer(final Graphics2D g, final ImageZoom zoom)
	{
		// If there is a highlighted button, draw the highlight.
		if (m_highlightedButton != null)
			m_highlightedButton.paintHighlight(g, m_parentImage, zoom);

		// If there is a depressed button, draw the button as depressed.
		else if (m_depressedButton != null)
			m_depressedButton.paintDepressed(g, m_parentImage, zoom);
	}

	/**
	 * Retrieves the button located at the position of the given mouse event.
	 *
	 * @param e A mouse event.  Cannot be null.
	 * @return The desired button.  Can be null if none is located at the specified location.
	 */
	protected PhoneButton retrieveButton(final MouseEvent e)
	{
		ImageZoom zoom = m_parentImage.getZoom();
		// Event coordinates are in zoomed screen space, and dividing by zoom maps them back to
		// mask pixels. Example: at zoom 2.0, x=101 gives 50.5, which maps to 50.
		int x        = (int) Math.floor(e.getX() / zoom.getZoomX());
		int y        = (int) Math.floor(e.getY() / zoom.getZoomY());

		PhoneResource resource = retrievePhoneResource();
	  byte buttonIndex = (resource.getButtonMask(m_orientation)).get(x, y);

	  // The range of values should be 1 - 255.
	  int unsignedButtonIndex = Byte2d.getUnsignedByte(buttonIndex);
	  // The byte is read as unsigned so that values 128-255 do not turn negative. Mask value n
	  // maps to element n-1 of the button list, so the mask and list order must agree.
	  if (unsignedButtonIndex != 0)
	  	return retrieveButtons().get(unsignedButtonIndex - 1);

	  // We must not be on a button.
	  return null;
	}

	/**
	 * Retrieves the tooltip for a button.
	 *
	 * @param button A button.  May be null.
	 * @return The tooltip for some button.  Can be null if unspecified.
	 */
	protected String retrieveTooltip(final PhoneButton button)
	{
		if (button != null)
		{
			String vKey = maskToVkeyForUI(button.getMaskIndex());
			if (vKey != null)
				return (vKey.length() == 1) ? vKey: "[" + vKey + "]";
		}

		return null;
	}

	/**
	 * Clears the currently highlighted buttons and updates the image to remove them.
	 */
	protected void clearButtons()
	{
		// Clear the buttons.
		m_highlightedButton = null;
		m_depressedButton = null;

		// Clear the tool tip.
		m_parentImage.setToolTipText(null);

		// Repaint the image area such that the button is no longer depressed.
		repaintDeviceImage();
	}
}
