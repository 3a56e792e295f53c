/*
 * A project node whose children are the action and test-case entries found in its XML. Nothing is
 * cached: every child query reparses the stored string and builds fresh item objects through
 * QTPObjectRepositoryItem.create. Failures are printed and reported as having no children. The
 * icon is one static value shared by all projects and set through setIcon.
 */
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

public class QTPObjectRepositoryProject extends QTPObjectRepositoryNode {

	private static ImageIcon m_icon;

	public QTPObjectRepositoryProject(QTPObjectRepositoryNode parent) {

		super(parent);
	}

	public static void setIcon(ImageIcon icon) {

		m_icon = icon;
	}

	@Override
	public ImageIcon getIcon() {

		return m_icon;
	}

	/**
	 * Returns an empty list for a blank string. Otherwise it keeps every nested Element whose Type
	 * is KDAAction or KDATestCase, at any depth. It builds one item per element in document order,
	 * each with this project as parent.
	 */
	public List<QTPObjectRepositoryItem> getItems() throws ParserConfigurationException, SAXException, IOException, TransformerException {

		List<QTPObjectRepositoryItem> itemList = new ArrayList<QTPObjectRepositoryItem>();

		if(StringUtil.isBlank(m_ObjectTreeString)){
			return itemList;
		}

		Element rootElement = parseRootElement();
		List<Element> itemElements = parseChildren(rootElement, new XMLFilter() {

			@Override
			public boolean accept(Element element) {

				String type = element.getAttribute("Type");

				boolean result = "KDAAction".equals(type)
						|| "KDATestCase".equals(type);
				return result;
			}
		});

		for (Element itemElement : itemElements) {

			QTPObjectRepositoryItem item = QTPObjectRepositoryItem.create(
					itemElement, this);
			itemList.add(item);
		}

		return itemList;
	}

	/**
	 * On any failure it prints the stack trace and returns an empty enumeration instead of
	 * throwing, since the TreeNode methods declare no checked exceptions.
	 */
	@Override
	public Enumeration<TreeNode> children() {

		List<TreeNode> nodeTreeList = null;

		try {
			List<QTPObjectRepositoryItem> items = getItems();
			nodeTreeList = new ArrayList<TreeNode>(items.size());
			for (QTPObjectRepositoryItem item : items) {
				nodeTreeList.add(item);
			}
		} catch (Exception e) {

			e.printStackTrace();
			nodeTreeList = new ArrayList<TreeNode>();
		}

		return Collections.enumeration(nodeTreeList);
	}

	@Override
	public boolean getAllowsChildren() {

		return true;
	}

	/**
	 * An index outside 0..size-1, or a parse failure, yields null. Example: with three items,
	 * index 3 returns null.
	 */
	@Override
	public TreeNode getChildAt(int childIndex) {

		TreeNode node = null;

		try {
			List<QTPObjectRepositoryItem> items = getItems();
			if ((childIndex >= 0)
					&& (childIndex < items.size())) {

				node = items.get(childIndex);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return node;
	}

	@Override
	public int getChildCount() {

		int childCount = 0;

		try {
			List<QTPObjectRepositoryItem> items = getItems();
			childCount = items.size();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return childCount;
	}

	/**
	 * Walks a freshly built child list, comparing each entry with equals. Returns the first
	 * matching position, or -1 if none matches.
	 */
	@Override
	public int getIndex(TreeNode node) {

		int index = -1;

		Enumeration<TreeNode> children = children();
		int elementIndex = 0;
		while (children.hasMoreElements()) {

			TreeNode ithNode = children.nextElement();
			if (ithNode.equals(node)) {

				index = elementIndex;
				break;
			}
			++elementIndex;
		}

		return index;
	}

	@Override
	public boolean isLeaf() {

		return false;
	}

	@Override
	public String type() {

		return "KDAProject";
	}
}
