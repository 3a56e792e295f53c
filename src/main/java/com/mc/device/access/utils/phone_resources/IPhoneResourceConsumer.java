package com.mc.device.access.utils.phone_resources;

/**
 * Marker interface for classes that consume a phone resource.
 */

public interface IPhoneResourceConsumer {


}
