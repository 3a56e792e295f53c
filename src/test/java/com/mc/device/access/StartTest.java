/*
 * Starts the program and polls the showing JLists until their DeviceController entries name at
 * least two devices. It then checks that both devices of the cloud's data are among them.
 */
package com.mc.device.access;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.device.access.controllers.DeviceController;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

class StartTest
{
	@Test
	void startingListsTheCloudsDevicesInTheSelector() throws Exception
	{
		TestStudio.start();
		Set<String> shown = TestStudio.waitFor(new Callable<Set<String>>()
		{
			public Set<String> call()
			{
				Set<String> names = new HashSet<String>();
				for (JList list : TestStudio.find(JList.class))
				{
					ListModel model = list.getModel();
					for (int i = 0; i < model.getSize(); i++)
					{
						if (model.getElementAt(i) instanceof DeviceController)
						{
							names.add(((DeviceController) model.getElementAt(i)).getModel().getDeviceName());
						}
					}
				}
				// Null keeps waitFor polling; with fewer than two names, the lists may not be
				// filled yet.
				return names.size() >= 2 ? names : null;
			}
		});
		assertTrue(shown.contains("Galaxy S10 (Android)"), shown.toString());
		assertTrue(shown.contains("iPhone 8 (iOS)"), shown.toString());
	}
}
