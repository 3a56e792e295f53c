/*
 * Tree item for a text-wait object that edits through the WaitText translator and can also hold
 * children. Its children come from parsing the stored object-tree XML and keeping only elements
 * whose Type attribute is "KDAExtractText", each wrapped by QTPObjectRepositoryItem.create with
 * this node as parent. Every TreeNode query (children, child count, child at index, index of,
 * leaf) parses the XML again through getItems, so nothing is cached. Parse failures turn into an
 * empty child list, a count of zero or a null child.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.common.Log;
import com.mc.common.util.StringUtil;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacade;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPXMLFacadeException;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.WaitText;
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

public class QTPObjectRepositoryWaitText extends QTPObjectRepositoryItem
{
		/**
		 * Shared by every instance through the static setter; it stays null until setIcon is
		 * called.
		 */
		private static ImageIcon m_icon;

		public static void setIcon(ImageIcon icon)
		{
				m_icon = icon;
		}

		protected QTPObjectRepositoryWaitText(QTPObjectRepositoryNode parent)
		{
				super(parent);
		}

		public ImageIcon getIcon()
		{
				return m_icon;
		}

		public String type()
		{
				return "KDAText";
		}

		public QTPFromCommandHelper createFromCommandHelper(String objectDetails,
				PropertyChangeListener changeListener) throws Exception
		{
				QTPXMLFacade facade = QTPXMLFacade.getInstance();
				WaitText translator = null;
				try
				{
						translator = (WaitText) facade
								.getTranslator(WaitText.class);
						// Fills the translator from the details string; a facade error is logged
						// and rethrown, and the helper is built only on success.
						translator.convertToDataNode(objectDetails);
				}
				catch (QTPXMLFacadeException e)
				{
						Log.error(e);
						throw e;
				}

				return doCreateCommandFromHelper(translator, changeListener);
		}

		// --------------------------------------------------------------------
		// implement methods in TreeNode
		// --------------------------------------------------------------------
		public Enumeration<TreeNode> children()
		{
				List<TreeNode> nodeTreeList = null;
				try
				{
						// Copies the parsed items into a TreeNode list, because the enumeration's
						// element type differs from the item list's.
						List<QTPObjectRepositoryItem> items = getItems();
						nodeTreeList = new ArrayList<TreeNode>(items.size());
						for (QTPObjectRepositoryItem item : items)
						{
								nodeTreeList.add(item);
						}
				}
				catch (Exception e)
				{
						Log.error(e);
						// On any parse failure the error is logged and an empty enumeration is
						// returned, so the tree just shows no children.
						nodeTreeList = new ArrayList<TreeNode>();
				}

				return Collections
						.enumeration(nodeTreeList);
		}

		// --------------------------------------------------------------------
		// get list of children.
		// --------------------------------------------------------------------
		public List<QTPObjectRepositoryItem> getItems()
			throws ParserConfigurationException, SAXException, IOException,
			TransformerException
		{
				List<QTPObjectRepositoryItem> itemList = new ArrayList<QTPObjectRepositoryItem>();
				// A blank tree string gives an empty list without parsing.
				if (!StringUtil.isBlank(m_ObjectTreeString))
				{
						// parse for items.
						Element rootElement = parseRootElement();
						List<Element> itemElements = parseChildren(rootElement,
								new XMLFilter()
								{
										public boolean accept(Element element)
										{
												String type = element
														.getAttribute("Type");
												// Only extract-text elements become children; an
												// element with a missing or other Type is skipped.
												boolean result = "KDAExtractText"
														.equals(type);
												return result;
										}
								});
						for (Element itemElement : itemElements)
						{
								QTPObjectRepositoryItem item = QTPObjectRepositoryItem
										.create(itemElement, this);
								itemList.add(item);
						}
				}
				return itemList;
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
						// An out-of-range index returns null instead of throwing.
						if (childIndex >= 0 && childIndex < items.size())
						{
								node = items.get(childIndex);
						}
				}
				catch (Exception e)
				{
						// Errors are printed and null is returned.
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
						// The count reflects a fresh parse each time; any error leaves it at 0.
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
				// Linear search over a fresh set of child objects built by children(). A match
				// therefore depends on how equals compares those items, and -1 means no match.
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

		public boolean isLeaf()
		{
				// True when no extract-text children were found or parsing failed, which lets the
				// tree model treat this node as an editable leaf.
				return (getChildCount() <= 0);
		}
}
