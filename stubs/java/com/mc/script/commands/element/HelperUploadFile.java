// Replacement of outside code: the helper that names the file of an application to upload.
package com.mc.script.commands.element;

/**
 * The helper that names the file of an application to upload.
 */
public class HelperUploadFile extends ElementHelper
{
	public HelperUploadFile()
	{
		define("filelocation", "");
		define("signApplication", Boolean.FALSE);
		define("signAndEnableApplication", Boolean.FALSE);
	}

	public String getFileLocation()
	{
		return getStringValue("filelocation");
	}

	public void setFileLocation(String value)
	{
		setValue("filelocation", value);
	}

	public void setsignApplication(boolean value)
	{
		setValue("signApplication", value);
	}

	public void setsignAndEnableApplication(boolean value)
	{
		setValue("signAndEnableApplication", value);
	}
}
