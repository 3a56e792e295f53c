/*
 * Callbacks to open the object tree and receive the picked object's text, index and path.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands;

public interface IObjectTreeInterface {
	void domDialogInit();
	void setChildData(String sText, int index, String objectDescription);
}
