/*
 * Checks that the screen command models keep the values a user sets, through a save and a
 * read-back. For each model the test sets values, then passes the model's saveData to
 * DeviceCommandRoundTripTest.roundTrip together with the device's MCD, a method name and a
 * translator class. It reads the DataNode that comes back into a fresh helper, or through
 * ElementInstance.elementFactory into an element. Every model is prepared with init and shares the
 * controller of one device taken with TestStudio.device.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import static com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.DeviceCommandRoundTripTest.init;
import static com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.DeviceCommandRoundTripTest.roundTrip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.common.DataNode;
import com.mc.device.access.TestStudio;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPExtractTextCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPFindAndTouchCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPFindCommandModel;
import com.mc.device.access.utils.DeviceControllerUtils;
import com.mc.script.commands.element.AdvancedFindAndTouch;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.ExtractText;
import com.mc.script.commands.element.HelperRegularTouch;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.HelperWaitText;

import org.junit.jupiter.api.Test;

/**
 * Saves the screen commands (wait text, wait image, find and touch, extract text) as their panels
 * do, then reads the recorded step back as QTP's playback does: the command the playback builds
 * from it holds the values the user set.
 */
class ScreenCommandRoundTripTest
{
	private static final String DEVICE = "Galaxy S10 (Android)";

	@Test
	void waitTextAndWaitImageRoundTripWithTheirSearchSettings() throws Exception
	{
		// One controller serves all the models; the device is looked up, not acquired.
		DeviceController controller = DeviceControllerUtils.retrieveDeviceController(TestStudio.device(DEVICE).getMCD());

		QTPFindCommandModel waitText = init(new QTPFindCommandModel(), controller);
		HelperWaitText text = new HelperWaitText();
		// The ampersand and angle brackets check that characters with a meaning in XML come back
		// unchanged.
		text.setTextToWait("Welcome & <hello>");
		text.setIncludeSelection(true);
		text.setSelectW(40);
		text.setTextToWaitLanguage("English");
		text.setFailThreshold(2);
		waitText.setHelperWaitText(text);
		waitText.setTimeOut(12);
		// Wait text is saved under WaitAndVerify with WaitText; the wait image below uses the same
		// method name with WaitImage.
		DataNode node = roundTrip(controller.getMCD(), () -> waitText.saveData(), "WaitAndVerify", WaitText.class);
		HelperWaitText textBack = new HelperWaitText();
		// The node is read into a new helper, so each value checked must have come through the
		// node.
		textBack.fromDataNode(node);
		assertEquals("Welcome & <hello>", textBack.getTextToWait());
		assertTrue(textBack.getIncludeSelection());
		assertEquals(40, textBack.getSelectW());
		assertEquals("English", textBack.getTextToWaitLanguage());
		assertEquals(2, textBack.getFailThreshold());
		// Timeout is read from the node itself, not from the helper.
		assertEquals(12, node.getInt("Timeout"));

		// A fresh model, so the wait-text helper set above is not part of this save.
		QTPFindCommandModel waitImage = init(new QTPFindCommandModel(), controller);
		HelperWaitImage image = new HelperWaitImage();
		image.setImageHeaderId("image-7");
		image.setSelectW(30);
		image.setSelectH(20);
		image.setFixedImage(true);
		image.setPixelThreshold(5);
		waitImage.setHelperWaitImage(image);
		node = roundTrip(controller.getMCD(), () -> waitImage.saveData(), "WaitAndVerify", WaitImage.class);
		HelperWaitImage imageBack = new HelperWaitImage();
		imageBack.fromDataNode(node);
		assertEquals("image-7", imageBack.getImageHeaderId());
		assertEquals(30, imageBack.getSelectW());
		assertEquals(20, imageBack.getSelectH());
		assertTrue(imageBack.getFixedImage());
		assertEquals(5, imageBack.getPixelThreshold());
	}

	@Test
	void findAndTouchTextAndExtractTextRoundTrip() throws Exception
	{
		DeviceController controller = DeviceControllerUtils.retrieveDeviceController(TestStudio.device(DEVICE).getMCD());

		QTPFindAndTouchCommandModel findAndTouch = init(new QTPFindAndTouchCommandModel(), controller);
		findAndTouch.getHelperWaitText().setTextToWait("OK");
		// Makes HelperWaitText the active find helper, matching the text set just above.
		findAndTouch.setActiveFindHelperClassName("HelperWaitText");
		// The touch helper is edited in place through the model's find-and-touch element, so
		// nothing has to be set back.
		HelperRegularTouch touch = findAndTouch.getFindAndTouch().getAlwaysHelperRegularTouch();
		touch.setLocationX(3);
		touch.setLocationY(4);
		touch.setHoldTime(150);
		findAndTouch.setTimeOut(9);
		// Saved under FindAndTouch with FindAndTouchTextTranslator as the class.
		DataNode node = roundTrip(controller.getMCD(), () -> findAndTouch.saveData(), "FindAndTouch", FindAndTouchTextTranslator.class);
		// Read back as a whole element, because the values checked sit in two helpers: the wait
		// text and the regular touch.
		AdvancedFindAndTouch back = (AdvancedFindAndTouch) ElementInstance.elementFactory(node, true);
		assertEquals("OK", back.getAlwaysHelperWaitText().getTextToWait());
		assertEquals(3, back.getAlwaysHelperRegularTouch().getLocationX());
		assertEquals(4, back.getAlwaysHelperRegularTouch().getLocationY());
		assertEquals(150, back.getAlwaysHelperRegularTouch().getHoldTime());
		// Here Timeout is read from the node's first child, not from the node as in the wait-text
		// step.
		assertEquals(9, node.getFirstChild().getInt("Timeout"));

		// Extract text keeps its selection X in the wait-text helper and its start word in the
		// ExtractText element; both must come back from the GetText step.
		QTPExtractTextCommandModel extract = init(new QTPExtractTextCommandModel(), controller);
		extract.getHelperWaitText().setSelectX(11);
		extract.getExtractText().setStartWord("Total:");
		extract.getExtractText().setSkipStartWordOccurances(1);
		node = roundTrip(controller.getMCD(), () -> extract.saveData(), "GetText", QTPExtractTextCommandTranslator.class);
		ExtractText extractBack = (ExtractText) ElementInstance.elementFactory(node, true);
		assertEquals("Total:", extractBack.getStartWord());
		assertEquals(1, extractBack.getSkipStartWordOccurances());
		assertEquals(11, extractBack.getAlwaysHelperWaitText().getSelectX());
	}
}
