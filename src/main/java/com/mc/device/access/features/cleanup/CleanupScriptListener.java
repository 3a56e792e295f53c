/*
 * Callback contract for cleanup script events: status changes of single scripts, and the start,
 * success and failure of loading the script list.
 */
package com.mc.device.access.features.cleanup;

import com.mc.netobjects.CleanupScriptObject;

public interface CleanupScriptListener {
    void scriptStatusUpdated(CleanupScriptObject cleanupScript, CleanupScriptSupport.CleanupScriptStatus status);

    void cleanupScriptsLoaded();

    void cleanupScriptsNotLoaded(String errorCode);

    void cleanupScriptsBeingLoading();
}
