/*
 * Declares an empty class with no fields or methods.
 */
package com.mc.device.access.features.admin.actions;

public class ShowExtractFonts {
}
