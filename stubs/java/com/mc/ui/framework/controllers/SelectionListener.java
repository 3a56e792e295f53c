// Replacement of outside code: listener of controller selection in the UI.
package com.mc.ui.framework.controllers;

import java.util.List;

/**
 * Told when a controller is selected or unselected in some part of the UI (the parent).
 */
public interface SelectionListener
{
	void controllerSelected(Object parent, Controller controller);

	void controllerUnSelected(Object parent, Controller controller);

	void controllersSelected(Object parent, List<? extends Controller> controllers);
}
