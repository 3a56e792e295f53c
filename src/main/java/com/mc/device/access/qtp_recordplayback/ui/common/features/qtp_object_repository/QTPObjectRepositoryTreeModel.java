/*
 * Connects a Swing tree of object-repository nodes to editing: the model reports leaf status from
 * each node, and as a selection listener it reacts when the user selects an editable leaf. On such
 * a selection it builds a path from the item, asks the repository expert for that object's
 * details, has the item turn them into a command helper wired to the change listener, and starts
 * the edit.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object.QTPFromCommandHelper;

import java.beans.PropertyChangeListener;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class QTPObjectRepositoryTreeModel extends DefaultTreeModel implements TreeSelectionListener
{
		IQTPObjectRepositoryExpert m_objectRepositoryExpert;

		PropertyChangeListener m_changeListener;

		public QTPObjectRepositoryTreeModel(TreeNode root,
				IQTPObjectRepositoryExpert objectRepositoryExpert,
				PropertyChangeListener changeListener)
		{
				super(root);
				m_objectRepositoryExpert = objectRepositoryExpert;
				m_changeListener = changeListener;
		}

		/**
		 * Every node handed to this model must be a QTPObjectRepositoryNode, or the cast throws
		 * ClassCastException.
		 */
		public boolean isLeaf(Object node)
		{
				return ((QTPObjectRepositoryNode) node).isLeaf();
		}

		public void valueChanged(TreeSelectionEvent e)
		{
				JTree t = (JTree) e.getSource();
				QTPObjectRepositoryNode node = (QTPObjectRepositoryNode) t
						.getLastSelectedPathComponent();
				// An empty selection gives null and is ignored; a selected leaf is cast to
				// QTPObjectRepositoryItem.
				if (node != null && node.isLeaf()
						&& ((QTPObjectRepositoryItem) node).supportsEditing())
				{
						// construct query associated with this object.
						String path = ((QTPObjectRepositoryItem) node)
								.constructChildPath();
						String objectDetails = m_objectRepositoryExpert
								.getQTPObject(path);

						try
						{
								QTPFromCommandHelper fromCommandHelper = ((QTPObjectRepositoryItem) node)
										.createFromCommandHelper(objectDetails,
												m_changeListener);
								fromCommandHelper.doEdit();
						}
						catch (Exception e1)
						{
								// Failures in creating the helper or editing are only logged, so
								// the selection event finishes normally.
								Log.error(e1);
						}
				}
		}
}
