/*
 * Implements the CleanupScriptListener callbacks with empty bodies, so a subclass overrides only
 * the events it needs, as the anonymous listeners in CleanupTab do.
 */
package com.mc.device.access.features.cleanup.utils;

import com.mc.device.access.features.cleanup.CleanupScriptListener;
import com.mc.device.access.features.cleanup.CleanupScriptSupport;
import com.mc.netobjects.CleanupScriptObject;

public class CleanupScriptListenerAdaptor implements CleanupScriptListener {

	@Override
	public void scriptStatusUpdated(CleanupScriptObject script, CleanupScriptSupport.CleanupScriptStatus status) {
	}

	@Override
	public void cleanupScriptsBeingLoading() {
	}

	@Override
	public void cleanupScriptsLoaded() {
	}

	@Override
	public void cleanupScriptsNotLoaded(String errorCode) {
	}
}
