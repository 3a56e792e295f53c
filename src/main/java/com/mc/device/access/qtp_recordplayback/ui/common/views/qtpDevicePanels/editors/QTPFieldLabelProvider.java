package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.editors;

import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.SendKeys;
import com.mc.ui.framework.utils.TextUtils;

/**
 * This class should be called into to get labels for every field in which the labels
 * are not simply the fields' unCamelCased name.
 */
public class QTPFieldLabelProvider
{
  /**
   * Returns what the description for the field of the wrapped object should be.
   * @param field name of the field
   * @param objectWrapper wrapper of the object that holds the field
   * @return the presentation-ready description for the field.
   */
  public static String getFieldDescription(String field, QTPObjectWrapper objectWrapper)
  {
    // Type-specific labels are checked first. Fields of these types with no match fall through to
    // the common labels below.
    Object object = objectWrapper.getObject();
            
    // Descriptions specific to SendKeys
    if (object instanceof SendKeys)
    {
      if ("VkeyString".equals(field))
        return "Text to send";
      else if ("KeyMode".equals(field))
        return "Input mode";
      else if ("HoldTime".equals(field))
        return "Milliseconds to hold each key";
      else if ("DelayTime".equals(field))
        return "Milliseconds to pause between keys";
    }
    
    else if (object instanceof HelperWaitImage) {
      if ("FixedImage".equals(field))
        return "True if image should be matched at a fixed position, false if image could be matched anywhere on screen";
    }
    // These labels apply to every object type.
    if ("TextToWaitLanguage".equals(field))
      return "Text language";
        
    if ("CheckPoint".equals(field))
      return "Take a snapshot before and after executing the command";
    
    if ("Comment".equals(field))
      return "Comment";
    
    if ("Timeout".equals(field))
      return "Seconds to timeout after";
  
    // Otherwise, if we don't recognize the field, just unCamelCase the field name
    return TextUtils.unCamelCase(field);
  }
}
