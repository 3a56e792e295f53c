// Replacement of outside code: the base of every object of the account's data store.
package com.mc.obmodel;

import com.mc.obmodel.callback.IDataAdded;
import com.mc.obmodel.callback.IDataInterest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An object of the data store. The store (DataAccess) attaches itself with setDataAccess and
 * tells the object's listeners about changes through the fire methods.
 */
public abstract class DataObject
{
	private volatile DataAccess m_dataAccess;
	private volatile boolean m_isDeletedObject;
	private volatile boolean m_isDataChanged;
	private final List<IDataInterest> m_interestListeners = new CopyOnWriteArrayList<IDataInterest>();
	private final List<IDataAdded> m_addedListeners = new CopyOnWriteArrayList<IDataAdded>();

	protected DataObject()
	{
	}

	protected DataObject(DataAccess dataAccess)
	{
		m_dataAccess = dataAccess;
	}

	public DataAccess getDataAccess()
	{
		return m_dataAccess;
	}

	/** Attaches the object to its store; waitAvailable returns once this is done. */
	public void setDataAccess(DataAccess dataAccess)
	{
		synchronized (this)
		{
			m_dataAccess = dataAccess;
			notifyAll();
		}
	}

	/**
	 * Waits up to the given number of seconds for the object to be in the store.
	 * @return true when it is
	 */
	public boolean waitAvailable(int seconds) throws InterruptedException
	{
		final long end = System.currentTimeMillis() + seconds * 1000L;
		synchronized (this)
		{
			while (m_dataAccess == null)
			{
				final long left = end - System.currentTimeMillis();
				if (left <= 0)
					return false;
				wait(left);
			}
		}
		return true;
	}

	public boolean isDeletedObject()
	{
		return m_isDeletedObject;
	}

	public boolean getIsDataChanged()
	{
		return m_isDataChanged;
	}

	/** Marks the object as changed, so the store saves it on the next commit. */
	public void setIsDataChanged(boolean isDataChanged)
	{
		m_isDataChanged = isDataChanged;
	}

	public void addListener(IDataInterest listener)
	{
		m_interestListeners.add(listener);
	}

	public void removeListener(IDataInterest listener)
	{
		m_interestListeners.remove(listener);
	}

	public void addListener(IDataAdded listener)
	{
		m_addedListeners.add(listener);
	}

	public void removeListener(IDataAdded listener)
	{
		m_addedListeners.remove(listener);
	}

	/** Called by the store when an object is added under this one. */
	public void fireObjectAdded(DataObject added)
	{
		for (IDataAdded listener : m_addedListeners)
			listener.eventObjectAdded(added);
	}

	/** Called by the store when this object's data changed; oldObject holds the former data. */
	public void fireObjectDataChange(DataObject oldObject)
	{
		for (IDataInterest listener : m_interestListeners)
			listener.eventObjectDataChange(oldObject, this);
	}

	/** Called by the store when this object was deleted. */
	public void fireObjectDeleted()
	{
		m_isDeletedObject = true;
		for (IDataInterest listener : m_interestListeners)
			listener.eventObjectDeleted(this);
	}
}
