// Replacement of outside code: a listener told when an object is added to a stored collection.
package com.mc.obmodel.callback;

import com.mc.obmodel.DataObject;

public interface IDataAdded
{
	void eventObjectAdded(DataObject dataObject);
}
