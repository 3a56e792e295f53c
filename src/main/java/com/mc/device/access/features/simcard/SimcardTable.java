package com.mc.device.access.features.simcard;

import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.netobjects.SimCardStatus;
import com.mc.obmodel.SimCard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.eclipse.osgi.util.NLS;

/**
 * The SIMCardTable panel displays a table showing the SIM cards available on
 * the device.
 */
public class SimcardTable extends JPanel{

	SimCardTableModel m_tableModel; 
	DeviceIF m_deviceIf;
	int m_rowHeight=22;
	SimCardStatus[] m_simcarStatus;
	/**
	 * When true, every non-null row counts as selectable and the status is not consulted.
	 */
	boolean m_ignoreStatus = false;

	public SimcardTable(SimCard[] simcArr, DeviceIF deviceIf){
		super(new GridLayout(1, 0));

		setBorder(BorderFactory.createEtchedBorder());
		m_tableModel = new SimCardTableModel(simcArr);
		m_deviceIf = deviceIf;
		SimTable table = new SimTable(m_tableModel);
		table.setRowHeight(m_rowHeight);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		
		((DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
		table.setBackground(Color.WHITE);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBackground(Color.WHITE);
		add(scrollPane);		
		scrollPane.getViewport().setBackground(Color.WHITE);
		// set the default simcard that is currently in use.
		if(deviceIf!=null){
			int simPosition=deviceIf.getSimcardConnectedPosition();
			// Only a positive position selects a row. Zero or a negative value leaves every
			// checkbox cleared.
			if(simPosition>0){
				m_tableModel.setSelectdSim(simPosition);
			}
		}
		m_tableModel.fireTableDataChanged();		
	}

	/**
	 * TableModel for the Simcard table
	 */
	class SimCardTableModel extends AbstractTableModel{
		/**
		 * Indices 0-4 here must match the cases in getValueAt, the widths in SimTable and the
		 * column==4 checks.
		 */
		final String[] TABLE_COLUMNS={"Name", "Phone Number", "Carrier", "IMEI", "Status"};
		boolean radVal=false;
		SimCard[] m_simcArr;
		boolean[] avail_arr;
		String[] m_tooptipArr;

		public SimCardTableModel(SimCard[] simcArr){
			m_simcArr=simcArr;
			avail_arr=new boolean[m_simcArr.length];
			m_tooptipArr=new String[m_simcArr.length];
			Arrays.fill(avail_arr, false);
		}
		public String getColumnName(int c){
			return TABLE_COLUMNS[c];
		}
		public int getColumnCount(){
			return TABLE_COLUMNS.length;
		}
		public Object getValueAt(int r, int c){
			// A null array, a row past the end or a null entry shows "N/A" instead of throwing.
			if(m_simcArr==null || r>=m_simcArr.length || m_simcArr[r]==null) {
				return "N/A";
			}
			switch(c){
				//Name
				case 0:
					return m_simcArr[r].getName();
				//Phone number
				case 1:
					return m_simcArr[r].getPhoneNum();
				//Carrier name
				case 2:
					if(m_simcArr[r].getCarrier()!=null){
						return m_simcArr[r].getCarrier().getName();
					}
					// without a carrier, falls through to the IMEI
				case 3:
					// Imei
					return m_simcArr[r].getImei();
				//availability & status
				case 4:
					// Returning a Boolean lets getColumnClass report Boolean, so the status column
					// renders as a checkbox.
					return avail_arr[r];
				default:
					return "N/A";
			}
		}
		
		
		public int getRowCount(){
			return m_simcArr.length;
		}
		public boolean isCellEditable(int row, int col){
			//checkbox condition: only allow selecting the checkbox if simcard is present and available
			if((col==4 && isSimCanBeTaken(row)) && m_simcArr[row]!=null){
				return true;
			}
			return false;	
		}
		

		
		public Class getColumnClass(int c){
			// The class comes from row 0. If row 0 is null or absent, "N/A" makes every column
			// String, and column 4 loses its checkbox.
			return getValueAt(0,c).getClass();
		}

		
		public void setValueAt(Object value, int row, int col){
			Log.info("Setting value at " + row + "," + col 
                           + " to " + value
                           + " (an instance of " 
                           + value.getClass() + ")");
			// Every flag is cleared before the new value is set, so at most one row is checked.
			// Unchecking a row leaves none selected.
			if(col==4){
				// disable other check boxes; only one check box can be enabled at a time
				Arrays.fill(avail_arr, false);
				avail_arr[row] = (Boolean) value;
				fireTableDataChanged();
			}
		}
		public SimCard getSelectedSimCard(){
			// Returns the first checked row, or null when nothing is checked.
			for(int i=0; i<avail_arr.length; i++){
				if(avail_arr[i]){
					return m_simcArr[i];
				}
			}
			return null;
		}
		
		/**
		 * If several cards share the position, the last one wins. No match keeps the previous
		 * selection. No change event fires here.
		 */
		public void setSelectdSim(int simPosition){
			for(int i=0; i<m_simcArr.length; i++){
				if(m_simcArr[i]!=null && m_simcArr[i].getSimSwitchPosition()==simPosition){
					Arrays.fill(avail_arr, false);
					avail_arr[i] = true;
				}
			}
		}
		
		/**
		 * As a side effect, this records the row's tooltip. It returns true when the SIM is
		 * available and present, or when it is locked by this device (compared with the jumper
		 * position).
		 */
		public boolean isSimCanBeTaken(int index){
			// check for availability/status of simcard and return accordingly
			if(m_simcArr[index]==null){
				return false;
			}
			
			int simPosition=(int)m_simcArr[index].getSimSwitchPosition();
			
			if(m_ignoreStatus){
				return true;
			}
			
			if(m_simcarStatus!=null){
				for(SimCardStatus simStat : m_simcarStatus){
					
					if(simStat.getSimPosition()==simPosition){
						if(simStat.getSimAvailable() && simStat.getSimPresent()){
							String message = NLS.bind(Messages.MSG_COMPONENT_AVAILABLESLOT0, Integer.valueOf(simPosition));
							m_tooptipArr[index]=message;
							return true;
						}
						if(m_deviceIf!=null && simStat.getLockedByDevice()==m_deviceIf.getDevice().getJumperPosition()){
							String message = NLS.bind(Messages.MSG_COMPONENT_ACQUIRED_BY_THIS_DEVICESLOT_0, Integer.valueOf(simPosition));
							m_tooptipArr[index]=message;
							return true;
						}
						// A SIM locked by another device cannot be taken; its tooltip says so.
						if(simStat.getSimPresent() && simStat.getLockedByDevice()>0) {
							String message = NLS.bind(Messages.MSG_COMPONENT_ACQUIRED_BY_ANOTHER_DEVICESLOT_0, Integer.valueOf(simPosition));							
							m_tooptipArr[index]=message;
							return false;
						}
						if(!simStat.getSimPresent()) {
							String message = NLS.bind(Messages.MSG_COMPONENT_SIM_NOT_PRESENTSLOT_0, Integer.valueOf(simPosition));
							m_tooptipArr[index]=message;
							return false;
						}
					}
				}				
			}
			//return false by default
			String message = NLS.bind(Messages.MSG_COMPONENT_SIM_NOT_PRESENT__NOT_AVAILABLESLOT0, Integer.valueOf(simPosition));	
			m_tooptipArr[index]=message;
			return false;
		}
		
		public void setSimCards(SimCard[] simcs){
			m_simcArr=simcs;
			if(avail_arr.length!=m_simcArr.length){
				avail_arr=new boolean[m_simcArr.length];
				m_tooptipArr=new String[m_simcArr.length];
			}
			fireTableDataChanged();
		}
		public String[] getToolTipArr(){
			return m_tooptipArr;
		}
	}

	public SimCard getSelectedSimCard(){
		return m_tableModel.getSelectedSimCard();
	}

	/**
	 * Used to change the background color of cells
	 */
	static class CellRenderer extends DefaultTableCellRenderer{
		Component component;
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col){
			component=super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			component.setBackground(Color.red);
			return component;
		}
	}

	/**
	 * For rendering the Simcard Table
	 */
	static class SimTable extends JTable {
		SimCardTableModel m_tableModel;
		public SimTable(SimCardTableModel dm) {
			// sets the table model
			super(dm);
			m_tableModel=dm;
			setPreferredScrollableViewportSize(new Dimension(500, 200));
			TableColumn columnSlot = null;
			// sets the weight for each column
			for ( int cntr = 0; cntr < 5; cntr++ ){
				columnSlot = getColumnModel().getColumn(cntr);
				switch ( cntr ){
					case 0:  // Name
						columnSlot.setPreferredWidth( 75 );
						break;
					case 1:  // Phone number
						columnSlot.setPreferredWidth( 100 );
						break;
					case 2 :  // Carrier
						columnSlot.setPreferredWidth( 100 );
						break;
					case 3 : // IMEI
						columnSlot.setPreferredWidth( 125 );
						break;
					case 4:  // Status
						columnSlot.setPreferredWidth(75);
						break;
				}
			}
						
		}
		/**
		 *	return correct renderer for that particular cell.
		 */		
		public TableCellRenderer getCellRenderer(int row, int column) {
			// A status cell that cannot be checked shows "N/A" on pink instead of a checkbox.
			if(column ==4 && !m_tableModel.isCellEditable(row, column)){
				return new ColorCellRenderer("N/A");
			}
			//return default cell renderer for other simcard info
			TableCellRenderer cellRend = super.getCellRenderer(row,column);
			// The other cells of a row that cannot be taken get a pink background.
			if(column !=4 && !m_tableModel.isSimCanBeTaken(row)){
				cellRend = new DefaultTableCellRenderer();
				((DefaultTableCellRenderer)cellRend).setBackground(Color.pink);
			}
			return cellRend;
		}
		/**
		 * return the default cell editor
		 */
		public TableCellEditor getCellEditor(int row, int column) {
			return super.getCellEditor(row, column); 
		}
		
		/**
		 * Return custom tooltip based on the status of simcard for the status column.
		 */
		public String getToolTipText(MouseEvent e){
			String tip=null;
			java.awt.Point p = e.getPoint();
			int rowIndex = rowAtPoint(p);
			int colIndex = columnAtPoint(p);
			// Status-column tooltips come from the array that isSimCanBeTaken fills during
			// rendering.
			if(colIndex!=4){
				//return default tooltip
				tip=super.getToolTipText(e);
			}
			else{
				//ask the model to return tool tip based on status and availability of simcard
				if(rowIndex<m_tableModel.getToolTipArr().length){
					tip=m_tableModel.getToolTipArr()[rowIndex];
				}
			}
			return tip;
		}
	}

	/**
	 * Render a pink panel with a centered label showing the given text or the cell value
	 */
	static class ColorCellRenderer extends DefaultTableCellRenderer{
		Component component;
		JPanel panel=new JPanel();
		String m_showText;
		
		public ColorCellRenderer(String str){
			m_showText=str;
		}
		
		public ColorCellRenderer(){
			
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col){
			panel.setLayout(new BorderLayout());
			JLabel jlab = new JLabel((m_showText!=null) ? m_showText : value.toString());
			jlab.setHorizontalAlignment(SwingConstants.CENTER);
			panel.add(jlab,BorderLayout.CENTER);			
			panel.setBackground(Color.pink);
			return panel;
		}
	}
	/**
	 * Set the simcardStatus info and refresh the table
	 * @param simStats
	 */
	public void setSimcardStatusInfo(SimCardStatus[] simStats){
		// The status is stored at once, and the refresh is queued on the event thread so rendering
		// re-evaluates availability.
		m_simcarStatus=simStats;
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				m_tableModel.fireTableDataChanged();
			}
		});
	}
		
	public boolean getIgnoreStatus() {
		return m_ignoreStatus;
	}
	public void setIgnoreStatus(boolean ignoreStatus) {
		this.m_ignoreStatus = ignoreStatus;
	}
	public void setSimCards(SimCard[] simcs){
		m_tableModel.setSimCards(simcs);
		m_tableModel.fireTableDataChanged();
	}
	/**
	 * This changes the checked row without firing a table change, so the view updates only on the
	 * next refresh.
	 */
	public void setSelectedSimCard(DeviceIF deviceIf){
		if(deviceIf!=null){
			int simPosition=deviceIf.getSimcardConnectedPosition();
			if(simPosition>0){
				m_tableModel.setSelectdSim(simPosition);
			}
		}	
	}
}
