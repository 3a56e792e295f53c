// Replacement of outside code: a panel that shows a DOM as a tree, with search and element inspection.
package com.mc.ui.framework.components.dom.ui;

import com.mc.common.Log;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeEventListener;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeHoverEvent;
import com.mc.ui.framework.components.dom.events.dom.DOMNodeSelectEvent;
import com.mc.ui.framework.components.dom.events.dom.IXpathAvailableEvent;
import com.mc.ui.framework.components.dom.events.dom.InspectStartEvent;
import com.mc.ui.framework.components.dom.events.dom.InspectStopEvent;
import com.mc.ui.framework.components.dom.html.HtmlDisplayHelper;
import com.mc.ui.framework.components.dom.html.IDisplayHelper;
import com.mc.ui.framework.components.dom.models.DOMTreeNodeAdapter;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A tree of the document's elements. Selecting a node fires a select event, hovering a hover
 * event; the search field finds nodes whose text contains what was typed (each hit is sent as a
 * search event and the first is selected). The Inspect button turns inspection on and off; while
 * on, an XPath that arrives (xpathAvailable) selects its element in the tree.
 */
public class DOMTreePanel extends JPanel implements IXpathAvailableEvent
{
	private static final long serialVersionUID = 1L;

	/** Sends the panel's events to its listeners. */
	public static class DOMNodeEventDispatcher
	{
		private final List<DOMNodeEventListener> m_listeners = new CopyOnWriteArrayList<DOMNodeEventListener>();

		public void addListener(DOMNodeEventListener listener)
		{
			m_listeners.add(listener);
		}

		public void removeListener(DOMNodeEventListener listener)
		{
			m_listeners.remove(listener);
		}

		public void fireEvent(EventObject event)
		{
			for (DOMNodeEventListener listener : m_listeners)
			{
				if (event instanceof DOMNodeSelectEvent)
				{
					listener.onEvent((DOMNodeSelectEvent) event);
				}
				else if (event instanceof DOMNodeHoverEvent)
				{
					listener.onEvent((DOMNodeHoverEvent) event);
				}
				else if (event instanceof InspectStartEvent)
				{
					listener.onEvent((InspectStartEvent) event);
				}
				else if (event instanceof InspectStopEvent)
				{
					listener.onEvent((InspectStopEvent) event);
				}
			}
		}

		public void fireSearch(DOMNodeSelectEvent event)
		{
			for (DOMNodeEventListener listener : m_listeners)
			{
				listener.onSearch(event);
			}
		}
	}

	private final DOMNodeEventDispatcher m_dispatcher = new DOMNodeEventDispatcher();
	private final IDisplayHelper m_displayHelper;
	private final JTree m_tree = new JTree(new DefaultTreeModel(null));
	private final JTextField m_searchField = new JTextField(20);
	private final JToggleButton m_inspectButton = new JToggleButton("Inspect"); // No i18n
	private Document m_document = null;

	public DOMTreePanel()
	{
		this(true, new HtmlDisplayHelper());
	}

	public DOMTreePanel(boolean showSearch, IDisplayHelper displayHelper)
	{
		super(new BorderLayout());
		m_displayHelper = displayHelper;
		m_tree.setRootVisible(true);
		m_tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
				Node node = nodeOf(e.getNewLeadSelectionPath());
				if (node != null)
				{
					m_dispatcher.fireEvent(new DOMNodeSelectEvent(DOMTreePanel.this, node));
				}
			}
		});
		m_tree.addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved(MouseEvent e)
			{
				Node node = nodeOf(m_tree.getPathForLocation(e.getX(), e.getY()));
				if (node != null)
				{
					m_dispatcher.fireEvent(new DOMNodeHoverEvent(DOMTreePanel.this, node));
				}
			}
		});
		m_inspectButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_dispatcher.fireEvent(m_inspectButton.isSelected() ? new InspectStartEvent(DOMTreePanel.this) : new InspectStopEvent(DOMTreePanel.this));
			}
		});
		JPanel top = new JPanel(new BorderLayout(4, 0));
		if (showSearch)
		{
			JButton searchButton = new JButton("Search"); // No i18n
			ActionListener search = new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					List<TreePath> hits = getSearchResults(m_searchField.getText(), null, null);
					for (TreePath hit : hits)
					{
						m_dispatcher.fireSearch(new DOMNodeSelectEvent(DOMTreePanel.this, nodeOf(hit)));
					}
					if (!hits.isEmpty())
					{
						m_tree.setSelectionPath(hits.get(0));
						m_tree.scrollPathToVisible(hits.get(0));
					}
				}
			};
			searchButton.addActionListener(search);
			m_searchField.addActionListener(search);
			top.add(m_searchField, BorderLayout.CENTER);
			top.add(searchButton, BorderLayout.EAST);
		}
		top.add(m_inspectButton, BorderLayout.WEST);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(m_tree), BorderLayout.CENTER);
	}

	public DOMNodeEventDispatcher getDOMNodeEventDispatcher()
	{
		return m_dispatcher;
	}

	public IDisplayHelper getDisplayHelper()
	{
		return m_displayHelper;
	}

	public void setDocument(Document document)
	{
		m_document = document;
		Node root = document == null ? null : document.getDocumentElement();
		m_tree.setModel(new DefaultTreeModel(root == null ? null : new DOMTreeNodeAdapter(root, null)));
	}

	public boolean isInspectOn()
	{
		return m_inspectButton.isSelected();
	}

	/**
	 * Paths of the nodes whose text contains the text (all nodes when it is empty or null), whose
	 * attribute (when given) equals the value (when given).
	 */
	public ArrayList<TreePath> getSearchResults(String text, String attribute, String value)
	{
		ArrayList<TreePath> result = new ArrayList<TreePath>();
		Object root = m_tree.getModel().getRoot();
		if (root instanceof DOMTreeNodeAdapter)
		{
			collect(new TreePath(root), text, attribute, value, result);
		}
		return result;
	}

	private void collect(TreePath path, String text, String attribute, String value, List<TreePath> result)
	{
		DOMTreeNodeAdapter adapter = (DOMTreeNodeAdapter) path.getLastPathComponent();
		boolean textMatches = text == null || text.length() == 0 || adapter.toString().contains(text);
		boolean attributeMatches = attribute == null || (adapter.getNode().getAttributes() != null
				&& adapter.getNode().getAttributes().getNamedItem(attribute) != null
				&& (value == null || value.equals(adapter.getNode().getAttributes().getNamedItem(attribute).getNodeValue())));
		if (textMatches && attributeMatches)
		{
			result.add(path);
		}
		for (int i = 0; i < adapter.getChildCount(); i++)
		{
			collect(path.pathByAddingChild(adapter.getChildAt(i)), text, attribute, value, result);
		}
	}

	/** An inspected element's XPath arrived: select that element in the tree. */
	@Override
	public void xpathAvailable(final String xpath)
	{
		if (m_document == null || xpath == null || xpath.length() == 0)
		{
			return;
		}
		final Node target;
		try
		{
			target = (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, m_document, XPathConstants.NODE);
		}
		catch (Exception e)
		{
			Log.info("XPath not found in the tree: " + xpath); // No i18n
			return;
		}
		if (target == null)
		{
			return;
		}
		UIThreadUtils.runInUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				for (TreePath path : getSearchResults(null, null, null))
				{
					if (nodeOf(path) == target)
					{
						m_tree.setSelectionPath(path);
						m_tree.scrollPathToVisible(path);
						return;
					}
				}
			}
		});
	}

	private static Node nodeOf(TreePath path)
	{
		return path != null && path.getLastPathComponent() instanceof DOMTreeNodeAdapter ? ((DOMTreeNodeAdapter) path.getLastPathComponent()).getNode() : null;
	}
}
