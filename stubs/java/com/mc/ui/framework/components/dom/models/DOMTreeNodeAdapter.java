// Replacement of outside code: a tree node that shows an element of a DOM in a JTree.
package com.mc.ui.framework.components.dom.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Wraps a DOM element; its children are the element children. Its text is the element name and
 * its attributes, e.g. "node text='OK' className='Button'".
 */
public class DOMTreeNodeAdapter implements TreeNode
{
	private final Node m_node;
	private final DOMTreeNodeAdapter m_parent;
	private List<DOMTreeNodeAdapter> m_children = null;

	public DOMTreeNodeAdapter(Node node, DOMTreeNodeAdapter parent)
	{
		m_node = node;
		m_parent = parent;
	}

	public Node getNode()
	{
		return m_node;
	}

	private List<DOMTreeNodeAdapter> childList()
	{
		if (m_children == null)
		{
			m_children = new ArrayList<DOMTreeNodeAdapter>();
			for (Node child = m_node.getFirstChild(); child != null; child = child.getNextSibling())
			{
				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					m_children.add(new DOMTreeNodeAdapter(child, this));
				}
			}
		}
		return m_children;
	}

	@Override
	public TreeNode getChildAt(int childIndex)
	{
		return childList().get(childIndex);
	}

	@Override
	public int getChildCount()
	{
		return childList().size();
	}

	@Override
	public TreeNode getParent()
	{
		return m_parent;
	}

	@Override
	public int getIndex(TreeNode node)
	{
		return childList().indexOf(node);
	}

	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}

	@Override
	public boolean isLeaf()
	{
		return childList().isEmpty();
	}

	@Override
	public Enumeration<? extends TreeNode> children()
	{
		return Collections.enumeration(childList());
	}

	@Override
	public String toString()
	{
		return describe(m_node);
	}

	static String describe(Node node)
	{
		if (node == null)
		{
			return "";
		}
		StringBuilder text = new StringBuilder(node.getNodeName());
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++)
		{
			text.append(' ').append(attributes.item(i).getNodeName()).append("='").append(attributes.item(i).getNodeValue()).append('\''); // No i18n
		}
		return text.toString();
	}
}
