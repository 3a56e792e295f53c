// Replacement of outside code: the annotation of a test case's Java source naming one of its device slots.
package com.mc.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Slot
{
	int index();

	String name();
}
