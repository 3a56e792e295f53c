package com.mc.device.access.features.connections.views;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.features.connections.controllers.VirtualConnectionController;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
* The base class that can be used to represent virtual connection panels to the user interface.
*/
public class VirtualConnectionPanel extends JPanel implements ComponentSupportsCleanup
{
   private static final long serialVersionUID = 1L;
   /**
    * Card names. Each one must match the name used when its card is added below.
    */
   private static final String PANEL_DESCRIPTION = "PANEL:DESCRIPTION"; //$NON-NLS-1$
   private static final String PANEL_PROGRESS = "PANEL:PROGRESS"; //$NON-NLS-1$
   private static final String PANEL_ACTIVE_CONNECTION = "PANEL:ACTIVE"; //$NON-NLS-1$

   // Panel view controllers
   protected final VirtualConnectionController m_controller;
   protected DescriptionPanel m_descriptionPanel;
   protected ProgressPanel m_progressPanel;
   protected ActiveConnectionPanel m_activeConnectionPanel;

   /**
    * Create a new virtual connection panel for the given device and context
    * 
    * @param controller
    *           The controller the controls the view
    * @param context
    *           The context for the call
    */
   public VirtualConnectionPanel(VirtualConnectionController controller, DAStudioContext context)
   {
      this(controller, context, true);
   }
   
   
   public VirtualConnectionPanel(VirtualConnectionController controller, DAStudioContext context,
         boolean shouldShowLatency)
   {
      // A null controller makes the DescriptionPanel constructor throw IllegalArgumentException,
      // so no panel is built.
      m_controller = controller;
      m_descriptionPanel = new DescriptionPanel(controller, context, shouldShowLatency);
      m_progressPanel = new ProgressPanel();
      m_activeConnectionPanel = new ActiveConnectionPanel(controller);

      setLayout(new CardLayout());
      ComponentUtils.makeWhite(this);
      add(m_descriptionPanel, PANEL_DESCRIPTION);
      add(m_progressPanel, PANEL_PROGRESS);
      add(m_activeConnectionPanel, PANEL_ACTIVE_CONNECTION);
      // Starts on the description card with no error and empty text.
      setDescription(""); //$NON-NLS-1$
   }

   /**
    * Set a warning/error message that will be displayed in the message panel
    * 
    * @param error
    *           The error to display
    */
   public void setError(String error)
   {
      // Keeps the current description and switches back to the description card.
      m_descriptionPanel.setError(error);
      showPanel(PANEL_DESCRIPTION);
   }

   /**
    * Describe what the connection will do
    * 
    * @param description
    *           The description text
    */
   public void setDescription(String description)
   {
      // Setting a description always clears any error being shown.
      m_descriptionPanel.setError(null);
      m_descriptionPanel.setDescription(description);
      showPanel(PANEL_DESCRIPTION);
   }

   /**
    * Set the progress and describe it.
    * 
    * @param message
    *           The message to display
    * @param progress
    *           The progress to display in the progress bar
    */
   public void setProgress(String message, int progress)
   {
      m_progressPanel.setProgress(message, progress);
      showPanel(PANEL_PROGRESS);
   }

   /**
    * Set the completed message to display in the active panel
    * 
    * @param message
    *           The message to display
    */
   public void setCompleted(String message)
   {
      m_activeConnectionPanel.setActiveMessage(message);
      showPanel(PANEL_ACTIVE_CONNECTION);
   }

   /**
    * Set the warning message to be displayed in the active panel
    * 
    * @param warning
    *           The warning to display
    */
   public void setWarning(String warning)
   {
      m_activeConnectionPanel.setWarning(warning);
      showPanel(PANEL_ACTIVE_CONNECTION);
   }

   /** Indicate that this panel is no longer in use and can be reclaimed */
   @Override
   public void cleanup()
   {
      // The active panel is cleaned up before the controller is told this panel is free.
      m_activeConnectionPanel.cleanup();
      m_controller.freePanel(this);
   }

   /**
    * Show one of the panel cards
    * 
    * @param panelID
    *           The panel ID to display
    */
   private void showPanel(String panelID)
   {
      // Relies on the CardLayout set in the constructor. Replacing the layout makes this cast
      // throw ClassCastException.
      CardLayout cardLayout = (CardLayout) getLayout();
      cardLayout.show(this, panelID);
   }
}
