// Replacement of outside code: the annotation of a script's Java source naming a parameter and its default value.
package com.mc.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Repeatable(Parameters.class)
public @interface Parameter
{
	String name();

	String value() default "";
}
