/*
 * Exposes one ElementHelper, with the command model that owns it, as a QTPObjectWrapper so field
 * editors can list, read and write its fields. Every read and write goes through a reflective
 * accessor on the helper itself. Default values come from a second accessor over a new instance of
 * the helper's own class, so a field's default is whatever that class's no-argument constructor
 * sets.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.editors;

import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.script.commands.element.ElementHelper;
import com.mc.ui.framework.components.editors.ObjectFieldAccessor;

import java.util.Arrays;
import java.util.Collection;

public class QTPCommandHelperWrapper implements QTPObjectWrapper {
  private final ElementHelper m_elementHelper;
  private final QTPAbstractCommandModel m_parentElement;
  private final ObjectFieldAccessor m_fieldAccessor;
  private final ObjectFieldAccessor m_deafultFieldAccessor;
  
  /**
   * Pass in an ElementHelper and the command model it belongs to
   * @param elementHelper a element helper ElementHelper
   * @param parentElement the command model owning the helper
   */
  public QTPCommandHelperWrapper(ElementHelper elementHelper, QTPAbstractCommandModel parentElement) {
    super();
    
    // Both arguments are checked before any field is assigned, so a wrapper never holds a null
    // helper or parent.
    if (elementHelper == null)
      throw new IllegalArgumentException("No element helper specified");
    
    if (parentElement == null)
      throw new IllegalArgumentException("No parent element specified");
    
    m_elementHelper = elementHelper;
    m_parentElement = parentElement;
    m_fieldAccessor = new ObjectFieldAccessor(elementHelper);
    // This must run after m_elementHelper is set, because newObjectOfSameType reads that field to
    // find the class to create.
    m_deafultFieldAccessor = new ObjectFieldAccessor(newObjectOfSameType());
  }
  
        
  @Override
  public QTPAbstractCommandModel getQTPCommand() {
    return m_parentElement;
  }
  
  @Override
  public Object getObject() {
    return m_elementHelper;
  }  
  
  @Override
  public Collection<String> getFields() {
    // The field list is whatever the helper reports as visible, in the helper's order; the
    // accessors do not decide which fields are shown.
    return Arrays.asList(m_elementHelper.getVisisbleFields());
  }


  @Override
  public Class<?> getFieldType(String field) {
    return m_fieldAccessor.getFieldType(field);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getFieldValue(String field, Class<T> type) {
    return (T) m_fieldAccessor.getFieldValue(field, type);
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public <T> T getDefaultFieldValue(String field, Class<T> type) {
    // Reads from the fresh instance, so changes made through setFieldValue never change the
    // default.
    return (T) m_deafultFieldAccessor.getFieldValue(field, type);
  }

  @Override
  public void setFieldValue(String field, Object value) {
    m_fieldAccessor.setFieldValue(field, value);
  }
  
  private ElementHelper newObjectOfSameType() {
    try {
      Class<? extends ElementHelper> objectClass = m_elementHelper.getClass();
      
      // Needs an accessible no-argument constructor on the concrete helper class; any failure,
      // checked or unchecked, turns into a RuntimeException.
      return objectClass.newInstance();
    }
    catch (Exception e) {
      throw new RuntimeException("Programming error: unable to create new element helper");
    }
  }
}
