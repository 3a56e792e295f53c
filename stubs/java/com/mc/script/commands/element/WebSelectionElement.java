// Replacement of outside code: the part the web commands share: how to select a page element, and the page it was picked from.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;

/**
 * Base of the web commands ({@link WebClick}, {@link WebElement}): how to select a page element,
 * and the page it was picked from.
 */
public abstract class WebSelectionElement extends ElementInstance
{
	protected WebSelectionElement(ScriptElement element)
	{
		super(element);
		define("SelectedPage", "");
		define("DomID", null);
		define("Dom", "");
		define("ExtractedData", "");
		define("SelectElementBy", "");
		define("IsTypeCustom", Boolean.FALSE);
		define("TypeValue", "");
		define("XPathReceived", "");
		define("IsAttributeSelected", Boolean.FALSE);
		define("SelectedAttribute", "");
		define("IsAttributeValueCustom", Boolean.FALSE);
		define("AttributeValue", "");
		define("IsIndexSelected", Boolean.FALSE);
		define("IndexValue", "");
		define("IsContainsSelected", Boolean.FALSE);
		define("ContainsValue", "");
		define("TimeOut", Integer.valueOf(30));
		define("FailOnTimeout", Boolean.TRUE);
	}

	public String getSelectedPage()
	{
		return getStringValue("SelectedPage");
	}

	public void setSelectedPage(String value)
	{
		setValue("SelectedPage", value);
	}

	public String getDomID()
	{
		String domId = getStringValue("DomID");
		return domId == null || domId.isEmpty() ? null : domId;
	}

	public void setDomID(String value)
	{
		setValue("DomID", value);
	}

	public String getDom()
	{
		return getStringValue("Dom");
	}

	public void setDom(String value)
	{
		setValue("Dom", value);
	}

	public String getExtractedData()
	{
		return getStringValue("ExtractedData");
	}

	public void setExtractedData(String value)
	{
		setValue("ExtractedData", value);
	}

	public String getSelectElementBy()
	{
		return getStringValue("SelectElementBy");
	}

	public void setSelectElementBy(String value)
	{
		setValue("SelectElementBy", value);
	}

	public boolean getIsTypeCustom()
	{
		return getBoolValue("IsTypeCustom");
	}

	public void setIsTypeCustom(boolean value)
	{
		setValue("IsTypeCustom", value);
	}

	public String getTypeValue()
	{
		return getStringValue("TypeValue");
	}

	public void setTypeValue(String value)
	{
		setValue("TypeValue", value);
	}

	public String getXPathReceived()
	{
		return getStringValue("XPathReceived");
	}

	public void setXPathReceived(String value)
	{
		setValue("XPathReceived", value);
	}

	public boolean getIsAttributeSelected()
	{
		return getBoolValue("IsAttributeSelected");
	}

	public void setIsAttributeSelected(boolean value)
	{
		setValue("IsAttributeSelected", value);
	}

	public String getSelectedAttribute()
	{
		return getStringValue("SelectedAttribute");
	}

	public void setSelectedAttribute(String value)
	{
		setValue("SelectedAttribute", value);
	}

	public boolean getIsAttributeValueCustom()
	{
		return getBoolValue("IsAttributeValueCustom");
	}

	public void setIsAttributeValueCustom(boolean value)
	{
		setValue("IsAttributeValueCustom", value);
	}

	public String getAttributeValue()
	{
		return getStringValue("AttributeValue");
	}

	public void setAttributeValue(String value)
	{
		setValue("AttributeValue", value);
	}

	public boolean getIsIndexSelected()
	{
		return getBoolValue("IsIndexSelected");
	}

	public void setIsIndexSelected(boolean value)
	{
		setValue("IsIndexSelected", value);
	}

	public String getIndexValue()
	{
		return getStringValue("IndexValue");
	}

	public void setIndexValue(String value)
	{
		setValue("IndexValue", value);
	}

	public boolean getIsContainsSelected()
	{
		return getBoolValue("IsContainsSelected");
	}

	public void setIsContainsSelected(boolean value)
	{
		setValue("IsContainsSelected", value);
	}

	public String getContainsValue()
	{
		return getStringValue("ContainsValue");
	}

	public void setContainsValue(String value)
	{
		setValue("ContainsValue", value);
	}

	public int getTimeout()
	{
		return getIntValue("TimeOut");
	}

	public void setTimeout(int value)
	{
		setValue("TimeOut", value);
	}

	public boolean getFailOnTimeout()
	{
		return getBoolValue("FailOnTimeout");
	}

	public void setFailOnTimeout(boolean value)
	{
		setValue("FailOnTimeout", value);
	}
}
