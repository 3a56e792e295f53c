package com.mc.device.access.views.device;

/**
 * Callbacks a host uses to drive a phone view's look and lifecycle. Implementations may ignore the
 * visibility calls.
 */
public interface PhonePanel {
	/**
	 * Call this when the phone should be presented with the fully opened look
	 */
	public void showPhoneOpen();

	/**
	 * Call this when the phone should be presented with the close to clam look
	 */
	public void showPhoneClosed();

	/**
	 * Call this when the phone panel should release all resources and clean up
	 */
	public void phoneCleanup();

	/**
	 * Call this when the phone is visible (some, not all phones are interested
	 * in this information)
	 */
	public void phoneVisible();

	/**
	 * Call this when the phone is not visible (some, not all phones are
	 * interested in this information)
	 */
	public void phoneInvisible();

}
