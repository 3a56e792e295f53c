// Replacement of outside code: a stored script element, held as its XML, an object of the account's data store.
package com.mc.obmodel;

public class ScriptElement extends DataObject
{
	private String m_elementXML;

	public ScriptElement()
	{
	}

	public String getElementXML()
	{
		return m_elementXML;
	}

	public void setElementXML(String value)
	{
		m_elementXML = value;
	}
}
