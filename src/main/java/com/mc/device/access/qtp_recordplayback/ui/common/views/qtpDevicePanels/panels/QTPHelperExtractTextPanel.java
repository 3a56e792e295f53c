/*
 * Reuses the wait-text panel for an extract-text command, passing it the command's wait-text
 * helper. It leaves out the text-to-search fields and supplies an extract-text options tooltip in
 * place of the wait-text one.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPExtractTextCommandModel;
import com.mc.ui.framework.Context;

import javax.swing.JLabel;

public class QTPHelperExtractTextPanel extends QTPHelperWaitTextPanel {

	private static final long serialVersionUID = 1L;

	public QTPHelperExtractTextPanel(final QTPExtractTextCommandModel commandModel, final Context context) {
		super(commandModel.getHelperWaitText(), commandModel, context);
	}	

	@Override
	protected void addTextToSearchForFields(final JLabel textLabel) {
		//Don't add this for extract text
	}
	@Override
	protected QTPWaitTextOptionsTooltip createTextOptionsPanel(final Context context) {
		final QTPWaitTextOptionsTooltip textOptionsTooltip = new QTPExtractTextOptionsTooltip(this, context);
		return textOptionsTooltip;
	}
}
