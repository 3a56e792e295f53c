// Replacement of outside code: holds the @Parameter annotations of a script that has several.
package com.mc.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Parameters
{
	Parameter[] value();
}
