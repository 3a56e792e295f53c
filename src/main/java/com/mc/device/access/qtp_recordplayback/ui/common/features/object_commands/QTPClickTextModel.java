/*
 * Model for a click-text object command, named "ObjectTouch". It wraps a ClickText element, or a
 * new one when none is given, and translates it with a QTPClickTextTranslator. On save it adds the
 * touch hold time and the X/Y offsets to the data node.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPClickTextTranslator;
import com.mc.script.commands.element.ClickText;
import com.mc.script.commands.element.HelperRegularTouch;

public class QTPClickTextModel extends QTPAbstractObjectModel {

	/**
	 * getHelperRegularTouch returns this same instance, so any values set through it are what gets
	 * saved.
	 */
	HelperRegularTouch m_helperRegularTouch = new HelperRegularTouch();

	public QTPClickTextModel() {
		super(new ClickText(null, false));
	}

	public QTPClickTextModel(ClickText clickTextCommand) {
		super(clickTextCommand);
	}
	
	@Override
	protected String getCommandName() {
		return "ObjectTouch";
	}

	/**
	 * Translate the general 'dataNode' into the QuickTestObject version of it
	 */
	@Override
	protected QTPClickTextTranslator createTranslator(DataNode dataNode) {
		QTPClickTextTranslator tempCommandTranslator = new QTPClickTextTranslator(getMCD(), populateDeviceName(), dataNode);
		return tempCommandTranslator;
	}

	public HelperRegularTouch getHelperRegularTouch() {
		return m_helperRegularTouch;
	}
	
	@Override
	protected void populateDataNodeForSaving(DataNode dataNode) {
		// Keeps the MCD entry written by the base class before adding the touch values.
		super.populateDataNodeForSaving(dataNode);
		dataNode.putInt("HoldTime", m_helperRegularTouch.getHoldTime());
		dataNode.putInt("XOffset", m_helperRegularTouch.getLocationX());
		dataNode.putInt("YOffset", m_helperRegularTouch.getLocationY());
	}
}
