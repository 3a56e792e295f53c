/*
 * Asks for an image zoom as a whole percentage between the two constants. It rejects OK until the
 * text parses and lies in range, and getZoom returns the result as a fraction.
 */
package com.mc.device.access.views.dialogs;

import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

import javax.swing.JTextField;

import org.eclipse.osgi.util.NLS;

public class CustomZoomDialog extends EditInstanceDialog
{
   public static final int          s_MIN_CUSTOM_ZOOM_SIZE = 20;
   public static final int          s_MAX_CUSTOM_ZOOM_SIZE = 125;

   private float                    m_customZoom;
   private final JTextField         m_customZoomTextField;


   public CustomZoomDialog(float currentZoom)
   {
      super("Enter Custom Zoom Size");
      m_customZoom = currentZoom; 
      m_customZoomTextField = new JTextField();
      // The fractional zoom is shown as a rounded percent, for example 0.755 becomes "76".
      m_customZoomTextField.setText(Integer.toString(Math.round(m_customZoom*100F)));
      m_customZoomTextField.setColumns(5);
      
      m_contentPanel.add(m_customZoomTextField);
      
      setCaption(NLS.bind("Image Zoom Percent ({0} - {1}):", Integer.toString(s_MIN_CUSTOM_ZOOM_SIZE), Integer.toString(s_MAX_CUSTOM_ZOOM_SIZE)));
   }
   
   
   @Override
   protected void handleOK()
   {
      // The dialog stays open with an error message until the input validates.
      if(validateInput()) {
         super.handleOK();
      } else {
         setError();
      }
   }
   
   
   public float getZoom()
   {
      return m_customZoom;
   }

   
   /**
    * Parses an integer percent, checks it against 20–125 inclusive, and stores it divided by 100,
    * so "50" gives 0.5. Decimals or blank text throw NumberFormatException and fail validation.
    */
   private boolean validateInput()
   {
      boolean result = true;
      
      try {
         m_customZoom = Integer.parseInt(m_customZoomTextField.getText());
         if (m_customZoom < s_MIN_CUSTOM_ZOOM_SIZE || m_customZoom > s_MAX_CUSTOM_ZOOM_SIZE) {
            result = false;
         } else { //convert
            m_customZoom = m_customZoom / 100.0f;
         }
      }
      catch (NumberFormatException ne){
         result = false;
      }

      return result;
   }


   private void setError()
   {
      setError(NLS.bind("Please Enter Valid Zoom Percent between {0} - {1}", Integer.toString(s_MIN_CUSTOM_ZOOM_SIZE), Integer.toString(s_MAX_CUSTOM_ZOOM_SIZE)));
   }
}
