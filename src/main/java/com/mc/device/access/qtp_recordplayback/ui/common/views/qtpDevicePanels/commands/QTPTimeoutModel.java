/*
 * Contract for models whose timeout can be read and changed.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

public interface QTPTimeoutModel {

	int getTimeOut();
	
	void setTimeOut(int timeOut);
}
