/*
 * Checked exception carrying only a message; adds no fields or behavior.
 */
package com.mc.device.access.web_framework;

public class WebPanelException extends Exception {

  public WebPanelException(String msg) {
    super(msg);
  }
}
