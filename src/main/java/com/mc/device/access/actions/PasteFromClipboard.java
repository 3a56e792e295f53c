/*
 * Reads the text on the system clipboard and sends it to the device with SendTextToDevice, using
 * the key mode given when the action was built.
 */
package com.mc.device.access.actions;

import com.mc.device.access.models.DeviceModel;
import com.mc.studio.DAStudioContext;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

/**
 * Paste text from clipboard to device screen.
 */
public class PasteFromClipboard extends DeviceActionBase
{
	private static final long serialVersionUID = 1L;

	private final String m_keyMode;

	public PasteFromClipboard(DeviceModel _device, DAStudioContext _context)
	{
		// The key mode is read from the device once here, so a later change to the device's key
		// mode does not affect this action.
		this(_device.getKeyMode(), _device, _context);
	}

	public PasteFromClipboard(String _keyMode, DeviceModel _device, DAStudioContext _context)
	{
		super("Enter Text From Clipboard", _device, _context);

		m_keyMode = _keyMode;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
		// If the clipboard holds no text, getTransferData throws UnsupportedFlavorException, and
		// the exception leaves execute.
		String pasteString = (String) system.getContents(this).getTransferData(DataFlavor.stringFlavor);

		SendTextToDevice sendTextToDevice = new SendTextToDevice(pasteString, m_keyMode, m_device, m_context);
		// The delegate's execute is called directly, so the text is sent within this action's run.
		sendTextToDevice.execute(e);
	}

}
