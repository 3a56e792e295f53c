/*
 * Container tree node for a web page whose children are the link and element entries parsed from
 * its stored object-tree XML. Each TreeNode query parses the XML again through getItems, and
 * errors there give empty or null results. The page always reports itself as a non-leaf, so the
 * tree model's selection handler never tries to edit it, and its helper factory simply returns
 * null.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.common.util.StringUtil;
import com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object.QTPFromCommandHelper;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class QTPObjectRepositoryWebPage extends QTPObjectRepositoryItem
{
	/**
	 * Static and shared by all page nodes; it stays null until setIcon is called.
	 */
	private static ImageIcon m_icon;

	public static void setIcon(ImageIcon icon)
	{
		m_icon = icon;
	}

	protected QTPObjectRepositoryWebPage(QTPObjectRepositoryNode parent)
	{
		super(parent);
	}

	public ImageIcon getIcon()
	{
		return m_icon;
	}


	// --------------------------------------------------------------------
	// get list of children.
	// --------------------------------------------------------------------
	public List<QTPObjectRepositoryItem> getItems()
			throws ParserConfigurationException, SAXException, IOException,
			TransformerException
	{
		List<QTPObjectRepositoryItem> itemList = new ArrayList<QTPObjectRepositoryItem>();
		// A blank tree string gives no children and skips parsing.
		if (!StringUtil.isBlank(m_ObjectTreeString))
		{
			// parse for items.
			Element rootElement = parseRootElement();
			List<Element> itemElements = parseChildren(rootElement,
					new XMLFilter()
					{
						public boolean accept(Element element)
						{
							String type = element.getAttribute("Type");
							// Keeps only link and element entries, and create builds each with
							// this page as parent; for example, a page with two "KDAWebLink"
							// elements and one "KDAWebElement" element yields three children in
							// document order.
							boolean result = "KDAWebLink".equals(type)
									|| "KDAWebElement".equals(type);
							return result;
						}
					});
			for (Element itemElement : itemElements)
			{
				QTPObjectRepositoryItem item = QTPObjectRepositoryItem.create(
						itemElement, this);
				itemList.add(item);
			}

		}
		return itemList;
	}

	public QTPFromCommandHelper createFromCommandHelper(String objectDetails,
			PropertyChangeListener changeListener) throws Exception
	{
		// Pages are not edited; callers that get here receive null.
		return null;
	}

	// --------------------------------------------------------------------
	// implement methods in TreeNode
	// --------------------------------------------------------------------
	public Enumeration<TreeNode> children()
	{
		List<TreeNode> nodeTreeList = null;
		try
		{
			List<QTPObjectRepositoryItem> items = getItems();
			nodeTreeList = new ArrayList<TreeNode>(items.size());
			for (QTPObjectRepositoryItem item : items)
			{
				nodeTreeList.add(item);
			}
		}
		catch (Exception e)
		{
			// Unlike the text-wait node, errors here are printed rather than logged, then an empty
			// enumeration is returned.
			e.printStackTrace();
			nodeTreeList = new ArrayList<TreeNode>();
		}

		return Collections
				.enumeration(nodeTreeList);
	}

	public boolean getAllowsChildren()
	{
		return true;
	}

	public TreeNode getChildAt(int childIndex)
	{
		TreeNode node = null;
		try
		{
			List<QTPObjectRepositoryItem> items = getItems();
			// An out-of-range index or a parse error gives null.
			if (childIndex >= 0 && childIndex < items.size())
			{
				node = items.get(childIndex);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return node;
	}

	public int getChildCount()
	{
		int childCount = 0;
		try
		{
			List<QTPObjectRepositoryItem> items = getItems();
			// Each call parses again; any error leaves the count at 0.
			childCount = items.size();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return childCount;

	}

	public int getIndex(TreeNode node)
	{
		int index = -1;
		// Compares the given node against freshly built children using equals and returns the
		// first matching position, or -1.
		Enumeration<TreeNode> children = children();
		int elementIndex = 0;
		while (children.hasMoreElements())
		{
			TreeNode ithNode = children.nextElement();
			if (ithNode.equals(node))
			{
				index = elementIndex;
				break;
			}
			elementIndex++;
		}
		return index;
	}

	/**
	 * Fixed to false even when there are no children, so the page always shows as expandable and
	 * is never edited.
	 */
	public boolean isLeaf()
	{
		return false;
	}

	@Override
	public String type()
	{
		return "KDAWebPage";
	}


}
