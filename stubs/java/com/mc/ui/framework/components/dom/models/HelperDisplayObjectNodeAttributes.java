// Replacement of outside code: shows a layout node of a device screen by its attributes.
package com.mc.ui.framework.components.dom.models;

import com.mc.ui.framework.components.dom.html.IDisplayHelper;

import org.w3c.dom.Node;

/**
 * The text of a node is its name and attributes, e.g. "node text='OK' className='Button'".
 */
public class HelperDisplayObjectNodeAttributes implements IDisplayHelper
{
	@Override
	public String toXPath(Node node)
	{
		return DOMTreeNodeAdapter.describe(node);
	}

}
