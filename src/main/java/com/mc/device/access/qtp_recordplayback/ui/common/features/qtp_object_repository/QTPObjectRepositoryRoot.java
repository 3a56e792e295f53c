/*
 * Top of the repository tree: it takes the whole repository XML and keeps one cached list of child
 * nodes built from it. Setting the string clears the list, adds a device node for each KDADevice
 * entry, then adds a project node for each KDAProject entry. Each of those nodes is given its own
 * serialized element. Index-based methods read the cached list as it stands, while children and
 * getIndex refill it first when it is empty.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.common.Log;
import com.mc.common.ParserException;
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

public class QTPObjectRepositoryRoot extends QTPObjectRepositoryNode {

	private List<TreeNode> m_treeNodeList = new ArrayList<TreeNode>();

	public QTPObjectRepositoryRoot() {

		super(null);
	}

	@Override
	public void setObjectTreeString(String objectTreeString) {

		// The name is set and the string stored before repopulating, because both populate methods
		// parse m_ObjectTreeString.
		super.setObjectTreeString(objectTreeString);

		// Clearing first makes a new string replace the old children rather than add to them. If
		// project parsing fails after devices were added, the devices stay in the list and the
		// error is only logged.
		m_treeNodeList.clear();
		try {
			populateDeviceNodes();
			populateProjectNodes();
		} catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * A blank string leaves the list untouched. Device nodes are appended in document order, and
	 * KDADevice elements nested at any depth are included, since parseChildren searches all
	 * descendants.
	 */
	public void populateDeviceNodes() throws ParserConfigurationException, SAXException, IOException, ParserException, TransformerException {

		if(StringUtil.isBlank(m_ObjectTreeString)){
			return;
		}

		Element rootElement = parseRootElement();

		List<Element> deviceElements = parseChildren(rootElement, new XMLFilter() {

			@Override
			public boolean accept(Element element) {

				return "KDADevice".equals(element.getAttribute("Type"));
			}
		});

		for (Element deviceElement : deviceElements) {

			QTPObjectRepositoryDevice device = new QTPObjectRepositoryDevice(this);
			device.setObjectTreeString(getElementString(deviceElement));
			m_treeNodeList.add(device);
		}
	}

	/**
	 * Both callers run this after populateDeviceNodes, so projects always follow devices. Example:
	 * two devices and one project give indices 0 and 1 to the devices and 2 to the project.
	 */
	public void populateProjectNodes() throws ParserConfigurationException, SAXException, IOException, ParserException, TransformerException {

		if(StringUtil.isBlank(m_ObjectTreeString)){
			return;
		}

		Element rootElement = parseRootElement();

		List<Element> projectElements = parseChildren(rootElement, new XMLFilter() {

			@Override
			public boolean accept(Element element) {

				return "KDAProject".equals(element.getAttribute("Type"));
			}
		});

		for (Element projectElement : projectElements) {

			QTPObjectRepositoryProject project = new QTPObjectRepositoryProject(this);
			project.setObjectTreeString(getElementString(projectElement));
			m_treeNodeList.add(project);
		}
	}

	@Override
	public ImageIcon getIcon() {

		return null;
	}

	/**
	 * A fixed label; any Name attribute parsed from the string is not shown.
	 */
	@Override
	public String getName() {

		return "QTP Objects";
	}

	@Override
	public boolean isLeaf() {

		return false;
	}

	@Override
	public String type() {

		return "Root";
	}

	/**
	 * Populates the list before enumerating if it is empty. On error it logs and returns whatever the list holds.
	 */
	@Override
	public Enumeration<TreeNode> children() {

		if (m_treeNodeList.isEmpty()) {
			try {
				populateDeviceNodes();
				populateProjectNodes();
			} catch (Exception e) {
				Log.error(e);
			}
		}

		return Collections.enumeration(m_treeNodeList);
	}

	@Override
	public boolean getAllowsChildren() {

		return true;
	}

	/**
	 * An out-of-range index makes List.get throw IndexOutOfBoundsException, which is logged and
	 * turned into null.
	 */
	@Override
	public TreeNode getChildAt(int childIndex) {

		TreeNode node = null;

		try {
			if (m_treeNodeList != null) {
				node = m_treeNodeList.get(childIndex);
			}
		} catch (Exception e) {
			Log.error(e);
		}
		return node;
	}

	/**
	 * Reports only what the list holds now; unlike children, it does not populate an empty list.
	 */
	@Override
	public int getChildCount() {

		int childCount;

		if (m_treeNodeList == null) {
			childCount = 0;
		} else {
			childCount = m_treeNodeList.size();
		}

		return childCount;
	}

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

	/**
	 * Returns the live list, so changes a caller makes alter this root's children.
	 */
	public List<TreeNode> getTreeNodeList() {

		return m_treeNodeList;
	}
}
