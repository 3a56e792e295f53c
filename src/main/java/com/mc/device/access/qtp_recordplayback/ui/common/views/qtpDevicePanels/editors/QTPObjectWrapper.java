package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.editors;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;

import java.util.Collection;

/**
 * Gives the QTP field editors named access to the fields of an edited object.
 */
public interface QTPObjectWrapper
{
	/** @return the command the object belongs to. */
	QTPAbstractCommandModel getQTPCommand();

	/** @return the wrapped object. */
	Object getObject();

	/** @return the names of the fields that can be edited. */
	Collection<String> getFields();

	Class<?> getFieldType(String field);

	<T> T getFieldValue(String field, Class<T> type);

	/** @return the value the field has in a newly made object of the same kind. */
	<T> T getDefaultFieldValue(String field, Class<T> type);

	void setFieldValue(String field, Object value);
}
