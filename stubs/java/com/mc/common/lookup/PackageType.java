// Replacement of outside code: the lookup codes of package types.
package com.mc.common.lookup;

/** Types of device packages; the code is the cloud's lookup value. */
public enum PackageType
{
	STANDARD(1),
	SEMIPRIVATE(2),
	ON_BOARD(3),
	PROOF_CENTER(4);

	private final int m_code;

	private PackageType(int code)
	{
		m_code = code;
	}

	public int getCode()
	{
		return m_code;
	}
}
