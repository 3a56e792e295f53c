// Replacement of outside code: a growable, synchronized list of objects.
package com.mc.common;

import java.util.Vector;

/** A synchronized list of objects (addElement, elementAt, contains, size). */
public class Objectvector extends Vector<Object>
{
	private static final long serialVersionUID = 1L;
}
