// Replacement of outside code: how an operation of the web test agent ended.
package com.mc.webtest.operation;

public enum OperationStatusEnum
{
	PENDING, SUCCESS, TIMEOUT, FAILURE
}
