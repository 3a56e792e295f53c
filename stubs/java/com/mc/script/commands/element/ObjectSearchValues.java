// Replacement of outside code: the values by which a command or helper finds an on-device object in the screen layout.
package com.mc.script.commands.element;

/**
 * How an on-device object is found in the screen layout: the layout it was picked from, whether it
 * is matched by its description, and how to scroll to it. Shared by commands ({@link ClickText},
 * {@link EnterText}) and a helper ({@link HelperWaitObject}); each declares these values itself,
 * in its own order.
 */
public interface ObjectSearchValues
{
	/** The element or helper that holds the values. */
	private ElementData values()
	{
		return (ElementData) this;
	}

	default String getDeviceXMLString()
	{
		return values().getStringValue("DeviceXMLString");
	}

	default void setDeviceXMLString(String value)
	{
		values().setValue("DeviceXMLString", value);
	}

	default int getScrollDirection()
	{
		return values().getIntValue("ScrollDirection");
	}

	default void setScrollDirection(int value)
	{
		values().setValue("ScrollDirection", value);
	}

	default int getScrollSize()
	{
		return values().getIntValue("ScrollSize");
	}

	default void setScrollSize(int value)
	{
		values().setValue("ScrollSize", value);
	}

	default boolean getUseDescription()
	{
		return values().getBoolValue("UseDescription");
	}

	default void setUseDescription(boolean value)
	{
		values().setValue("UseDescription", value);
	}
}
