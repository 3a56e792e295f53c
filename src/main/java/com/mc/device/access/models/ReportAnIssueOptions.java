/*
 * Fixed list of issue categories. Each one carries a code, a label for the user, and a description
 * template whose %deviceName% and %deviceMcd% placeholders are left for callers to fill in.
 */
package com.mc.device.access.models;

/**
 * Enum representing the possible values for the Report An Issue.
 */
public enum ReportAnIssueOptions {
	/**
	 * createByCode compares against these code strings exactly, so a code stored elsewhere must
	 * match them character for character.
	 */
	DEVICE_TOO_SLOW("device_to_slow", "Device too slow", "Device %deviceName%(MCD=%deviceMcd%) is too slow"),
	TOUCHSCREEN_OR_BUTTON_ISSUE("touchscreen_or_button_issue", "Touchscreen or button issue", "Touchscreen or button issue on device %deviceName%(MCD=%deviceMcd%)"),
	UNABLE_TO_CONNECT_TO_THE_INTERNET("unable_to_connect_to_the_internet", "Unable to connect to the internet", "Device %deviceName%(MCD=%deviceMcd%) is unable to connect to the internet"),
	BLANK_OR_DARK_SCREEN("blank_or_dark_screen", "Blank or dark screen", "Device %deviceName%(MCD=%deviceMcd%) has blank or dark screen"),
	NOT_OPERATIONAL("not_operational", "Not operational", "Device %deviceName%(MCD=%deviceMcd%) is not operational"),
	STOPPED_WORKING_DURING_USE("stopped_working_during_use", "Stopped working during use", "Device %deviceName%(MCD=%deviceMcd%) stopped working during use"),
	ERROR_CONNECTING_TO_DEVICE("error_connecting_to_device", "Error connecting to the Device", "Error connecting to the Device %deviceName% (MCD=%deviceMcd%)"),
	OTHER("other", "Other (provide detail)", "Device %deviceName%(MCD=%deviceMcd%) has issues");

	private final String code;
	private final String displayName;
	private final String description;

	private ReportAnIssueOptions(final String code, final String displayName, final String description) {
		this.code = code;
		this.displayName = displayName;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the label, so any text built from a constant through toString shows the user-facing
	 * label rather than the constant name.
	 */
	@Override
	public String toString() {
		return displayName;
	}

	/**
	 * Case-sensitive lookup by code. An unknown or null code falls back to OTHER rather than
	 * failing; for example, "Device_too_slow" yields OTHER.
	 */
	public static ReportAnIssueOptions createByCode(final String code) {
		for (ReportAnIssueOptions option : ReportAnIssueOptions.values()) {
			if (option.code.equals(code)) {
				return option;
			}
		}
		return OTHER;
	}
}
