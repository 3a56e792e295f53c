// Stand-in for the studio program: the licence manager, which holds no licence and grants none.
package com.mc.studio.features.licensing;

import com.mc.common.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The studio's licence session. The stand-in studio holds no licence: there is nothing to check
 * out and nothing is granted. Listeners only hear of the session's end when the studio shuts down.
 */
public class DAStudioLicenseManager
{
	/**
	 * Told when the studio's licence session ends.
	 */
	public interface StudioLicenseStateListener
	{
		enum ReleaseReason
		{
			/** The studio is shutting down. */
			SHUTDOWN
		}

		void studioLicenseRevoked(ReleaseReason reason);
	}

	private final List<StudioLicenseStateListener> m_listeners = new CopyOnWriteArrayList<StudioLicenseStateListener>();

	public void addLicenseStateListener(StudioLicenseStateListener listener)
	{
		m_listeners.add(listener);
	}

	/**
	 * Ends the session for a shutdown and tells every listener. A listener that throws does not
	 * keep the others from hearing it.
	 */
	public void shutdown()
	{
		for (StudioLicenseStateListener listener : m_listeners)
		{
			try
			{
				listener.studioLicenseRevoked(StudioLicenseStateListener.ReleaseReason.SHUTDOWN);
			}
			catch (RuntimeException e)
			{
				Log.error(DAStudioLicenseManager.class, e);
			}
		}
	}
}
