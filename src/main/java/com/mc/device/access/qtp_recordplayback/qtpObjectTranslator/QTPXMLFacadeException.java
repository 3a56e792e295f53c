package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

/**
 * Thrown by {@link QTPXMLFacade} when no translator can be made for a request.
 */
public class QTPXMLFacadeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public QTPXMLFacadeException(String message)
	{
		super(message);
	}

	public QTPXMLFacadeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
