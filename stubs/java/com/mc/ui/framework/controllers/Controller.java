// Replacement of outside code: the marker type of UI controllers (selection events carry them).
package com.mc.ui.framework.controllers;

/**
 * A controller of a model shown in the UI.
 */
public interface Controller
{
}
