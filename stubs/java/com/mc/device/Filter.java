// Replacement of outside code: the operators of a device filter expression.
package com.mc.device;

public enum Filter
{
	EQUALS("=", "equals"), // No i18n
	GREATER_OR_EQUAL(">=", "greater or equal"), // No i18n
	LESS_OR_EQUAL("<=", "less or equal"), // No i18n
	CONTAINS("contains", "contains"), // No i18n
	DOES_NOT_CONTAIN("not contains", "does not contain"), // No i18n
	UNKNOWN("", "");

	private final String m_value;
	private final String m_label;

	private Filter(String value, String label)
	{
		m_value = value;
		m_label = label;
	}

	/** The operator as the device filter request carries it. */
	public String getValue()
	{
		return m_value;
	}

	@Override
	public String toString()
	{
		return m_label;
	}
}
