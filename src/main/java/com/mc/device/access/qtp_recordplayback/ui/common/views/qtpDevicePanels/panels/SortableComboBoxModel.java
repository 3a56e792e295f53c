/*
 * Keeps a combo box list in sorted order with an empty string as its first entry. Each constructor
 * builds the items list, sorts it and copies it into internalModel; the overridden read and
 * selection methods go to internalModel rather than to the inherited storage. Adds rebuild
 * internalModel from the resorted list and carry the selection across. Removals cut the same index
 * from both lists, so items and internalModel must stay index-aligned. Change events are fired on
 * this model for its listeners.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

/** The items list is maintained sorted, starting with an empty entry. */
class SortableComboBoxModel extends DefaultComboBoxModel
{
    private ArrayList<String> items = new ArrayList<String>();
    
    private DefaultComboBoxModel internalModel;
    
    public SortableComboBoxModel()
    {
    	// The empty string sorts before any non-empty string, so it stays first after each sort.
    	items.add(new String());
    	String[] allItems = new String[items.size()];
    	items.toArray(allItems);    	
    	internalModel = new DefaultComboBoxModel(allItems);
    }
    
    public SortableComboBoxModel(Set<String> items)
    {
    	String[] allItems = new String[items.size()];
    	items.toArray(allItems);
    	// Replaces the list built by the field initializer, so the set's items plus one empty
    	// entry make up the model.
    	this.items = new ArrayList<String>();
    	this.items.add(new String());
    	for(int i = 0; i < allItems.length; i++)
        {
            this.items.add(allItems[i]);
        }
        Collections.sort(this.items);
        allItems = new String[this.items.size()];
    	this.items.toArray(allItems);
    	internalModel = new DefaultComboBoxModel(allItems);
    }

    SortableComboBoxModel(List<String> items)
    {
    	this.items.add(new String());
    	this.items.addAll(items);
        Collections.sort(this.items);
        String[] allItems = new String[this.items.size()];
    	this.items.toArray(allItems);
    	internalModel = new DefaultComboBoxModel(allItems);
    }
    
	SortableComboBoxModel(String[] items)
	{
	    	this.items.add(new String());
	    	// With no items the list holds only the empty entry and needs no sort.
	    	if(items.length > 0)
	        {
	    		for(int i = 0; i < items.length; i++)
	        	{
	            	this.items.add(items[i]);
	        	}
	    	
	    		Collections.sort(this.items);
	        }
	    	String[] allItems = new String[this.items.size()];
	    	this.items.toArray(allItems);
	    	internalModel = new DefaultComboBoxModel(allItems);
	}
	
	@Override
	public void setSelectedItem(Object obj)
	{
		internalModel.setSelectedItem(obj);
	}
	
	@Override
	public Object getSelectedItem()
	{
		return internalModel.getSelectedItem();
	}
	
	@Override
	public int getSize()
	{
		return internalModel.getSize();
	}
	
	@Override
	public Object getElementAt(int i)
	{
		return internalModel.getElementAt(i);
	}
	
	@Override
	public int getIndexOf(Object obj)
	{
		return internalModel.getIndexOf(obj);
	}
		
	public void addElement(String obj)
	{
		// The selection is saved before internalModel is replaced by a fresh model built from the
		// resorted list, then restored on it.
		Object selected = internalModel.getSelectedItem();
		items.add(obj);
		Collections.sort(items);
        String[] allItems = new String[items.size()];
        items.toArray(allItems);
        internalModel = new DefaultComboBoxModel(allItems);        
        internalModel.setSelectedItem(selected);
        // The event reports the sorted position: adding "b" to ["", "a", "c"] gives ["", "a", "b",
        // "c"] and an interval of 2 to 2.
        int index = items.indexOf(obj);
        fireIntervalAdded(this, index, index);
	}
	
	public void insertElementAt(String obj, int i)
	{
		Object selected = internalModel.getSelectedItem();
		items.add(obj);
		Collections.sort(items);
        String[] allItems = new String[items.size()];
        items.toArray(allItems);
        internalModel = new DefaultComboBoxModel(allItems);
        internalModel.setSelectedItem(selected);
        // The element's position comes from the sort, and the event reports that position.
        int index = items.indexOf(obj);
        fireIntervalAdded(this, index, index);
        
	}
	
	@Override
	public void removeElementAt(int i)
	{
		// Both lists drop the same index, relying on items and internalModel holding the same
		// order.
		items.remove(i);
		internalModel.removeElementAt(i);
		fireIntervalRemoved(this, i, i);
	}
	
	@Override
	public void removeElement(Object obj)
	{
		// An object not in the list leaves both lists unchanged and fires no event.
		int i = items.indexOf(obj);
		if(i != -1)
		{
			items.remove(i);
			internalModel.removeElementAt(i);
			fireIntervalRemoved(this, i, i);
		}
	}

	@Override
	public void removeAllElements()
	{
		if(items.size() > 0)
        {
			// The indices are read before items is replaced, and the leading empty entry is
			// removed as well.
			int i = 0;
			int j = items.size()-1;
			items = new ArrayList<String>();
			internalModel.removeAllElements();
			fireIntervalRemoved(this, i, j);
        }
	}
}
