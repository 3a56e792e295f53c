package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.editors;

import com.mc.common.Log;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPCommandChangeListener;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.editors.FieldEditor;
import com.mc.ui.framework.components.labels.WrappableLabel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * This is the base class for all QTP field editors, so update logic can be centralized.
 */
public abstract class QTPFieldEditorBase implements FieldEditor
{
  protected final String m_fieldName;
  protected final QTPObjectWrapper m_objectWrapper;
  protected final QTPAbstractCommandModel m_commandModel;
  protected final RoundRectButton m_useDefaultButton;
  protected final QTPCommandChangeListener m_changeListener;
  protected boolean m_isInitialized;
  protected JComponent m_editorComponent;
  protected boolean m_isValueAdjusting;
  protected String m_defaultValue;
  
  /**
   * Constructs a FieldEditorBase for editing the specified field on the object accessible
   * using the objectWrapper.
   * @param fieldName The name of the field to be edited.
   * @param objectWrapper
   * @param commandModel 
   */
  public QTPFieldEditorBase(String fieldName, QTPObjectWrapper objectWrapper, QTPAbstractCommandModel commandModel)
  {
    m_fieldName = fieldName;
    m_objectWrapper = objectWrapper;
    m_commandModel = commandModel;
    m_isInitialized = false;
    // Both calls are overridable and run during construction, before any subclass fields are
    // initialized.
    m_changeListener = createChangeListener();
    m_defaultValue = retrieveDefaultValue();
    m_useDefaultButton = new RoundRectButton("Use Default");    

    // Resets the field to its default value
    m_useDefaultButton.addActionListener(new ActionListener()
    {
      @Override public void actionPerformed(ActionEvent ev)
      {
        // Goes through setFieldValue, so nothing is written while the view is being refreshed. The
        // null source makes sure the refresh always runs.
        QTPFieldEditorBase.this.setFieldValue(QTPFieldEditorBase.this.m_objectWrapper.getDefaultFieldValue(m_fieldName, Object.class));
        QTPFieldEditorBase.this.updateViewFromObject(null);
      }});
  }

  /**
   * Initializes this field editor; must be called before the other
   * methods in this class can be used.
   */
  public void initialize()
  {
    // A subclass may return null here; the panel is then skipped and getComponent returns null.
    JComponent fieldEditor = retrieveFieldEditor();
    if (fieldEditor != null)
      m_editorComponent = addFieldToPanel(fieldEditor);
    
    // The refresh is only queued, so m_isInitialized becomes true before the view actually shows
    // the object's values.
    updateViewFromObject(null);
    m_isInitialized = true;
  }

  /**
   * Determines whether this editor has been initialized.
   * @return true if it is initialized and ready for use, otherwise false.
   */
  public boolean isInitalized()
  {
    return m_isInitialized;
  }

  /**
   * Gets the JComponent used to edit the field.
   * @return the JComponent, or null if no field editor was provided.
   */
  public JComponent getComponent()
  {
    if (isInitalized() == false)
      throw new IllegalStateException("Editor not initalized");
    
    return m_editorComponent;
  }

  /**
   * Returns the name of the field this editor is displaying.
   * @return the name of the field the editor is responsible for.
   */
  public String getName()
  {
    return m_fieldName;
  }

  public String getValue()
  {
    Object value = getFieldValue(Object.class);
    return String.valueOf(value);
  }
  
  public String getDefaultValue()
  {
    return m_defaultValue;
  }
  
  /**
   * Cleanup this object for deletion.  If overriding this, call this base
   * class at the end.
   */
  public void cleanup()
  {
    ComponentUtils.cleanup(m_editorComponent);
  }

  /**
   * Updates the view to reflect the state of the object, unless this editor
   * is the source of the change.
   * Call this any time you think the view might need an update.
   */
  public void updateViewFromObject(final Object source)
  {
    // Skipping changes this editor made itself stops it from overwriting what the user is typing.
    // invokeLater defers the work even when called on the event thread.
    if (source != this) {
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override public void run()
        {
          // While this flag is set, setFieldValue ignores component events raised by the refresh,
          // so the object is not written back from its own values.
          m_isValueAdjusting = true;
          
          try {
            doUpdateViewFromObject();
            boolean readOnly = m_editorComponent instanceof FieldEditorPanel && ((FieldEditorPanel) m_editorComponent).isReadOnly();
            m_useDefaultButton.setEnabled(!readOnly && !isValueDefault());
          }
          finally {
            m_isValueAdjusting = false;
          }
        }});
    }
  }
  
  /**
   * Compares string forms. getValue never returns null, because a null value becomes "null". The
   * default is null only when it could not be read, and then the field counts as non-default.
   */
  public boolean isValueDefault() {
    
    String fieldValue = getValue();
    String defaultValue = getDefaultValue();
    
    if (fieldValue == null && defaultValue == null)
      return true;
    else if (fieldValue == null && defaultValue != null)
      return false;

    return fieldValue.equals(defaultValue);
  }
  
  /**
   * Sets the specified value on the wrapped object, unless the view is being updated.
   * @param newValue the new value
   */
  protected void setFieldValue(Object newValue)
  {
    // Listeners are notified only for real edits, never for refresh-driven updates.
    if (m_isValueAdjusting == false) {
      m_objectWrapper.setFieldValue(m_fieldName, newValue);
      fireValueChanged();
    }
  }

  /**
   * Gets the value from our underlying field as the specified type.
   * @param type the type of the value for the returned object. 
   * @return the value, appropriately cast.
   */
  @SuppressWarnings("unchecked")
  protected <T> T getFieldValue(Class<T> type)
  {
    return (T) m_objectWrapper.getFieldValue(m_fieldName, type);
  }

  /**
   * Called after the field value has been changed; does nothing by default.
   */
  protected void fireValueChanged()
  {

  }
  
  /**
   * Any failure is logged and yields null. A successfully read null default becomes the string
   * "null".
   */
  protected String retrieveDefaultValue()
  {
    try {
      Object value = m_objectWrapper.getDefaultFieldValue(m_fieldName, Object.class);
      return String.valueOf(value);
    }
    catch (Exception e) {
      Log.debug1("FieldEditorBase", "Unable to retrieve default value for field " + m_fieldName);
      return null;
    }
  }
  
  /**
   * Returns the editor for this field.
   * @return the editor 
   */
  protected abstract JComponent retrieveFieldEditor();

  /**
   * This should make sure the view has its update from the object.
   */
  protected abstract void doUpdateViewFromObject();
  
  protected QTPCommandChangeListener createChangeListener()
  {
    return new QTPCommandChangeListener()
    {
      @Override
      public void commandChanged(QTPAbstractCommandModel elementInstance, ChangeType changeType, Object source)
      {
        // Reacts only to changes of the owning command model by identity, coming from another source,
        // and not of type NAME.
        if (source != QTPFieldEditorBase.this && elementInstance == m_commandModel && changeType != ChangeType.NAME)
          updateViewFromObject(source);
      }
    };
  }

  protected JComponent addFieldToPanel(JComponent field)
  {
    return new FieldEditorPanel(field);
  }
      
  protected class FieldEditorPanel extends JPanel implements ComponentSupportsReadOnly
  {
    private static final long serialVersionUID = 1L;
    private boolean m_isReadOnly;
    
    public FieldEditorPanel(JComponent field)    
    {
      JLabel fieldNameLabel = new JLabel(TextUtils.unCamelCase(QTPFieldEditorBase.this.getName()));
      ComponentUtils.makeBold(fieldNameLabel);
      
      String description = QTPFieldLabelProvider.getFieldDescription(QTPFieldEditorBase.this.getName(), m_objectWrapper);
      WrappableLabel descriptionLabel = new WrappableLabel(description + ":");
      // 230 pixels wide and tall enough for two lines of text.
      descriptionLabel.setPreferredSize(new Dimension(230, descriptionLabel.getLineHeight(2)));
      
      // 9-pixel side insets. Rows hold the name, the description, the editor and the button, and
      // the last row pushes leftover space below.
      setLayout(new MigLayout("fill", "9[]9", "9[]7[]5[]5[]push"));      
      ComponentUtils.makeWhite(this);
      add(fieldNameLabel, "wrap");
      add(descriptionLabel, "growx, wrap");
      add(field, "gap 9, growx, wrap");
      add(m_useDefaultButton, "align right");
    }
    
    public void setReadOnly(boolean readOnly)
    {
      m_isReadOnly = readOnly;
      m_useDefaultButton.setEnabled(!readOnly && !isValueDefault());
    }
    
    public boolean isReadOnly() {
      return m_isReadOnly;
    }
  }
}
