/*
 * Base for editors of one element helper inside a command. It keeps the parent command model to
 * reach the selected device and offers label factories. It also wraps each subclass view refresh
 * so that a panel skips updates it caused itself.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.script.commands.element.ElementHelper;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;

import javax.swing.JLabel;

public abstract class QTPHelperPanelBase<T extends ElementHelper> extends EditorBase<T> implements ComponentSupportsCleanup {	
	
	private static final long serialVersionUID = 1L;

	protected final QTPAbstractCommandModel m_parentElement;
	protected boolean m_isValueAdjusting;

	protected QTPHelperPanelBase(final T model, final QTPAbstractCommandModel qtpCommand) {
		super(model);
		m_parentElement = qtpCommand;
	}
	
	public void updateViewFromObject(final Object source) {
		// A refresh whose source is this panel is skipped, since the panel already shows that
		// change. m_isValueAdjusting is true for the whole refresh and is reset in finally, even
		// if the refresh throws.
		if(source!= this) {
			m_isValueAdjusting = true;
			try {
				doUpdateViewFromObject(source);
			}finally{
				m_isValueAdjusting = false;
			}
		}
	}
	
	protected abstract void doUpdateViewFromObject(final Object source);

	protected DeviceModel getSelectedDevice() {
		return m_parentElement.getSelectedDevice();
	}		

	protected static Component createLabel(final String text) {
		return new JLabel(text);
	}

	protected static Component createBoldLabel(final String text) {
		final JLabel result= new JLabel(text);
		ComponentUtils.makeBold(result);
		return result;
	}

	public void showPanel() {
		//Default do nothing
	}
	
}
