/*
 * Round-trips each of five device command models through recording and translation. Each model is
 * bound to one device's controller by init, given a value, and saved as its panel saves it.
 * roundTrip takes the step appended to QTPRecordingSupport's recorded steps, checks that it names
 * the device and command, and finds its translator through StepTestSupport. It checks the
 * translator's class and device ID and returns its data node, whose fields must carry the values
 * that were set.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.DataNode;
import com.mc.device.access.TestStudio;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands.QTPCloseBrowserModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.browser_commands.QTPOpenBrowserModel;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPCloseAppModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPHardwareCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPLaunchAppModel;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import org.junit.jupiter.api.Test;

/**
 * Saves each device command model as its panel does, then reads the recorded step back the way
 * QTP's playback finds its translator: the same command with the same values comes out.
 */
class DeviceCommandRoundTripTest
{
	private static final String DEVICE = "Galaxy S10 (Android)";

	@Test
	void deviceCommandModelsRoundTripThroughTheirQTPXml() throws Exception
	{
		// The controller is looked up by the device's MCD, which every recorded step and
		// translator must carry.
		DeviceController controller = DeviceControllerUtils.retrieveDeviceController(TestStudio.device(DEVICE).getMCD());
		int mcd = controller.getMCD();

		QTPHardwareCommandModel hardware = init(new QTPHardwareCommandModel(), controller);
		hardware.getHardware().setSendString("[TurnRight]");
		DataNode node = roundTrip(mcd, () -> hardware.saveData(), "Orientation", QTPHardwareOrientationCommandTranslator.class);
		assertEquals("[TurnRight]", node.get("SendString"));

		QTPLaunchAppModel launch = init(new QTPLaunchAppModel(), controller);
		launch.getObjectCommand().setAppName("Maps");
		node = roundTrip(mcd, () -> launch.saveData(), "LaunchApplication", QTPLaunchAppTranslator.class);
		assertEquals("Maps", node.get("AppName"));

		QTPCloseAppModel close = init(new QTPCloseAppModel(), controller);
		close.getObjectCommand().setAppName("Mail");
		node = roundTrip(mcd, () -> close.saveData(), "CloseApplication", QTPCloseAppTranslator.class);
		assertEquals("Mail", node.get("AppName"));

		QTPOpenBrowserModel open = init(new QTPOpenBrowserModel(), controller);
		// The query's ampersand must be escaped in XML and still come back unchanged.
		open.getBrowserOpen().setURL("http://localhost/a?b=1&c=2");
		open.getBrowserOpen().setClearCache(true);
		node = roundTrip(mcd, () -> open.saveData(), "OpenBrowser", QTPOpenBrowserTranslator.class);
		assertEquals("http://localhost/a?b=1&c=2", node.get("URL"));
		assertTrue(node.getBool("ClearCache"));

		QTPCloseBrowserModel closeBrowser = init(new QTPCloseBrowserModel(), controller);
		closeBrowser.getBrowserClose().setClearCache(true);
		node = roundTrip(mcd, () -> closeBrowser.saveData(), "CloseBrowser", QTPCloseBrowserTranslator.class);
		assertTrue(node.getBool("ClearCache"));
	}

	/**
	 * Sets the device ID, then runs initBeforeUse with the controller and context, and returns the
	 * same model so calls can be chained.
	 */
	static <T extends QTPAbstractCommandModel> T init(T model, DeviceController controller)
	{
		model.setDeviceID(controller.getMCD());
		model.initBeforeUse(controller, TestStudio.context());
		return model;
	}

	/** Saves, checks the recorded step names the device and finds the translator; its data node. */
	static DataNode roundTrip(int mcd, Runnable save, String command, Class<? extends IQTPXMLTranslator> translatorClass) throws Exception
	{
		// The step count before saving lets stepAfter pick out the step that this save appended.
		int before = QTPRecordingSupport.getRecordedSteps().size();
		save.run();
		RecordedStep step = StepTestSupport.stepAfter(before);
		assertEquals(mcd, step.mcd, step.toString());
		// The command name is matched as a name attribute in the recorded XML text.
		assertTrue(step.commandXML.contains("name=\"" + command + "\""), step.toString());
		IQTPXMLTranslator translator = StepTestSupport.translatorOf(step);
		assertInstanceOf(translatorClass, translator, step.toString());
		// The translator must read back the same device ID that the step was recorded with.
		assertEquals(mcd, translator.getDeviceID(), step.toString());
		return translator.getDataNode();
	}
}
