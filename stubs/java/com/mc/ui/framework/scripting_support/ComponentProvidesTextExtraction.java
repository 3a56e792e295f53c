// Replacement of outside code: a component that can read the text shown in its image.
package com.mc.ui.framework.scripting_support;

/**
 * Reads (extracts) the text of what the component shows.
 */
public interface ComponentProvidesTextExtraction
{
	String extractText();
}
