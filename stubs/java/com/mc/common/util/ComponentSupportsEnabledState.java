// Replacement of outside code: a component that can be enabled and disabled.
package com.mc.common.util;

/** A component that can be enabled and disabled. */
public interface ComponentSupportsEnabledState
{
	void setEnabled(boolean enabled);

	boolean isEnabled();
}
