package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object.QTPFromCommandHelper;

import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

/**
 * Gesture tree item; it has a shared static icon and cannot be edited.
 */
public class QTPObjectRepositoryGesture extends QTPObjectRepositoryItem
{
// data fields
private static ImageIcon	m_icon;                 // returned by getIcon()



	protected QTPObjectRepositoryGesture(QTPObjectRepositoryNode parent)
	{
		super(parent);
	}


	/**
	 * Sets the icon shared by all instances of this node type
	 * @param icon
	 */
	public static void setIcon(ImageIcon icon)
	{
		m_icon = icon;
	}



	/**
	 * Returns the gesture icon to the tree
	 * @return
	 */
	@Override
	public ImageIcon getIcon()
	{
		return m_icon;
	}




	@Override
	public String type()
	{
		return "KDAGesture";
	}




	@Override
	public boolean supportsEditing() 
	{
		return false;
	}



	@Override
	public QTPFromCommandHelper createFromCommandHelper(String objectDetails, PropertyChangeListener changeListener) 
	{
		// Callers must check supportsEditing first, because this helper is always null.
		return null;
	}




}
