/*
 * Checked exception carrying only a message; adds no fields or behavior.
 */
package com.mc.device.access.web_framework;

public class WebFrameworkException extends Exception {

  public WebFrameworkException(String msg) {
    super(msg);
  }
}
