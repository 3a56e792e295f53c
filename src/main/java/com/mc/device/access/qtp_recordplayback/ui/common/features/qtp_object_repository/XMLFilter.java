/*
 * Callback that decides whether a parsed XML element is kept, as when tree nodes pick their
 * children by Type attribute.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import org.w3c.dom.Element;

public interface XMLFilter
{
	public boolean accept(Element element);
}
