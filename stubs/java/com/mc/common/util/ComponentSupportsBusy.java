// Replacement of outside code: a component that can show it is busy.
package com.mc.common.util;

/** A component that can show that it is busy. */
public interface ComponentSupportsBusy
{
	boolean isBusy();

	void setBusy(boolean isBusy);
}
