/*
 * Abstract base for virtual port connections. It adds only getPortType and always passes the
 * three-argument constructor, which keeps latency display on.
 */
package com.mc.device.access.features.connections.controllers;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;

public abstract class VirtualPortController extends VirtualConnectionController {

    protected VirtualPortController(final String name, final DeviceModel device, final DeviceAccessContext context) {
        super(name, device, context);
    }

    public abstract String getPortType();
}
