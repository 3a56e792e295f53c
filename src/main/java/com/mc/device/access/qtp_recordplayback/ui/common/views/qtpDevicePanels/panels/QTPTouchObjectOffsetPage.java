/*
 * Touch offset page that edits a HelperRegularTouch passed in directly, so the inherited loading
 * and saving read and write that object.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.script.commands.element.HelperRegularTouch;

public class QTPTouchObjectOffsetPage extends QTPTouchOffsetPage {

	HelperRegularTouch m_helperRegularTouch = new HelperRegularTouch();

	public QTPTouchObjectOffsetPage(HelperRegularTouch helperRegularTouch) {
		m_helperRegularTouch = helperRegularTouch;

		initPanel();
		initData();
	}
	
	@Override
	protected HelperRegularTouch getAlwaysHelperRegularTouch() {
		return m_helperRegularTouch;
	}
}
