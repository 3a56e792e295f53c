package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.common.util.StringUtil;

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

/**
 * Device node whose children are never stored: each child query re-parses m_ObjectTreeString and
 * builds its items again.
 */
public class QTPObjectRepositoryDevice extends QTPObjectRepositoryNode
{
// data fields
private static ImageIcon	m_icon;                 // returned by getIcon()




	/**
	 * Constructor
	 * @param parent
	 */
	public QTPObjectRepositoryDevice(QTPObjectRepositoryNode parent)
	{
		super(parent);
	}


	/**
	 * Sets the icon shared by all instances of this node type
	 * @param icon
	 */
	public static void setIcon(ImageIcon icon)
	{
		m_icon = icon;
	}



	/**
	 * Returns the device icon to the tree
	 * @return
	 */
	@Override
	public ImageIcon getIcon()
	{
		return m_icon;
	}




	/**
	 * Returns a list of all device object repository items<br/>
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws TransformerException 
	 */
	public List<QTPObjectRepositoryItem> getItems() throws ParserConfigurationException, SAXException, IOException, TransformerException
	{
	List<QTPObjectRepositoryItem> itemList = new ArrayList<QTPObjectRepositoryItem>();

		// A blank tree string yields an empty list rather than a parse attempt.
		if(StringUtil.isBlank(m_ObjectTreeString) == false )
		{
		// parse the tree for all objects under this node
		Element rootElement = parseRootElement();

			List<Element> itemElements = parseChildren(rootElement, new XMLFilter()
			{


				@Override
				public boolean accept(Element element)
				{
				String type = element.getAttribute("Type");
				// Only these five types become children; an element with any other Type, or none,
				// is skipped.
				boolean result = "KDAImage".equals(type) || "KDAText".equals(type) || "KDAGesture".equals(type) || "KDAObject".equals(type) || "KDAWebPage".equals(type);
					return result;
				}
			});

			// List order follows the filtered element order, which getChildAt and getIndex both
			// index into.
			for(Element itemElement : itemElements)
			{
			QTPObjectRepositoryItem item = QTPObjectRepositoryItem.create(itemElement, this);
				itemList.add(item);
			}
		}

		return itemList;
	}


	/**
	 * Returns an Enumeration of the device items currently assigned to this device
	 * @return
	 */
	@Override
	public Enumeration<TreeNode> children()
	{
	List<TreeNode> nodeTreeList = null;

		try
		{
		List<QTPObjectRepositoryItem> items = getItems();
			nodeTreeList = new ArrayList<TreeNode>(items.size());

			for(QTPObjectRepositoryItem item : items)
			{
			TreeNode node = (TreeNode)item;
				nodeTreeList.add(node);
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
			// A parse failure shows as a device with no children instead of reaching the Swing
			// tree code.
			nodeTreeList = new ArrayList<TreeNode>();
		}


		return Collections.enumeration(nodeTreeList);
	}


	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}

	/**
	 * Returns the nth child under this node
	 * @return
	 */
	@Override
	public TreeNode getChildAt(int childIndex)
	{
	TreeNode node = null;			// default result

		try
		{
		List<QTPObjectRepositoryItem> items = getItems();
			// An out-of-range index returns null instead of throwing.
			if(childIndex >= 0  &&  childIndex < items.size())
				node = (TreeNode)items.get(childIndex);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	return node;
	}


	/**
	 * Returns the number of items found under this device node
	 * @return
	 */
	@Override
	public int getChildCount()
	{
	int childCount = 0;

		try
		{
		// Returns 0 when parsing fails, matching the empty enumeration from children().
		List<QTPObjectRepositoryItem> items = getItems();
			childCount = items.size();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	return childCount;
	}


	/**
	 * Returns the index of the specific child item
	 * @return
	 */
	@Override
	public int getIndex(TreeNode node)
	{
	int index = -1;  // -1 if not found 

		// Children are rebuilt on every call, so the match below uses equals rather than identity.
		Enumeration<TreeNode> children = children();
		int elementIndex = 0;

		while(children.hasMoreElements())
		{
		TreeNode ithNode = children.nextElement();

			if(ithNode.equals(node))
			{
				index = elementIndex;
				break;
			}

			elementIndex++;
		}

		return index;
	}




	/**
	 * Returns false - a device node is never a leaf
	 * @return
	 */
	@Override
	public boolean isLeaf()
	{
	return false;
	}


	@Override
	public String type()
	{
		return "KDADevice";
	}




}
