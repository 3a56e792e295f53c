/*
 * Declares a public class with no fields or methods.
 */
package com.mc.device.access.views.device.panel;

public class DeviceImagePanel {
}
