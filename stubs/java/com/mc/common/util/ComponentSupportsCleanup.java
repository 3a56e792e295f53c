// Replacement of outside code: a component that frees what it holds when closed.
package com.mc.common.util;

/** A component that releases its listeners and resources when it is closed. */
public interface ComponentSupportsCleanup
{
	void cleanup();
}
