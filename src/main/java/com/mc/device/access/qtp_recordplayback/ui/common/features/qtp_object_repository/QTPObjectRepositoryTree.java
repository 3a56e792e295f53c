/*
 * A Swing tree view over the repository nodes, with single selection and per-node icons. It builds
 * its own model from the given model's root, uses the given model as its selection listener, and
 * registers itself as a listener on that model. Each cell shows its node's own icon whether open,
 * closed or leaf.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class QTPObjectRepositoryTree extends JTree implements TreeModelListener {

	private static final long serialVersionUID = 1L;

	public QTPObjectRepositoryTree(final QTPObjectRepositoryTreeModel treeModel) {

		// Passing false for asksAllowsChildren makes JTree decide leaf status from isLeaf rather
		// than from getAllowsChildren.
		super((QTPObjectRepositoryNode) treeModel.getRoot(), false);

		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The model therefore has to be a TreeSelectionListener, and it receives each selection
		// change.
		addTreeSelectionListener(treeModel);
		treeModel.addTreeModelListener(this);
		setCellRenderer(new QTPObjectRepositoryTreeCellRenderer());
		setEditable(false);
		setRootVisible(true);
		setShowsRootHandles(true);
		setDragEnabled(false);
	}

	private class QTPObjectRepositoryTreeCellRenderer implements TreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			// Every value shown in this tree is a QTPObjectRepositoryNode, so the cast holds. A
			// fresh default renderer is made for each cell, with all four icon slots set to the
			// node's icon; the root's icon is null.
			QTPObjectRepositoryNode node = (QTPObjectRepositoryNode) value;
			DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
			renderer.setOpenIcon(node.getIcon());
			renderer.setClosedIcon(node.getIcon());
			renderer.setIcon(node.getIcon());
			renderer.setLeafIcon(node.getIcon());
			return renderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		}
	}

	@Override
	public void treeNodesChanged(TreeModelEvent e) {

	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {

	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {

	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {

	}
}
