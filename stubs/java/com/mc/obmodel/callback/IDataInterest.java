// Replacement of outside code: a listener told when a stored object changes or is deleted.
package com.mc.obmodel.callback;

import com.mc.obmodel.DataObject;

public interface IDataInterest
{
	void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject);

	void eventObjectDeleted(DataObject dataObject);
}
