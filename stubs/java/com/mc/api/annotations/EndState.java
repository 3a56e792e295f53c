// Replacement of outside code: the annotation of an action's Java source naming the state it ends in.
package com.mc.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface EndState
{
	String value();
}
