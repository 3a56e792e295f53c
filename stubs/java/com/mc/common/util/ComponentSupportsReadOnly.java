// Replacement of outside code: a component that can be made read-only.
package com.mc.common.util;

/** A component that can be made read-only. */
public interface ComponentSupportsReadOnly
{
	boolean isReadOnly();

	void setReadOnly(boolean readOnly);
}
