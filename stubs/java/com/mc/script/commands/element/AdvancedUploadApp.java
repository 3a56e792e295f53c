// Replacement of outside code: the upload-application command; its HelperUploadFile names the file.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * The upload-application command; its HelperUploadFile names the file.
 */
public class AdvancedUploadApp extends ElementInstance
{
	public AdvancedUploadApp(ScriptElement element, boolean parseXMLData)
	{
		super(element);
		defineHelper(HelperUploadFile.class);
		if (parseXMLData)
		{
			fromScriptElement();
		}
	}

	public HelperUploadFile getAlwaysHelperUploadFile()
	{
		return getAlwaysHelper(HelperUploadFile.class);
	}
}
