package com.mc.device.access.qtp_recordplayback;

/**
 * 
 * This exception class is used to throw exceptions specific to the process of
 * validating QTP script for errors before it can be converted into DA script
 * 
 *
 */
public class QTPValidationException extends Exception {

	/**
	 * Carries only a message; no underlying cause is chained to it.
	 */
	public QTPValidationException(String message) {
		super(message);
	}
}
