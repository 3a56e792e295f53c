/*
 * Base for tunnel connections. It records which TunnelInitInfo tunnel type a subclass stands for
 * and leaves the name, device and context to VirtualConnectionController. The two constructors
 * differ only in whether showLatency is passed; the three-argument one leaves it true.
 */
package com.mc.device.access.features.connections.controllers;

import com.mc.common.util.tunnel.TunnelInitInfo;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;

public abstract class TunnelBasedController extends VirtualConnectionController {

    /**
     * Set once in either constructor, and readable directly or through getTunnelType.
     */
    public final TunnelInitInfo.Type m_tunnelType;

    protected TunnelBasedController(final TunnelInitInfo.Type type, final String name, final DeviceModel device, final DeviceAccessContext context) {
        super(name, device, context);
        this.m_tunnelType = type;
    }

    protected TunnelBasedController(final TunnelInitInfo.Type type, final String name, final DeviceModel device,
            final DeviceAccessContext context, final boolean showLatency) {
        super(name, device, context, showLatency);
        this.m_tunnelType = type;
    }

    public TunnelInitInfo.Type getTunnelType() {
        return this.m_tunnelType;
    }
}
