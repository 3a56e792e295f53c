// Replacement of outside code: which locks of a device to release.
package com.mc.api.device.helper;

import java.util.EnumSet;
import java.util.Set;

public class UnlockHelper
{
	private final Set<LockHelper.LockType> m_lockTypes = EnumSet.noneOf(LockHelper.LockType.class);
	private boolean m_disconnectFromEnsemble = true;

	public void addLockType(LockHelper.LockType lockType)
	{
		m_lockTypes.add(lockType);
	}

	public boolean hasLockType(LockHelper.LockType lockType)
	{
		return m_lockTypes.contains(lockType);
	}

	public boolean isDisconnectFromEnsemble()
	{
		return m_disconnectFromEnsemble;
	}

	/** False to keep the device's connection after the release. */
	public void setDisconnectFromEnsemble(boolean disconnectFromEnsemble)
	{
		m_disconnectFromEnsemble = disconnectFromEnsemble;
	}
}
