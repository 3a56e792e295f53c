// Stand-in for the studio program: a plug-in feature that the studio loads.
package com.mc.studio.features.manager;

import com.mc.studio.MainFrame;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

/**
 * The studio calls {@link #initialize} once when it starts, {@link #createEditor} for the editor
 * it shows, and {@link #uninitialize} when it closes.
 */
public interface FeatureProvider
{
	void initialize(MainFrame mainFrame) throws FeatureException;

	void uninitialize();

	PanelEditor createEditor(PanelParent parentPanel, PanelSelect parentSelection) throws FeatureException;
}
