package com.mc.device.access.utils;

import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.controllers.DeviceController;

import java.io.Serializable;
import java.util.Comparator;

/** Can be used to sort a collection of {@link DeviceController} objects */
public class DeviceControllerComparator implements Comparator<DeviceController>, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Enumeration of comparator sort techniques.
     */
    enum SortType
    {
        /** Sort devices by name. */
        BY_NAME, 
        
        /** Sort devices by MCD number. */
        BY_MCD
    }
    
    /** Current sort mode */
    private SortType m_sortType;
	
    /** Default constructor that chooses best sorting technique for role. */
	public DeviceControllerComparator()
	{
		// The role is checked once, at construction; a later role change does not alter this
		// comparator.
		this(StaticCustomerModel.isRoleMCSuperUser() ? SortType.BY_MCD : SortType.BY_NAME);
	}
	
	/**
	 * Creates comparator for custom sorting strategy.
	 * 
	 * @param sortType the custom sorting strategy
	 */
	public DeviceControllerComparator(SortType sortType)
	{
		m_sortType = sortType;
	}

    @Override
    public int compare(DeviceController o1, DeviceController o2)
    {
        // Controllers whose descriptor is not loaded sort after loaded ones and compare equal
        // among themselves. For example, loaded A against unloaded B puts A first.
        if(!o1.getModel().isDescriptorLoaded() && !o2.getModel().isDescriptorLoaded())
        {
            return 0;
        }
        else if(!o1.getModel().isDescriptorLoaded())
        {
            return 1;
        }
        else if(!o2.getModel().isDescriptorLoaded())
        {
            return -1;
        }
        else
        {
	        if(m_sortType == SortType.BY_NAME)
	        {
	            String o1Name = o1.getName();
	            // A controller with a null name sorts after named ones.
	            if(o1Name == null)
	            {
	            	return o2.getName() == null ? 0 : 1;
	            }
	            String o2Name = o2.getName();
	            if(o2Name == null)
	            {
	            	return -1;
	            }
	            
	        	return o1Name.compareTo(o2Name);
	        }
	        else if(m_sortType == SortType.BY_MCD)
	        {
	        	// Sorts in ascending MCD order, e.g. 3 against 7 gives -4, so 3 comes first.
	        	return o1.getMCD() - o2.getMCD();
	        }
	        else if(o1 == o2)
	        {
	        	return 0;
	        }
	        else
	        {
	        	throw new IllegalStateException("Unsupported sort type: " + m_sortType);
	        }
        }
    }
}
