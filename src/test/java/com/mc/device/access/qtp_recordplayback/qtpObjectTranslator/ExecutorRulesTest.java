/*
 * Tests two playback rules of the QTP translators: how QTPXMLFacade picks a translator from a
 * step's object XML and command XML, and how commands that cannot run end as failed return codes
 * instead of exceptions. The first test builds object XML with a translator's own convertToQTP and
 * feeds it back to the facade. The second plays commands against a device that is not locked. The
 * third acquires a device and saves an orientation step for each keyword, reads it back and plays
 * it, then checks the device's orientation state; the device is released in finally.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mc.api.device.Device;
import com.mc.common.DataNode;
import com.mc.common.device_bridge.Orientation;
import com.mc.device.access.TestStudio;
import com.mc.device.access.models.DeviceModel;
import com.mc.script.commands.element.Hardware;
import com.mc.script.commands.element.SendKeys;

import org.junit.jupiter.api.Test;

/**
 * The rules the playback of a step rests on: which XML finds a translator, and how a command that
 * can't run on the device ends as a failed result rather than an exception.
 */
class ExecutorRulesTest
{
	@Test
	void theFacadeFindsNoTranslatorForUnknownMethodsOrUnreadableXml() throws Exception
	{
		// The object XML comes from a translator's convertToQTP, so the lookups below see the same
		// form that a saved step has.
		String device = new SendKeysCommandTranslator(5001, "Galaxy S10 (Android)", new DataNode("SendKeys")).convertToQTP("DAImage", true);
		assertEquals(SendKeysCommandTranslator.class,
				QTPXMLFacade.getInstance().getTranslator(device, "<command name=\"SendKeys\"/>").getClass());
		// Object XML that the facade can read, paired with a method it does not know, gives null
		// rather than throwing.
		assertNull(QTPXMLFacade.getInstance().getTranslator(device, "<command name=\"Fly\"/>"));
		// Object XML cut off in the middle of an attribute also gives null. By contrast, asking by
		// class for QTPHardwareCommandTranslator throws QTPXMLFacadeException.
		assertNull(QTPXMLFacade.getInstance().getTranslator("<Element Type=", "<command name=\"SendKeys\"/>"));
		assertThrows(QTPXMLFacadeException.class, () -> QTPXMLFacade.getInstance().getTranslator(QTPHardwareCommandTranslator.class));
	}

	@Test
	void commandsOnAnUnlockedDeviceOrWithoutAnAppFailAsResults() throws Exception
	{
		// The device is taken with TestStudio.device, not acquire, and is asserted unlocked; the
		// key and orientation commands below are expected to fail in that state.
		DeviceModel unlocked = TestStudio.device("Galaxy S10 (Android)");
		assertFalse(unlocked.isLocked());
		Device device = StepTestSupport.apiDevice(unlocked.getMCD());
		// The key count is taken before the play; the failed step must add no key, so a SendKeys
		// that fails but still reaches the device is caught.
		int keys = unlocked.getDeviceIF().getSentKeys().size();

		SendKeys sendKeys = new SendKeys(null, false);
		sendKeys.setVkeyString("[Home]");
		sendKeys.setKeyMode("Numeric");
		// execute is called directly with a null second argument, as every play in this file is;
		// the failure has to come back as ERROR_OCCURRED inside the result.
		QTPExecutionResultCheck.expect(QTP_RETURN_CODE.ERROR_OCCURRED,
				new SendKeysCommandTranslator(unlocked.getMCD(), unlocked.getDeviceName(), sendKeys.toDataNode(true)).execute(device, null));
		assertEquals(keys, unlocked.getDeviceIF().getSentKeys().size());

		Hardware hardware = new Hardware(null, false);
		hardware.setSendString("[TurnRight]");
		QTPExecutionResultCheck.expect(QTP_RETURN_CODE.ERROR_OCCURRED,
				new QTPHardwareOrientationCommandTranslator(unlocked.getMCD(), unlocked.getDeviceName(), hardware.toDataNode(true)).execute(device, null));

		// A CloseApp node with no ApplicationName and a LaunchApp naming an unknown app each end
		// with their own failure code, not ERROR_OCCURRED.
		DataNode noApp = new DataNode("CloseApp");
		QTPExecutionResultCheck.expect(QTP_RETURN_CODE.Close_APP__FAILED,
				new QTPCloseAppTranslator(unlocked.getMCD(), unlocked.getDeviceName(), noApp).execute(device, null));
		DataNode unknownApp = new DataNode("LaunchApp");
		unknownApp.put("ApplicationName", "no.such.app");
		QTPExecutionResultCheck.expect(QTP_RETURN_CODE.LAUNCH_APP__FAILED,
				new QTPLaunchAppTranslator(unlocked.getMCD(), unlocked.getDeviceName(), unknownApp).execute(device, null));
	}

	@Test
	void anOrientationStepTurnsTheLockedDeviceByTheFirstKeywordOfItsText() throws Exception
	{
		// Acquired so the device is locked. The release sits in finally so that a failed assertion
		// does not leave the device held for later tests.
		DeviceModel model = TestStudio.acquire("Galaxy S10 (Android)", 1);
		try
		{
			Device device = StepTestSupport.apiDevice(model.getMCD());
			// Each pair is the Hardware send string and the Orientation constant whose ordinal the
			// device must report after the play; bracketed keys and plain words are both covered,
			// e.g. "Down left" must end as CLOSED_LEFT.
			String[][] turns = { { "[TurnRight]", "CLOSED_RIGHT" }, { "Down left", "CLOSED_LEFT" }, { "[TurnVertical]", "CLOSED_VERTICAL" }, { "Up", "OPEN" } };
			for (String[] turn : turns)
			{
				Hardware hardware = new Hardware(null, false);
				hardware.setSendString(turn[0]);
				QTPHardwareOrientationCommandTranslator saved = new QTPHardwareOrientationCommandTranslator(model.getMCD(), model.getDeviceName(), hardware.toDataNode(true));
				// The step goes out as saved XML and back through the facade, so the translator
				// played is the one playback would rebuild, not the object built just above.
				IQTPXMLTranslator read = QTPXMLFacade.getInstance().getTranslator(saved.convertToQTP("Orientation", true), saved.getMethodParameters("Orientation"));
				QTPExecutionResultCheck.expect(QTP_RETURN_CODE.SUCCESS, ((IQTPExecutor) read).execute(device, null));
				// The send string serves as the assertion message, so a failure names the entry
				// that went wrong.
				assertEquals(Orientation.valueOf(turn[1]).ordinal(), model.getDeviceIF().getOrientationState(), turn[0]);
			}
		}
		finally
		{
			TestStudio.release(model);
		}
	}
}
