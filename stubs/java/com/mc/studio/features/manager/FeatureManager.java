// Stand-in for the studio program: which features the signed-in account has, and shared panels (the workspace's projects page).
package com.mc.studio.features.manager;

import com.mc.common.Log;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.studio.DAStudioContext;

import com.mc.afsclient.AFSProject;
import com.mc.afsclient.AFSProjectManager;
import com.mc.api.util.NameUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Answers feature questions from the signed-in customer's account, and gives panels that other
 * studio features provide.
 */
public class FeatureManager
{
	/**
	 * Whether the signed-in customer's account includes the feature.
	 */
	public boolean isFeatureAvailable(DAFeature feature)
	{
		return StaticCustomerModel.isFeatureAvailable(feature);
	}

	/**
	 * A panel of the given type from the studio feature that provides it, or null when no loaded
	 * feature provides one. The stand-in studio's own projects feature gives the plainest page for
	 * DEVICES_BY_PACKAGE_PANEL: the list of the workspace's projects.
	 */
	public JPanel createPanel(PanelProviderType type, DAStudioContext context)
	{
		if (type == PanelProviderType.DEVICES_BY_PACKAGE_PANEL)
		{
			return new ProjectsPanel(context);
		}
		Log.info(FeatureManager.class, "No loaded feature provides a panel of type " + type); // No i18n
		return null;
	}

	/** The projects of the signed-in user's workspace, read again each time the page is shown. */
	private static class ProjectsPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private final DAStudioContext m_context;
		private final DefaultListModel<String> m_projects = new DefaultListModel<String>();
		private final JLabel m_emptyLabel = new JLabel("No projects in the workspace"); // No i18n

		ProjectsPanel(DAStudioContext context)
		{
			super(new BorderLayout(0, 5));
			m_context = context;
			setName("ProjectsPanel"); // No i18n
			setBackground(Color.WHITE);
			JLabel title = new JLabel("Projects"); // No i18n
			title.setFont(title.getFont().deriveFont(Font.BOLD));
			m_emptyLabel.setForeground(Color.GRAY);
			JPanel top = new JPanel(new BorderLayout());
			top.setOpaque(false);
			top.add(title, BorderLayout.NORTH);
			top.add(m_emptyLabel, BorderLayout.SOUTH);
			add(top, BorderLayout.NORTH);
			add(new JScrollPane(new JList<String>(m_projects)), BorderLayout.CENTER);
			addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentShown(ComponentEvent e)
				{
					loadProjects();
				}
			});
			loadProjects();
		}

		private void loadProjects()
		{
			m_projects.clear();
			File workspace = NameUtils.getWorkspaceFolder(m_context.getDataAccess());
			for (AFSProject project : new AFSProjectManager(null, null, workspace.getAbsolutePath()).getProjects())
			{
				m_projects.addElement(project.getProjectName());
			}
			m_emptyLabel.setVisible(m_projects.isEmpty());
		}
	}
}
