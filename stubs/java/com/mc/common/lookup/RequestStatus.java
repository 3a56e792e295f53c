// Replacement of outside code: the lookup codes of package access requests.
package com.mc.common.lookup;

/** The state of a request for access to a package; the code is the cloud's lookup value. */
public enum RequestStatus
{
	NOT_REQUESTED(0),
	WAITING(1),
	APPROVED(2),
	REJECTED(3);

	private final int m_code;

	private RequestStatus(int code)
	{
		m_code = code;
	}

	public int getCode()
	{
		return m_code;
	}

	/** @return the status of that code; NOT_REQUESTED for an unknown code */
	public static RequestStatus valueOf(int code)
	{
		for (RequestStatus status : values())
		{
			if (status.m_code == code)
			{
				return status;
			}
		}
		return NOT_REQUESTED;
	}
}
