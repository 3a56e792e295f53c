// Replacement of outside code: the UI framework's shared icons (blank placeholders).
package com.mc.ui.framework;

import javax.swing.ImageIcon;

/**
 * Icons shared by the UI. Each is a blank placeholder image under "ui_images/".
 */
public class CommonUIDefines
{
	public static final ImageIcon s_QTP_KDA_DEVICE = new ImageIcon(UIDefines.image("s_QTP_KDA_DEVICE"));
	public static final ImageIcon s_QTP_KDA_GESTURE = new ImageIcon(UIDefines.image("s_QTP_KDA_GESTURE"));
	public static final ImageIcon s_QTP_KDA_IMAGE = new ImageIcon(UIDefines.image("s_QTP_KDA_IMAGE"));
	public static final ImageIcon s_QTP_KDA_Text = new ImageIcon(UIDefines.image("s_QTP_KDA_Text"));
	public static final ImageIcon s_QTP_WEB_ELEMENT = new ImageIcon(UIDefines.image("s_QTP_WEB_ELEMENT"));
	public static final ImageIcon s_QTP_WEB_LINK = new ImageIcon(UIDefines.image("s_QTP_WEB_LINK"));
	public static final ImageIcon s_QTP_WEB_PAGE = new ImageIcon(UIDefines.image("s_QTP_WEB_PAGE"));
	public static final ImageIcon s_baseImageFlag16 = new ImageIcon(UIDefines.image("s_baseImageFlag16"));
	public static final ImageIcon s_checkBlack16 = new ImageIcon(UIDefines.image("s_checkBlack16"));
	public static final ImageIcon s_circleEmpty16 = new ImageIcon(UIDefines.image("s_circleEmpty16"));
	public static final ImageIcon s_circleGray10 = new ImageIcon(UIDefines.image("s_circleGray10"));
	public static final ImageIcon s_circleGray16 = new ImageIcon(UIDefines.image("s_circleGray16"));
	public static final ImageIcon s_circleGreen16 = new ImageIcon(UIDefines.image("s_circleGreen16"));
	public static final ImageIcon s_circleOrange16 = new ImageIcon(UIDefines.image("s_circleOrange16"));
	public static final ImageIcon s_circleRed10 = new ImageIcon(UIDefines.image("s_circleRed10"));
	public static final ImageIcon s_circleRed14 = new ImageIcon(UIDefines.image("s_circleRed14"));
	public static final ImageIcon s_circleYellow16 = new ImageIcon(UIDefines.image("s_circleYellow16"));
	public static final ImageIcon s_clock16 = new ImageIcon(UIDefines.image("s_clock16"));
	public static final ImageIcon s_commandBrowserClose = new ImageIcon(UIDefines.image("s_commandBrowserClose"));
	public static final ImageIcon s_commandBrowserOpen = new ImageIcon(UIDefines.image("s_commandBrowserOpen"));
	public static final ImageIcon s_commandCloseApp = new ImageIcon(UIDefines.image("s_commandCloseApp"));
	public static final ImageIcon s_commandExecuteAction = new ImageIcon(UIDefines.image("s_commandExecuteAction"));
	public static final ImageIcon s_commandExecuteAction16 = new ImageIcon(UIDefines.image("s_commandExecuteAction16"));
	public static final ImageIcon s_commandExecuteTestCase = new ImageIcon(UIDefines.image("s_commandExecuteTestCase"));
	public static final ImageIcon s_commandExecuteTestCase16 = new ImageIcon(UIDefines.image("s_commandExecuteTestCase16"));
	public static final ImageIcon s_commandExtractText = new ImageIcon(UIDefines.image("s_commandExtractText"));
	public static final ImageIcon s_commandExtractText16 = new ImageIcon(UIDefines.image("s_commandExtractText16"));
	public static final ImageIcon s_commandFindandTouch = new ImageIcon(UIDefines.image("s_commandFindandTouch"));
	public static final ImageIcon s_commandHardwareExtension = new ImageIcon(UIDefines.image("s_commandHardwareExtension"));
	public static final ImageIcon s_commandLaunchApp = new ImageIcon(UIDefines.image("s_commandLaunchApp"));
	public static final ImageIcon s_commandObjClickText = new ImageIcon(UIDefines.image("s_commandObjClickText"));
	public static final ImageIcon s_commandObjEnterText = new ImageIcon(UIDefines.image("s_commandObjEnterText"));
	public static final ImageIcon s_commandObjExtractText = new ImageIcon(UIDefines.image("s_commandObjExtractText"));
	public static final ImageIcon s_commandObjPickData = new ImageIcon(UIDefines.image("s_commandObjPickData"));
	public static final ImageIcon s_commandObjWait = new ImageIcon(UIDefines.image("s_commandObjWait"));
	public static final ImageIcon s_commandUploadApplication = new ImageIcon(UIDefines.image("s_commandUploadApplication"));
	public static final ImageIcon s_commandWaitImage16 = new ImageIcon(UIDefines.image("s_commandWaitImage16"));
	public static final ImageIcon s_commandWaitImage24 = new ImageIcon(UIDefines.image("s_commandWaitImage24"));
	public static final ImageIcon s_commandWaitText = new ImageIcon(UIDefines.image("s_commandWaitText"));
	public static final ImageIcon s_commandWebClick = new ImageIcon(UIDefines.image("s_commandWebClick"));
	public static final ImageIcon s_commandWebElement = new ImageIcon(UIDefines.image("s_commandWebElement"));
	public static final ImageIcon s_deviceGhosted = new ImageIcon(UIDefines.image("s_deviceGhosted"));
	public static final ImageIcon s_deviceIcon16 = new ImageIcon(UIDefines.image("s_deviceIcon16"));
	public static final ImageIcon s_deviceIcon24 = new ImageIcon(UIDefines.image("s_deviceIcon24"));
	public static final ImageIcon s_deviceLoading = new ImageIcon(UIDefines.image("s_deviceLoading"));
	public static final ImageIcon s_deviceLocked = new ImageIcon(UIDefines.image("s_deviceLocked"));
	public static final ImageIcon s_deviceLockedByOther = new ImageIcon(UIDefines.image("s_deviceLockedByOther"));
	public static final ImageIcon s_deviceOffline = new ImageIcon(UIDefines.image("s_deviceOffline"));
	public static final ImageIcon s_deviceOnline = new ImageIcon(UIDefines.image("s_deviceOnline"));
	public static final ImageIcon s_deviceWarning = new ImageIcon(UIDefines.image("s_deviceWarning"));
	public static final ImageIcon s_errorIcon16 = new ImageIcon(UIDefines.image("s_errorIcon16"));
	public static final ImageIcon s_importImageBlack16 = new ImageIcon(UIDefines.image("s_importImageBlack16"));
	public static final ImageIcon s_infoIcon24 = new ImageIcon(UIDefines.image("s_infoIcon24"));
	public static final ImageIcon s_lockClosed16 = new ImageIcon(UIDefines.image("s_lockClosed16"));
	public static final ImageIcon s_lockOpen16 = new ImageIcon(UIDefines.image("s_lockOpen16"));
	public static final ImageIcon s_popIn16 = new ImageIcon(UIDefines.image("s_popIn16"));
	public static final ImageIcon s_popOut16 = new ImageIcon(UIDefines.image("s_popOut16"));
	public static final ImageIcon s_projectIcon16 = new ImageIcon(UIDefines.image("s_projectIcon16"));
	public static final ImageIcon s_questionIcon32 = new ImageIcon(UIDefines.image("s_questionIcon32"));
	public static final ImageIcon s_successIcon16 = new ImageIcon(UIDefines.image("s_successIcon16"));
	public static final ImageIcon s_successIcon24 = new ImageIcon(UIDefines.image("s_successIcon24"));
	public static final ImageIcon s_takeSnapshotBlack16 = new ImageIcon(UIDefines.image("s_takeSnapshotBlack16"));
	public static final ImageIcon s_touchIcon24 = new ImageIcon(UIDefines.image("s_touchIcon24"));
	public static final ImageIcon s_warningIcon16 = new ImageIcon(UIDefines.image("s_warningIcon16"));
	public static final ImageIcon s_warningIcon24 = new ImageIcon(UIDefines.image("s_warningIcon24"));
	public static final ImageIcon s_zoomInBlack16 = new ImageIcon(UIDefines.image("s_zoomInBlack16"));
	public static final ImageIcon s_zoomOutBlack16 = new ImageIcon(UIDefines.image("s_zoomOutBlack16"));
}
