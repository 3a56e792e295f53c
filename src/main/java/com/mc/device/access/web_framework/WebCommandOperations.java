/*
 * Receiver for recorded commands: WebCommandRecorder hands it each built click, set-value or check
 * command.
 */
package com.mc.device.access.web_framework;

import com.mc.script.commands.element.WebClick;
import com.mc.script.commands.element.WebElement;

public interface WebCommandOperations {
	
  void recordWebClickCommand(WebClick webClickCommand);
  
  void recordWebSetValueCommand(WebElement webElement);
  

}
