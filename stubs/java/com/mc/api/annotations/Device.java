// Replacement of outside code: the annotation of a script's Java source naming a device implementation and its device GUID.
package com.mc.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Device
{
	String implementation();

	String guid();
}
