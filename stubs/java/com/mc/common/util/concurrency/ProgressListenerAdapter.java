// Replacement of outside code: a progress listener that ignores everything unless overridden.
package com.mc.common.util.concurrency;

/** A {@link ProgressListener} whose methods do nothing; override those needed. */
public class ProgressListenerAdapter implements ProgressListener
{
	@Override
	public void notifyProgress(int percent)
	{
	}

	@Override
	public void notifyCompleted()
	{
	}

	@Override
	public void notifyCanceled()
	{
	}

	@Override
	public void notifyError(String message)
	{
	}
}
