// Replacement of outside code: helpers that use a collection while holding its lock.
package com.mc.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/** Reads and changes collections while holding the collection's own lock. */
public final class CollectionUtils
{
	private CollectionUtils()
	{
	}

	/** Adds the item while holding the collection's lock. */
	public static <T> boolean addSyncronous(Collection<T> collection, T item)
	{
		synchronized (collection)
		{
			return collection.add(item);
		}
	}

	/** Removes the item while holding the collection's lock. */
	public static <T> boolean removeSyncronous(Collection<T> collection, T item)
	{
		synchronized (collection)
		{
			return collection.remove(item);
		}
	}

	/** @return a copy of the collection, taken while holding its lock; empty for null */
	public static <T> List<T> copySyncronous(Collection<T> collection)
	{
		if (collection == null)
		{
			return new ArrayList<T>();
		}
		synchronized (collection)
		{
			return new ArrayList<T>(collection);
		}
	}

	/** @return a copy of the map's values, taken while holding the map's lock */
	public static <K, V> List<V> copyValuesSyncronous(Map<K, V> map)
	{
		synchronized (map)
		{
			return new ArrayList<V>(map.values());
		}
	}

	/** @return the head of the queue, removed while holding its lock; null when it is empty */
	public static <T> T pollSyncronous(Queue<T> queue)
	{
		synchronized (queue)
		{
			return queue.poll();
		}
	}
}
