/*
 * Callback reporting either a completed Operation or an exception instead.
 */
package com.mc.device.access.web_framework;

import com.mc.webtest.operation.Operation;

public interface IOperationCompleteEvent {

  void operationComplete(Operation op);
  void operationExceptionOccurred(Exception exception);
}
