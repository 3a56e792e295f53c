// Replacement of outside code: the lookup codes of package categories.
package com.mc.common.lookup;

/** Categories of device packages; the code is the cloud's lookup value. */
public enum PackageCategory
{
	STANDARD(1),
	CUSTOM(2);

	private final int m_code;

	private PackageCategory(int code)
	{
		m_code = code;
	}

	public int getCode()
	{
		return m_code;
	}
}
