package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

import com.google.common.collect.Ordering;
import com.mc.api.script.ScriptParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/** The parameters associated with the Execute command we support. */
@SuppressWarnings("serial")
public class QTPParametersTableModel extends AbstractTableModel
{
  /**
   * Column 0 shows names. Any other column index is treated as the value column.
   */
  protected static int NAME_COLUMN_INDEX = 0;
  
  protected ArrayList<QTPExecuteParameter> m_parameters = new ArrayList<>();
  protected boolean m_isEditable;

  
  /**
   * Constructor.
   * @param isEditable Tells whether the values in the table are editable.
   */
  public QTPParametersTableModel(boolean isEditable)
  {
    m_isEditable = isEditable;
  }


  /**
   * Sets the editable state of the table
   * @param editable - Whether or not the table should be editable
   */
  public void setEditable(boolean editable)
  {
    m_isEditable = editable;
  }
  

  protected void populateExecuteParametersFromScriptParameters(Collection<ScriptParameter<?>> scriptParameters)
  {
    scriptParameters.toArray();
    m_parameters.clear();
    
    for (ScriptParameter<?> scriptParameter : scriptParameters)
    {
      QTPExecuteParameter qtpExecuteParameter = new QTPExecuteParameter();
      // The parameter is added first and filled afterwards. It is the same object, so the list
      // sees the name and value.
      m_parameters.add(qtpExecuteParameter);
      
      String nameFromScriptParameter = scriptParameter.getName();
      qtpExecuteParameter.setName(nameFromScriptParameter);
      
      // Only the value is taken over; the type stays with the script parameter.
      Object valueFromScriptParameter = scriptParameter.getValue();
      // Each script parameter value must be non-null, because toString is called on it.
      qtpExecuteParameter.setValue(valueFromScriptParameter.toString());
    }
    
    // Sort by name.
    Collections.sort(m_parameters, Ordering.usingToString());
    
    fireTableDataChanged();
  }
  
  
  /** Clear the model and refreshes the table. */
  protected void resetExecuteParameters()
  {
    m_parameters.clear();
    // A structure change, not a data change, makes the JTable rebuild its columns as well as its
    // rows.
    fireTableStructureChanged();
  }
  
  
  /**
   * Sets the given List to m_parameters
   * @param parameters - The List to set to m_parameters
   */
  public void setParameters(ArrayList<QTPExecuteParameter> parameters)
  {
    // The list is stored as given, not copied, and no table event is fired, so the view refreshes
    // only on a later event.
    m_parameters = parameters;
  }
  
  
  /**
   * Gets the list of parameters
   * @return the parameters
   */
  public ArrayList<QTPExecuteParameter> getParameters()
  {
    return m_parameters;
  }
  
  
  /**
   * Whether or not the given cell is editable
   * @return boolean - Whether or not the cell is editable
   */
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // Rows with a null or empty name are read-only, and the name column is never editable.
    String name = m_parameters.get(rowIndex).getName();
    boolean nameIsSet = (name != null && !name.isEmpty());
    
    return (nameIsSet && m_isEditable && columnIndex != NAME_COLUMN_INDEX);
  }
  
  
  /**
   * Gets the name of the column at the given index
   */
  public String getColumnName(int column)
  {
    String columnName;
    if (column == NAME_COLUMN_INDEX)
    {
      columnName = "Parameter";
    }
    else
    {
      columnName = "Value";
    }
    return columnName;
  }
  
  
  /**
   * Gets the column count. Should be 2.
   */
  public int getColumnCount()
  {
    return 2;
  }
  
  
  /**
   * Get the row count. It is 0 when there is no parameter list.
   */
  public int getRowCount()
  {
    int rowCount;
    // m_parameters can only be null after setParameters(null).
    if (m_parameters == null)
    {
      rowCount = 0;
    }
    else
    {
      rowCount = m_parameters.size();
    }
    return rowCount;
  }
  
  
  /**
   * Gets the value at the given row and column index.
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    String value;
    if (columnIndex == NAME_COLUMN_INDEX)
    {
      value = m_parameters.get(rowIndex).getName();
    }
    else
    {
      value = m_parameters.get(rowIndex).getValue();
    }
    return value;
  }
  
  
  /**
   * Sets the value at the given row and column.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    QTPExecuteParameter parameters = m_parameters.get(rowIndex);
    if (columnIndex == NAME_COLUMN_INDEX)
    {
      // Edited values are cast to String, so cell editors must return strings. No change event is
      // fired here.
      parameters.setName((String) aValue);
    }
    else
    {
      parameters.setValue((String) aValue);
    }
  }
}
