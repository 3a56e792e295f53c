/*
 * Lets one command choose between several helper options. Each option is identified by a Class and
 * shown as a card in m_helperPanel named by the class's simple name. Subclasses supply the ordered
 * option classes, the currently selected one and display names, and register one panel per class
 * with addOptionsPanel. The combo box drives handleOptionSelected, and doUpdateViewFromObject
 * moves both combo and card to whatever retrieveSelectedOption reports. The combo is shown only
 * for non-edit commands whose showWaitTextWaitImageOption is true; otherwise the selection follows
 * the model alone.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.common.resource.Messages;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPAbstractCommandModel;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPCommandChangeListener;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class QTPMultiOptionPage<T extends QTPAbstractCommandModel> extends
		QTPCommandPageBasePanel<T> {

	private static final long serialVersionUID = 1L;

	protected final QTPAbstractCommandModel m_qtpCommand;
	protected final JPanel m_helperPanel;

	/**
	 * Items are Class objects; the renderer turns them into display names.
	 */
	protected JComboBox m_optionsSelector;

	/**
	 * Last class passed to handleOptionSelected; null until the first selection.
	 */
	protected Class<?> m_currentlySelected = null;

	/**
	 * Registered panels by option class; its values are also used to recognise changes coming from
	 * inside a panel.
	 */
	protected final Map<Class<?>, JComponent> m_optionPanels = new HashMap<>();

	public QTPMultiOptionPage(T qtpCommandModel) {
		super(qtpCommandModel);

		// Initialize fields
		m_qtpCommand = qtpCommandModel;
		// Card names are simple class names, so option classes need distinct simple names.
		m_helperPanel = new JPanel(new CardLayout());

		// Lay out fields
		setLayout(new MigLayout("fill", "9[]9", "9[]7[]9"));
		// Create drop-down menu
		createOptionsComboBox();
		add(m_helperPanel, "grow");

		ComponentUtils.makeWhiteRecurse(this);
	}

	protected void createOptionsComboBox() {
		// Runs from the constructor, so retrieveAllOptions executes before the subclass's own
		// fields are initialised.
		m_optionsSelector = new JComboBox(retrieveAllOptions());
		m_optionsSelector.setRenderer(new SendOptionsRenderer());
		m_optionsSelector.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleOptionSelected((Class<?>) m_optionsSelector
						.getSelectedItem());
			}
		});

		// For non-edit mode, the user can select which verification option
		// to have. For edit mode, this depends on the existing command.
		if (!m_qtpCommand.isEditMode()
				&& m_qtpCommand.showWaitTextWaitImageOption()) {
			// Label and combo share one row through split 2.
			add(new JLabel("Verification Type"), "align left, split 2");
			add(m_optionsSelector, "growx, wrap");
		}
	}

	// ***************************************************************************
	// Support methods
	// ***************************************************************************

	public JComponent getOptionPanel(Class<?> optionClass) {
		// Verify properties
		if (optionClass == null) {
			// A null class is rejected instead of returning null.
			throw new IllegalArgumentException("No option class specified");
		}
		// Returns null if no panel was registered for that class.
		return m_optionPanels.get(optionClass);
	}

	public Class<?> getSelectedOptionClass() {
		return (Class<?>) m_optionsSelector.getSelectedItem();
	}

	protected void addOptionsPanel(Class<?> optionClass, JComponent optionPanel) {
		m_optionPanels.put(optionClass, optionPanel);
		// The simple class name becomes the card name that handleOptionSelected shows.
		m_helperPanel.add(optionPanel, optionClass.getSimpleName());
	}

	protected void handleOptionSelected(Class<?> selectedItem) {
		// Classes are compared by identity; a null selection leaves the shown card unchanged but
		// is still recorded as current.
		if (selectedItem != m_currentlySelected && selectedItem != null) {
			CardLayout layout = (CardLayout) m_helperPanel.getLayout();
			layout.show(m_helperPanel, selectedItem.getSimpleName());
			m_optionsSelector.setSelectedItem(selectedItem);
		}

		m_currentlySelected = selectedItem;
	}

	/**
	 * Linear search by simple name, returning null when no option matches. Example:
	 * "HelperWaitText" yields HelperWaitText.class if it is among the options.
	 */
	protected Class<?> fromString(String helperName) {
		for (Class<?> possibleMatch : retrieveAllOptions()) {
			if (possibleMatch.getSimpleName().equals(helperName)) {
				return possibleMatch;
			}
		}

		return null;
	}

	// ***************************************************************************
	// Abstract methods
	// ***************************************************************************

	protected abstract Class<?>[] retrieveAllOptions(); // the order of options
														// is important; first
														// options will be first

	protected abstract Class<?> retrieveSelectedOption();

	protected abstract String retrieveOptionName(Class<?> helperClass);

	// ***************************************************************************
	// Command page methods
	// ***************************************************************************

	@Override
	protected void updateViewFromObject(Object source, QTPCommandChangeListener.ChangeType changeType) {
		// Edits inside an option panel need no refresh of this page, so they stop here.
		if (source != null && m_optionPanels.containsValue(source)) {
			// A field inside the option panels changed; we don't have to take
			// any action
			return;
		}
		super.updateViewFromObject(source, changeType);
	}

	@Override
	protected void doUpdateViewFromObject(Object source, QTPCommandChangeListener.ChangeType changeType) {
		// Update the selected option
		Class<?> selectedOption = retrieveSelectedOption();
		// Only acts when the model's choice differs from the combo's current item.
		if (selectedOption != m_optionsSelector.getSelectedItem()) {
			m_optionsSelector.setSelectedItem(selectedOption);
			handleOptionSelected(selectedOption);
		}
	}

	// ***************************************************************************
	// Renderer for combo box
	// ***************************************************************************
	protected class SendOptionsRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		public SendOptionsRenderer() {
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// A null name from the subclass falls back to the generic unknown-component message.
			value = retrieveOptionName((Class<?>) value);
			if (value == null) {
				value = Messages.MSG_COMPONENT_UNKNOWN;
			}
			return super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
		}
	}

	// ***************************************************************************
	// Cleanup
	// ***************************************************************************

	@Override
	public void cleanup() {
		super.cleanup();

		m_optionsSelector.removeAll();
	}

}
