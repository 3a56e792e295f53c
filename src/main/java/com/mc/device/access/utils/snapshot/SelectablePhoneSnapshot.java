package com.mc.device.access.utils.snapshot;

import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.images.ImageLabel;
import com.mc.ui.framework.components.images.SelectableImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

/**
 * Selectable image view component
 */
public class SelectablePhoneSnapshot extends LoadablePhoneSnapshot implements
        ComponentSupportsReadOnly {
    private static final long serialVersionUID = 1L;
    /**
     * The same object as m_imageLabel. This field hides the superclass BufferedImage m_image, so
     * inside this class m_image means the selectable label.
     */
    protected final SelectableImage m_image;
    
    /**
     * Constructor.
     */
    public SelectablePhoneSnapshot(DAStudioContext context) {
        super(context);
        // The cast holds because createImageLabel below returns a SelectableImage. A subclass
        // override returning another label type fails here.
        m_image = (SelectableImage)m_imageLabel;
        m_image.setGridVisible(false);
        m_image.setSelectable(true);
        m_image.setAllowMultiSelect(false);
        setBusy(false);
        setBusyLabel(Messages.MSG_COMPONENT_LOADING_IMAGE);
        setLayout(new BorderLayout());
        add(m_image, BorderLayout.CENTER);
    }
    
    /**
     * Set selected rectangle
     * 
     * @param selectedArea new selection
     */
    public void setSelectedArea(Rectangle selectedArea) {
        m_image.setSelection(selectedArea);
    }
    
    /**
     * Select the entire image
     */
    public void selectAll() {
        m_image.selectAll();
    }

    /**
     * Returns the user-selected area within the inner image.
     * 
     * @return the user-selected area within the inner image.
     */
    public Rectangle getSelectedArea() {
        final Rectangle userSelection = m_image.getSelection();
        // Never null. An empty rectangle means nothing is selected.
        return userSelection != null ? userSelection : new Rectangle();
    }
    
    /**
     * Set whether this panel allows area selection
     * @param selectionEnabled true to allow selection
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        m_image.setSelectable(selectionEnabled);
    }

    /**
     * Add an action listener.  An ActionEvent is fired when the user makes a selection.
     * @param listener The listener to add.
     */
    public void addActionListener(ActionListener listener) {
        m_image.addActionListenter(listener);
    }
    
    /**
     * Returns the instance of the underlying {@link SelectableImage}.
     * 
     * @return The instance of the underlying {@link SelectableImage}.
     */
    public SelectableImage getImage() {
        return m_image;
    }

    public boolean isReadOnly() {
        return m_image.isReadOnly();
    }

    public void setReadOnly(boolean readOnly) {
        m_image.setReadOnly(readOnly);
    }
    
    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        // Guarded the same way as setBackground, since m_image is null until the constructor
        // assigns it.
        if(m_image != null){
            m_image.setDraggedAreaBoundsColor(fg);
            m_image.setSelectedAreaBoundsColor(fg);
        }
    }
    
    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        // The superclass constructor calls setBackground before m_image is assigned, so m_image
        // can be null here.
        if(m_image != null){
            m_image.setBackground(bg);
        }
    }
    
    @Override
    protected ImageLabel createImageLabel(final Context context){
        return new SelectableImage();
    }
    
    /**
     * Returns the current zoom of the image, or 1.0 if there is no image.
     */
    public double getCurrentZoom() {
        if (getImage() != null) {
            return getImage().getImageZoom();
        }
        return 1.0;
    }
    
    /**
     * Clean out unneeded references and resources.
     * Call when this component is no longer used.
     */
    @Override
    public void cleanup() {
    	// m_image and m_imageLabel are one object, so its cleanup runs here and again in
    	// super.cleanup. It must tolerate a second call.
    	if( m_image != null) {
    		m_image.cleanup();
    	}
        super.cleanup();
    }    
}
