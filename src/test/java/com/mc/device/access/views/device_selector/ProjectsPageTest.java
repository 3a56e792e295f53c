/*
 * Clicks Projects in the device selector and checks that a showing panel named ProjectsPanel lists
 * a project folder the test made in the workspace. It then clicks Packages and waits until that
 * panel is hidden. The finally block clicks Packages again and deletes the folder, so later tests
 * find the selector as before.
 */
package com.mc.device.access.views.device_selector;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.device.access.TestStudio;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** "Group devices by: Projects" of the device selector shows the studio's projects page, and "Packages" brings the packages back. */
class ProjectsPageTest
{
	@Test
	void theProjectsChoiceShowsTheWorkspaceProjectsAndPackagesSwitchesBack() throws Exception
	{
		final AdvanceDeviceSelectorPanel selector = TestStudio.find(TestStudio.start(), AdvanceDeviceSelectorPanel.class).get(0);
		// The folder name follows the "<id>-<name>" form, so it is read as project 41 named
		// Checkout flow, which is the text the list must hold.
		final File project = new File(NameUtils.getWorkspaceFolder(TestStudio.context().getDataAccess()), "41-Checkout flow");
		Files.createDirectories(project.toPath());
		try
		{
			TestStudio.click(TestStudio.button(selector, Messages.MSG_COMPONENT_PROJECTS));
			final JPanel page = TestStudio.waitFor(() -> {
				for (JPanel panel : TestStudio.find(selector, JPanel.class))
				{
					if ("ProjectsPanel".equals(panel.getName()) && panel.isShowing())
					{
						return panel;
					}
				}
				return null;
			});
			JList<?> projects = TestStudio.find(page, JList.class).get(0);
			boolean listed = false;
			for (int i = 0; i < projects.getModel().getSize(); i++)
			{
				// |= keeps listed true once any element equals the name; calling equals on the
				// literal also copes with null elements.
				listed |= "Checkout flow".equals(projects.getModel().getElementAt(i));
			}
			assertTrue(listed);

			TestStudio.click(TestStudio.button(selector, "Packages"));
			TestStudio.waitFor(() -> !page.isShowing());
		}
		finally
		{
			TestStudio.click(TestStudio.button(selector, "Packages"));
			// deleteIfExists removes only an empty directory and throws if the folder has gained
			// contents.
			Files.deleteIfExists(project.toPath());
		}
	}
}
