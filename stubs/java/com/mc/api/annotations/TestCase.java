// Replacement of outside code: the annotation of a test case's Java source: its GUID, its implementation file, and whether it runs on several devices.
package com.mc.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface TestCase
{
	String guid();

	String implementation();

	boolean multiDevice() default false;
}
