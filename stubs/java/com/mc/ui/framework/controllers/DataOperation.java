// Replacement of outside code: a named batch of data updates run together on commit.
package com.mc.ui.framework.controllers;

import com.mc.common.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates are collected and run in order on commit, and then the changes are saved. In an open
 * transaction a failing update stops the rest; otherwise each update runs whatever the others do.
 */
public class DataOperation
{
	private final String m_name;
	private final List<Runnable> m_updates = new ArrayList<Runnable>();
	private boolean m_isOpenTransaction = false;
	private final Runnable m_save;

	/** @param save saves the changes the updates made (to the data store), after they ran */
	public DataOperation(String name, Runnable save)
	{
		m_name = name;
		m_save = save;
	}

	public String getName()
	{
		return m_name;
	}

	public void setOpenTransaction(boolean isOpenTransaction)
	{
		m_isOpenTransaction = isOpenTransaction;
	}

	public synchronized void addDataUpdate(Runnable update)
	{
		m_updates.add(update);
	}

	public void commit()
	{
		List<Runnable> updates;
		synchronized (this)
		{
			updates = new ArrayList<Runnable>(m_updates);
			m_updates.clear();
		}
		for (Runnable update : updates)
		{
			try
			{
				update.run();
			}
			catch (RuntimeException e)
			{
				Log.error("Data update failed in " + m_name, e); // No i18n
				if (m_isOpenTransaction)
				{
					throw e;
				}
			}
		}
		if (m_save != null)
		{
			m_save.run();
		}
	}
}
