/*
 * Checks that a web click and a web element set-value command come back with their values through
 * the same save and read-back as the screen commands. Each element is filled in and wrapped in its
 * panel model, and the model saves its own data node through DeviceCommandRoundTripTest.roundTrip.
 * The node that comes back is read into a fresh element, whose XPath and values are then compared.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import static com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.DeviceCommandRoundTripTest.init;
import static com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.DeviceCommandRoundTripTest.roundTrip;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.common.DataNode;
import com.mc.device.access.TestStudio;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPWebClickModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPWebElementModel;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.script.commands.element.WebClick;
import com.mc.script.commands.element.WebElement;

import org.junit.jupiter.api.Test;

/**
 * Saves a web click and a web element command as their panels do and reads the recorded steps
 * back as QTP's playback does.
 */
class WebCommandRoundTripTest
{
	@Test
	void webClickAndWebElementSetValueRoundTrip() throws Exception
	{
		// The controller of a device that is looked up, not acquired, serves both models.
		DeviceController controller = DeviceControllerUtils.retrieveDeviceController(TestStudio.device("Galaxy S10 (Android)").getMCD());

		WebClick click = new WebClick(null, false);
		click.setXPathReceived("//div[@id='cart']/a[1]");
		click.setIsContainsSelected(true);
		click.setContainsValue("Buy now");
		QTPWebClickModel clickModel = init(new QTPWebClickModel(click), controller);
		// Saved under Click with QTPWebLink as the class; the contains text must come back along
		// with the XPath.
		DataNode node = roundTrip(controller.getMCD(), () -> clickModel.saveData(clickModel.getDataNode()), "Click", QTPWebLink.class);
		WebClick clickBack = new WebClick(null, false);
		clickBack.fromDataNode(node);
		assertEquals("//div[@id='cart']/a[1]", clickBack.getXPathReceived());
		assertEquals("Buy now", clickBack.getContainsValue());

		WebElement element = new WebElement(null, false);
		element.setXPathReceived("//input[@name='user']");
		// The action is stored by its ActionSelectors name, and the step is saved under Set.
		element.setActionToPerform(ActionSelectors.SET_VALUE.getName());
		element.setDataForSetValueAction("joe");
		QTPWebElementModel elementModel = init(new QTPWebElementModel(element), controller);
		node = roundTrip(controller.getMCD(), () -> elementModel.saveData(elementModel.getDataNode()), "Set", QTPWebElementTranslator.class);
		// The data to set comes back as the node's Value, checked before the element is read back
		// for its XPath.
		assertEquals("joe", node.get("Value"));
		WebElement elementBack = new WebElement(null, false);
		elementBack.fromDataNode(node);
		assertEquals("//input[@name='user']", elementBack.getXPathReceived());
	}
}
