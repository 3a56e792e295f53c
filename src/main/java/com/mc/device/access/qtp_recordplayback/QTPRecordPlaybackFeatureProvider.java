/*
 * Plugs the QTP record-and-playback feature into the studio feature manager: when the sidebar asks
 * for an editor, it builds a QTPRecordPlaybackEditor for the given panel and selection, tagged
 * with the QTP_RECORD_PLAYBACK feature ID.
 */
package com.mc.device.access.qtp_recordplayback;

import com.mc.common.util.product.DAFeature;
import com.mc.device.access.qtp_recordplayback.ui.common.components.editors.QTPRecordPlaybackEditor;
import com.mc.studio.features.manager.FeatureAdapter;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

public class QTPRecordPlaybackFeatureProvider extends FeatureAdapter {
	
	public PanelEditor createEditor(PanelParent parentPanel,
			PanelSelect parentSelection) throws FeatureException {
		return new QTPRecordPlaybackEditor(parentPanel, parentSelection,
				DAFeature.QTP_RECORD_PLAYBACK.getFeatureID());
	}

}
