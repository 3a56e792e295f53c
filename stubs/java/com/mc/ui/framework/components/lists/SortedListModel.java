// Replacement of outside code: a list model that shows another model's elements in sorted order.
package com.mc.ui.framework.components.lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Shows the elements of the wrapped model sorted by the comparator (ascending or descending, or
 * in their own order when unordered), and re-sorts whenever the wrapped model changes.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SortedListModel extends AbstractListModel
{
	private static final long serialVersionUID = 1L;

	/** The order of the shown elements. */
	public enum SortOrder
	{
		UNORDERED, ASCENDING, DESCENDING
	}

	private final ListModel m_model;
	private final SortOrder m_sortOrder;
	private final Comparator m_comparator;
	private final List<Integer> m_order = new ArrayList<Integer>();

	public SortedListModel(ListModel model, SortOrder sortOrder, Comparator comparator)
	{
		m_model = model;
		m_sortOrder = sortOrder;
		m_comparator = comparator;
		sort();
		model.addListDataListener(new ListDataListener()
		{
			@Override
			public void intervalAdded(ListDataEvent e)
			{
				added(e.getIndex0(), e.getIndex1());
			}

			@Override
			public void intervalRemoved(ListDataEvent e)
			{
				removed(e.getIndex0(), e.getIndex1());
			}

			@Override
			public void contentsChanged(ListDataEvent e)
			{
				resort();
			}
		});
	}

	private void resort()
	{
		int oldSize = m_order.size();
		sort();
		int newSize = m_order.size();
		if (oldSize > newSize)
		{
			fireIntervalRemoved(this, newSize, oldSize - 1);
		}
		else if (newSize > oldSize)
		{
			fireIntervalAdded(this, oldSize, newSize - 1);
		}
		if (newSize > 0)
		{
			fireContentsChanged(this, 0, newSize - 1);
		}
	}

	/**
	 * Elements first..last of the wrapped model were added: each is told added at its place in the
	 * sorted order, so that a list's selection stays on the element it was on.
	 */
	private void added(int first, int last)
	{
		sort();
		List<Integer> places = new ArrayList<Integer>();
		for (int i = 0; i < m_order.size(); i++)
		{
			int index = m_order.get(i).intValue();
			if (index >= first && index <= last)
			{
				places.add(Integer.valueOf(i));
			}
		}
		// told from the top down, each place is right once those above it are in
		for (Integer place : places)
		{
			fireIntervalAdded(this, place.intValue(), place.intValue());
		}
	}

	/** Elements first..last of the wrapped model were removed: each is told removed from its place. */
	private void removed(int first, int last)
	{
		List<Integer> places = new ArrayList<Integer>();
		for (int i = 0; i < m_order.size(); i++)
		{
			int index = m_order.get(i).intValue();
			if (index >= first && index <= last)
			{
				places.add(Integer.valueOf(i));
			}
		}
		sort();
		// told from the bottom up, each place is still right when it is told
		for (int i = places.size() - 1; i >= 0; i--)
		{
			fireIntervalRemoved(this, places.get(i).intValue(), places.get(i).intValue());
		}
	}

	private void sort()
	{
		m_order.clear();
		for (int i = 0; i < m_model.getSize(); i++)
		{
			m_order.add(Integer.valueOf(i));
		}
		if (m_sortOrder != SortOrder.UNORDERED && m_comparator != null)
		{
			Collections.sort(m_order, new Comparator<Integer>()
			{
				@Override
				public int compare(Integer a, Integer b)
				{
					int result = m_comparator.compare(m_model.getElementAt(a.intValue()), m_model.getElementAt(b.intValue()));
					return m_sortOrder == SortOrder.DESCENDING ? -result : result;
				}
			});
		}
	}

	@Override
	public int getSize()
	{
		return m_order.size();
	}

	@Override
	public Object getElementAt(int index)
	{
		return m_model.getElementAt(m_order.get(index).intValue());
	}

	/** The index in the wrapped model of a shown row. */
	public int toUnsortedModelIndex(int index)
	{
		return m_order.get(index).intValue();
	}
}
