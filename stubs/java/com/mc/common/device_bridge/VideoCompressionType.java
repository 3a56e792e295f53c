// Replacement of outside code: the ways a device's video can be compressed.
package com.mc.common.device_bridge;

/** How a device's screen video is compressed. */
public enum VideoCompressionType
{
	SAMPLE_UNCOMPRESSED,
	LINE_BASED,
	LINE_DELTA_BASED,
	JPEG
}
