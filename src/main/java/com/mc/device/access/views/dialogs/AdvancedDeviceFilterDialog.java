/*
 * Builds a Swing dialog where the user composes device filter rows, each a feature, operator and
 * value chosen from combo boxes, then queries the server for matching devices. m_logicPanel holds
 * one FeaturePanel per row. handleNewRow adds and removes rows, and handleLabelChanges renumbers
 * them and updates their labels. On OK, the complete rows become a dense Expression array. Each
 * row's condition comes either from the fixed AND labels or from the free-text logic box, and the
 * array is sent synchronously in a DeviceFilterRequest. The returned DeviceMCDs are exposed
 * through getFilteredDeviceMCDs. Static fields share the context and the operating-system and
 * carrier lists with the static nested FeaturePanel.
 */
package com.mc.device.access.views.dialogs;

import com.mc.device.access.DeviceAccessContext;
import com.mc.netobjects.DeviceFilterRequest;
import com.mc.netobjects.DeviceFilterResponse;
import com.mc.netobjects.DeviceMCDs;
import com.mc.netobjects.Expression;
import com.mc.netobjects.LoadAllCarrierRequest;
import com.mc.netobjects.LoadAllCarrierResponse;
import com.mc.netobjects.LoadAllOperatingSystemRequest;
import com.mc.netobjects.LoadAllOperatingSystemResponse;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AdvancedDeviceFilterDialog extends EditInstanceDialog
{
	private static final long		serialVersionUID		= 1L;
	private static final String		s_defaultOperator		= "AND";
	private static final String		s_customOperator		= "";

	/**
	 * True while free-text logic mode is on; handleFilterLogic toggles it, and loadExpressions
	 * reads it to decide whether conditions come from m_filterBox or the row labels.
	 */
	private Boolean					m_filterApplied			= false;
	/**
	 * Holds the devices from the last successful apply, or null when the last apply had no
	 * complete rows; a failed request leaves the previous value in place.
	 */
	private DeviceMCDs[]			m_deviceMCDs			= null;

	private final JTextField		m_filterBox;
	private final JButton			m_filterLogic;
	private final JPanel			m_logicPanel;
	/**
	 * Static so the static nested FeaturePanel can reach them; every dialog instance shares them,
	 * and the list caches fill on first use.
	 */
	private static DeviceAccessContext				m_context;
	private static com.mc.netobjects.OS[]			m_operatingSystems;
	private static com.mc.netobjects.DeviceCarrier[]	m_carriers;
	/**
	 * Rebuilt by handleOK on each apply, with one entry per complete row in panel order.
	 */
	private List<FilterEntry>						filterEntryRecord = new ArrayList<FilterEntry>();

	public AdvancedDeviceFilterDialog(final String title, final boolean isModal, final DeviceAccessContext context)
	{
		super(title, isModal, context.getMainFrame());

		// Overwrites the shared context, so every FeaturePanel, including those of earlier
		// dialogs, sends requests through the most recently constructed dialog's context.
		m_context = context;
		// Clears the operating-system cache so each new dialog fetches the list again; the carrier
		// cache is not reset and carries over between dialogs.
		m_operatingSystems = null;
		final int width = 600;
		final int height = 400;
		final JPanel columns = new JPanel();
		columns.setLayout(new MigLayout("fillx", "9[]9[]9","0[]5[]5[]0"));
		columns.add(b("Feature"), "alignX, gapleft 20px");
		columns.add(b("Operator"), "alignX, gapleft 106px");
		columns.add(b("Value"), "alignX, gapleft 100px");

		final JScrollPane rowScrollPane = new JScrollPane();
		rowScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		rowScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		rowScrollPane.setBorder(BorderFactory.createEmptyBorder());
		m_logicPanel = new JPanel();
		rowScrollPane.getViewport().add(m_logicPanel);
		m_logicPanel.setLayout(new MigLayout("fillx", "9[]9[]9", "0[]0"));
		if (filterEntryRecord.isEmpty())
		{
			m_logicPanel.add(new FeaturePanel(m_context), "wrap");
		}
		else
		{
			loadSavedFilters();
		}

		m_filterBox = new JTextField();
		// The text box starts disabled because logic mode starts off.
		m_filterBox.setEnabled(m_filterApplied);

		m_filterLogic = new JButton(new ImageIcon(UIDefines.IMG_DEVICE_ADVANCE_FILTER_ADD));
		m_filterLogic.setFocusable(true);
		m_filterLogic.setContentAreaFilled(false);
		m_filterLogic.setFocusPainted(false);
		m_filterLogic.setText("Add Filter Logic...");
		m_filterLogic.setToolTipText("Add Filter Logic");
		m_filterLogic.setFont(new LinkLabel().getFont());
		m_filterLogic.setForeground(new LinkLabel().getForeground());
		m_filterLogic.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		m_filterLogic.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				handleFilterLogic();
			}
		});

		final JButton btnAdd = new JButton(new ImageIcon(UIDefines.IMG_DEVICE_ADVANCE_FILTER_ADD));
		btnAdd.setFocusable(true);
		btnAdd.setContentAreaFilled(false);
		btnAdd.setFocusPainted(false);
		btnAdd.setText("<html><body><u>Add Row</u></body></html>");
		btnAdd.setToolTipText("Add Row");
		btnAdd.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnAdd.setFont(new LinkLabel().getFont());
		btnAdd.setForeground(new LinkLabel().getForeground());
		btnAdd.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleNewRow("add");
			}
		});

		final JButton btnRemove = new JButton(new ImageIcon(UIDefines.IMG_DEVICE_ADVANCE_FILTER_REMOVE));
		btnRemove.setFocusable(true);
		btnRemove.setContentAreaFilled(false);
		btnRemove.setFocusPainted(false);
		btnRemove.setText("<html><body><u>Remove Last Row</u></body></html>");
		btnRemove.setToolTipText("Remove Last Row");
		btnRemove.setFont(new LinkLabel().getFont());
		btnRemove.setForeground(new LinkLabel().getForeground());
		btnRemove.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnRemove.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleNewRow("remove");
			}
		});

		m_contentPanel.setLayout(new MigLayout("fill", "0[]0", "0[]0[]0[]push[]0[]9[]9"));
		m_contentPanel.add(btnAdd, "gapleft 20, gaptop 20, alignx left, split");
		m_contentPanel.add(btnRemove, "gaptop 20, wrap");
		m_contentPanel.add(columns, "gaptop 20, wrap");
		m_contentPanel.add(rowScrollPane, "growy, hmin 400, wrap");
		m_contentPanel.add(m_filterLogic, "gapleft 20, alignx left, wrap");
		m_contentPanel.add(m_filterBox, "gapleft 20, gapright 20, growx, wrap");

		setCaption("Filter by Device Feature");
		setIcon(new ImageIcon(UIDefines.IMG_DEVICE_ADVANCE_FILTER));
		setOkText("Apply Filter");
		setOkTooltip("Click to filter devices");
		centerInParent();
		setResizable(true);
		m_contentPanel.setPreferredSize(new Dimension(width, height));
	}
	
	private void handleNewRow(String operation)
	{
		if(operation.equals("add"))
		{
			m_logicPanel.add(new FeaturePanel(m_context), "wrap");
			m_logicPanel.revalidate();
		}
		else if(operation.equals("remove"))
		{
			// Removing always takes the last component in the panel.
			int rowIndex = m_logicPanel.getComponentCount()-1;
			if(rowIndex >= 0)
			{
				m_logicPanel.remove(rowIndex);
				m_logicPanel.revalidate();
				m_logicPanel.repaint();
				
				// When the only row was removed, a fresh empty row is added, so the panel always
				// keeps at least one row.
				if(rowIndex == 0)
				{
					handleNewRow("add");
				}
			}
		}
		
		// Runs after every add or remove so numbering and the trailing AND label match the new row
		// count.
		handleLabelChanges();
	}

	/*
	 * set the saved filters to panel.
	 */
	private void loadSavedFilters()
	{
		// FilterEntry is used as a raw type, so its getters return Object and each value is cast
		// back before being pushed into the new panel.
		for(FilterEntry filterEntry : filterEntryRecord)
		{

			FeaturePanel featurePanel = new FeaturePanel(m_context);

			featurePanel.setFeature((com.mc.obmodel.DeviceFeature) filterEntry.getFeature());
			featurePanel.setOperator((com.mc.device.Filter) filterEntry.getFilter());
			featurePanel.setValue((java.lang.String) filterEntry.getValue());
			m_logicPanel.add(featurePanel);

			m_logicPanel.revalidate();
		}
		handleLabelChanges();
	}

	private void handleFilterLogic()
	{
		// Each click flips logic mode; turning it off also clears the typed logic so stale text
		// cannot be used on a later apply.
		m_filterApplied = !m_filterApplied;
		m_filterBox.setEnabled(m_filterApplied);

		if (m_filterApplied)
		{
			m_filterLogic.setText("Clear Filter Logic...");
		}
		else
		{
			m_filterLogic.setText("Add Filter Logic...");
			m_filterBox.setText("");
		}

		handleLabelChanges();
	}

	/**
	 * update the index, operator labels
	 */
	private void handleLabelChanges()
	{
		// Numbering starts at 1 and counts every panel, complete or not.
		int rowIndex = 1;
		for (final Component comp : m_logicPanel.getComponents())
		{
			// The cast requires m_logicPanel to contain only FeaturePanel components.
			final FeaturePanel featurePanel = (FeaturePanel) comp;

			// In logic mode rows are numbered with two digits, for example 1 becomes "01" and 12
			// stays "12", and the AND labels are hidden so the user writes the connectives.
			// Otherwise the numbers are cleared and rows are joined by AND.
			if (m_filterApplied)
			{
				// Index
				featurePanel.setIndexValue(new DecimalFormat("00.##").format(rowIndex));

				// Logical Operator
				featurePanel.setLogicalOperatorLabelValue("");
			}
			else
			{
				// Logical Operator, none after the last row
				if (rowIndex != m_logicPanel.getComponentCount())
				{
					// Every row but the last shows AND; the last shows nothing because no row
					// follows it.
					featurePanel.setLogicalOperatorLabelValue(s_defaultOperator);
				}
				else
				{
					featurePanel.setLogicalOperatorLabelValue("");
				}

				// reset the Index.
				featurePanel.setIndexValue("");
			}
			rowIndex++;
			featurePanel.revalidate();
			featurePanel.repaint();
		}
	}

	private static Component l(final String string)
	{
		return new JLabel(string);
	}

	/**
	 * Builds the bold column-header labels used above the rows.
	 */
	private static Component b(final String string)
	{
		final JLabel result = new JLabel(string);
		ComponentUtils.makeBold(result);
		return result;
	}

	/**
	 * @return filter entries record
	 */
	public List<FilterEntry> getFilterEntryRecord()
	{
		return filterEntryRecord;
	}

	/**
	 * Builds filter expressions from the complete rows and filters the
	 * devices accordingly
	 */
	@Override
	protected void handleOK()
	{
		final DeviceFilterRequest request = new DeviceFilterRequest();
		// Starts from the total panel count; calculateValidRowCount then subtracts the incomplete
		// rows.
		int rows = m_logicPanel.getComponents().length;
		// Cleared first so the record reflects only the rows used by this apply.
		filterEntryRecord.clear();

		rows = calculateValidRowCount(rows);
		// With no complete rows no request is sent and the result is reset to null.
		if (rows > 0)
		{
			final Expression[] expressions = new Expression[rows];
			loadExpressions(rows, expressions);
			request.setExpression(expressions);

			// Blocks until the response arrives; a null or unsuccessful response leaves
			// m_deviceMCDs unchanged.
			final DeviceFilterResponse response = DeviceFilterResponse.factory(request.sendSync(m_context.getDataAccess().getDataNetwork(),
					30));

			if (response != null && response.getSuccess())
			{
				m_deviceMCDs = response.getDeviceMCDs();
			}
		}
		else
			m_deviceMCDs = null;

		// Called whether or not a request was sent or succeeded.
		super.handleOK();
	}

	/*
	 * make expressions from panel
	 */
	private void loadExpressions(final int rows, final Expression[] expressions)
	{
		// Advances only for complete rows, so the expressions array has no gaps even when
		// incomplete rows sit between complete ones.
		int index = 0;
		for (final Component childComponent : m_logicPanel.getComponents())
		{
			final FeaturePanel featurePanel = (FeaturePanel) childComponent;
			final com.mc.obmodel.DeviceFeature deviceFeature = featurePanel.getFeature();
			final com.mc.device.Filter operator = featurePanel.getOperator();
			final String value = featurePanel.getValue();
			// A row counts only when feature, operator and value are all set; this is the same
			// test calculateValidRowCount uses, which keeps the array size and the fill count
			// equal.
			if (deviceFeature != null && operator != null && value != null)
			{
				FilterEntry filterEntry = new FilterEntry (deviceFeature,operator,value);
				filterEntryRecord.add(filterEntry);
				expressions[index] = new Expression();
				expressions[index].setFeatureID(deviceFeature.getID());
				expressions[index].setOperator(operator.getValue());
				expressions[index].setValue(value);

				// The last complete row carries no condition because nothing follows it.
				if (index != rows - 1)
				{
					if (m_filterApplied)
					{
						// Takes the text between this row's number and the next row's number. With
						// "1 AND 2 OR 3", index 0 splits on "1" to get " AND 2 OR 3", then on "2"
						// to get condition " AND ". Index 1 splits on "2" and then "3" to get " OR
						// ". The text must contain each complete row's number in order.
						final String[] split = m_filterBox.getText().split(String.valueOf(index + 1));
						final String[] filterExp = split[1].split(String.valueOf(index + 2));
						expressions[index].setCondition(filterExp[0]);
					}
					else
					{
						expressions[index].setCondition(featurePanel.getLogicalOperatorLabelValue());
					}
				}
				index++;
			}
		}
	}

	/**
	 * Decrements the given total once for each row missing a feature, operator or value.
	 */
	private int calculateValidRowCount(int rows)
	{
		for(final Component childComponent : m_logicPanel.getComponents())
		{
			final FeaturePanel featurePanel = (FeaturePanel) childComponent;
			final com.mc.obmodel.DeviceFeature deviceFeature = featurePanel.getFeature();
			final com.mc.device.Filter operator = featurePanel.getOperator();
			final String value = featurePanel.getValue();
			if (deviceFeature == null || operator == null || value == null)
			{
				rows--;
			}
		}
		return rows;
	}

	public DeviceMCDs[] getFilteredDeviceMCDs()
	{
		return m_deviceMCDs;
	}

	/**
	 * Inner class
	 * Feature panel
	 */
	private static class FeaturePanel extends JPanel
	{
		private static final long	serialVersionUID	= 1L;
		private final JComboBox		m_feature;
		private final JComboBox		m_operator;
		private final JComboBox		m_value;
		private final JLabel		m_logicalOperatorLabel;
		private final JLabel		m_index				= new JLabel();

		/**
		 * Each new row reloads all tracked DeviceFeature objects and sorts them by name, so the
		 * feature list is the same in every row.
		 */
		private FeaturePanel(final DeviceAccessContext context)
		{
			final com.mc.obmodel.DeviceFeature[] deviceFeatures = (com.mc.obmodel.DeviceFeature[]) context.getDataAccess().getTrackingObjects(com.mc.obmodel.DeviceFeature.class);
			Arrays.sort(deviceFeatures, new Comparator<com.mc.obmodel.DeviceFeature>()
			{
				@Override
				public int compare(final com.mc.obmodel.DeviceFeature o1, final com.mc.obmodel.DeviceFeature o2)
				{
					// Orders null entries after all named features.
					if (o1 == o2)
						return 0;
					else if (o2 == null)
						return -1;
					else if (o1 == null)
						return 1;

					return new String(o1.getName()).compareTo(o2.getName());
				}
			});

			m_feature = new JComboBox();
			for (final com.mc.obmodel.DeviceFeature deviceFeature : deviceFeatures)
			{
				m_feature.addItem(deviceFeature);
			}
			// Leaves the feature unselected, so getFeature returns null and the row stays
			// incomplete until a feature is chosen.
			m_feature.setSelectedItem(null);

			m_feature.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					HandleFeatureSelection();
				}
			});

			m_operator = new JComboBox();
			m_value = new JComboBox();

			m_logicalOperatorLabel = (JLabel) l("") ;

			setLayout(new MigLayout("fillx", "9[]9[]9[]9[]9[]9", "0[]5[]0"));

			add(getIndex(), "alignX");
			add(m_feature, "alignX, wmin 150px");
			add(m_operator, "alignX, wmin 150px");
			add(m_value, "alignX, wmin 150px");
			add(getLogicalOperatorLabel(), "alignX");
		}

		/**
		 * Returns null when the value list is empty. Otherwise it returns the selected item's
		 * text, with the "Available" marker of boolean features sent as "true". Adding the first
		 * item to an empty combo model selects it, so a non-empty list always has a selection.
		 */
		String getValue()
		{
			if (m_value.getItemCount() == 0)
			{
				return null;
			}

			if (m_value.getSelectedItem().toString().equals("Available"))
			{
				return Boolean.TRUE.toString();
			}

			return m_value.getSelectedItem().toString();
		}
		
		void setValue(java.lang.String value)
		{
			m_value.setSelectedItem(value);
		}
		
		/**
		 * Null means no feature has been chosen for this row.
		 */
		com.mc.obmodel.DeviceFeature getFeature()
		{
			if (m_feature.getSelectedItem() == null)
			{
				return null;
			}
			return (com.mc.obmodel.DeviceFeature) m_feature.getSelectedItem();
		}
		
		void setFeature(com.mc.obmodel.DeviceFeature feature)
		{
			m_feature.setSelectedItem(feature);
		}

		void setOperator(com.mc.device.Filter operator)
		{
			m_operator.setSelectedItem(operator);
		}
		
		/**
		 * Null when no feature is chosen, because the operator list is filled only by
		 * HandleFeatureSelection.
		 */
		com.mc.device.Filter getOperator()
		{
			if (m_operator.getItemCount() == 0)
			{
				return null;
			}
			return (com.mc.device.Filter) m_operator.getSelectedItem();
		}

		public JLabel getLogicalOperatorLabel()
		{
			return m_logicalOperatorLabel;
		}

		public void setLogicalOperatorLabelValue(String value)
		{
			m_logicalOperatorLabel.setText(value);
		}

		public String getLogicalOperatorLabelValue()
		{
			return m_logicalOperatorLabel.getText();
		}

		public JLabel getIndex()
		{
			return m_index;
		}

		public void setIndexValue(String value)
		{
			m_index.setText(value);
		}

		/**
		 * Repopulates the operator and value lists whenever the feature changes; the available
		 * choices depend on whether the feature is a lookup and on its name.
		 */
		private void HandleFeatureSelection()
		{
			if (m_feature.getSelectedItem() != null)
			{
				if(m_feature.getSelectedIndex() < 0)
				{
					m_value.removeAllItems();
					m_operator.removeAllItems();
					m_operator.setEnabled(true);
					return;
				}
				m_value.removeAllItems();
				m_operator.removeAllItems();
				final com.mc.obmodel.DeviceFeature deviceFeature = (com.mc.obmodel.DeviceFeature) m_feature.getSelectedItem();
				// Lookup features draw their values from server lists; non-lookup features are
				// boolean and take the else branch.
				if (deviceFeature.getIsLookup())
				{
					// lookup for Values
					if (deviceFeature.getName().equals("Operating System"))
					{
						// Fetches the operating-system list only once per dialog and reuses the
						// static cache for every later row.
						if (m_operatingSystems == null)
						{
							final LoadAllOperatingSystemRequest request = new LoadAllOperatingSystemRequest();
							request.setIsSync(true);
							final LoadAllOperatingSystemResponse response = LoadAllOperatingSystemResponse.factory(request.sendSync(
									m_context.getDataAccess().getDataNetwork(), 30));
							if (response != null && response.getSuccess())
							{
								m_operatingSystems = response.getOS();
							}
						}

						if (m_operatingSystems != null)
						{
							for (final com.mc.netobjects.OS os : m_operatingSystems)
							{
								// Each value combines name and version, for example name "Alpha"
								// and version "2" give "Alpha_2.x".
								m_value.addItem(os.getName() + "_" + os.getVersion() + ".x");
							}
						}

						m_operator.addItem(com.mc.device.Filter.EQUALS);
						m_operator.addItem(com.mc.device.Filter.GREATER_OR_EQUAL);
						m_operator.addItem(com.mc.device.Filter.LESS_OR_EQUAL);

						m_operator.setEnabled(true);
					}
					else if (deviceFeature.getName().equals("Carrier Network"))
					{
						// The carrier list is fetched once and then kept in the static cache for
						// later rows and dialogs.
						if (m_carriers == null)
						{
							final LoadAllCarrierRequest request = new LoadAllCarrierRequest();
							request.setIsSync(true);
							final LoadAllCarrierResponse response = LoadAllCarrierResponse.factory(request.sendSync(
									m_context.getDataAccess().getDataNetwork(), 30));
							if (response != null && response.getSuccess())
							{
								m_carriers = response.getDeviceCarrier();
							}
						}

						if (m_carriers != null)
						{
							for (final com.mc.netobjects.DeviceCarrier carrier : m_carriers)
							{
								m_value.addItem(carrier.getName());
							}
						}

						m_operator.addItem(com.mc.device.Filter.CONTAINS);
						m_operator.addItem(com.mc.device.Filter.DOES_NOT_CONTAIN);
						m_operator.setEnabled(true);
					}
					else
					{
						// Any other lookup feature gets every operator except UNKNOWN but no
						// values. getValue then returns null, so such a row is counted as
						// incomplete.
						for (final com.mc.device.Filter operator : com.mc.device.Filter.values())
						{
							if (operator != com.mc.device.Filter.UNKNOWN)
							{
								m_operator.addItem(operator);
							}
						}
					}
				}
				else
				{
					// bool values. disable value dropdown
					m_value.addItem("Available");

					// Boolean features allow only EQUALS, so the operator box is disabled to
					// prevent changes.
					m_operator.addItem(com.mc.device.Filter.EQUALS);
					m_operator.setEnabled(false);
				}

				enableDisableValueBox();
			}
		}

		/**
		 * A list with zero or one value offers no real choice, so the value box is disabled. For
		 * example, the single "Available" item of a boolean feature can't be changed.
		 */
		private void enableDisableValueBox()
		{
			if (m_value.getItemCount() <= 1)
			{
				m_value.setEnabled(false);
			}
			else
			{
				m_value.setEnabled(true);
			}
		}
	}
	/**
	 * Records one applied row. Its type parameters are named DeviceFeature, Filter and String, but
	 * they are type variables that hide the classes of those names. The class is used raw, so its
	 * getters return Object.
	 */
	private static class FilterEntry<DeviceFeature, Filter, String>
	{
		private final DeviceFeature feature;      // feature
		private final Filter filter;        // operation
		private final String value;         // value

		public FilterEntry(DeviceFeature feature, Filter filter , String value)
		{
			this.feature = feature;
			this.filter = filter;
			this.value = value;
		}

		public DeviceFeature getFeature()
		{
			return feature;
		}

		public Filter getFilter()
		{
			return filter;
		}

		public String getValue()
		{
			return value;
		}
	}
}
