package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.panels;

import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.api.webtest.enums.ElementSelectors;
import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands.QTPWebClickModel;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperWebWait;
import com.mc.script.commands.element.WebClick;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.scripting_support.WebPanelDataModel;
import com.mc.webtest.action.click.ClickAction;

import java.net.URL;

import javax.swing.DefaultListModel;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Panel class connected to the WebClick command model and bound to Swing
 * visual components.
 */
public class QTPWebClickPanel extends QTPWebPanel<ElementInstance> {
	/*
	 * ---------------------------------------------------------------------------
	 * ------------ Instance Internals
	 * ---------------------------------------------------------------------------
	 * ------------
	 */

	/** The command instance being edited */
	protected WebClick m_webClick;
	/** Indicates if the panel is read only. */
	protected boolean isReadOnly = false;

	/** The command model this panel is for. */
	protected final QTPWebClickModel m_webClickModel;

	/*
	 * ---------------------------------------------------------------------------
	 * ------------ Constructor
	 * ---------------------------------------------------------------------------
	 * ------------
	 */

	public QTPWebClickPanel(QTPWebClickModel model) {
		// During super(...), m_webClick and m_webClickModel are still null. They are assigned
		// before showPanel so anything it reaches sees them set.
		super(model, model.getElement());
		m_webClick = model.getElement();
		m_webClickModel = model;
		showPanel();
	}

	/*
	 * ---------------------------------------------------------------------------
	 * ------------ Abstract Methods
	 * ---------------------------------------------------------------------------
	 * ------------
	 */

	/**
	 * Sets the DOM string against the current command.
	 *
	 * @param dom
	 *            The DOM string to use.
	 */
	@Override
	protected void setDomString(String dom) {
		// XML entities are decoded first; for example "&lt;a&gt;" becomes "<a>".
		String domString = StringEscapeUtils.unescapeXml(dom);
		super.setDomString(domString);
	}

	/**
	 * Loads the DOM of the given element, through its DOM header when one is
	 * set, otherwise from the DOM string stored in the command.
	 */
	@Override
	protected void setDomString(ElementInstance element) {
		// Any other element type loads nothing and leaves domHeaderID as it was.
		if (element instanceof WebClick) {
			domHeaderID = ((WebClick) element).getDomID();
			// A stored header ID takes precedence over the DOM string kept in the command.
			if (domHeaderID != null) {
				loadDOMThroughHeader();
			} else if (domHeaderID == null) {
				setDomString(((WebClick) element).getDom());
			}
		}
	}

	public void contentChanged(Object newContent) {
	}

	/**
	 * Does nothing for this panel.
	 */
	@Override
	protected void setDomString(HelperWebWait element) {
	}

	/**
	 * Value and action controls stay hidden because this command always clicks.
	 */
	@Override
	protected void initWebClickPanel() {

		m_labelElementValue.setVisible(false);
		m_textFieldElementValue.setVisible(false);
		m_labelAction.setVisible(false);
		m_comboAction.setVisible(false);

	}

	/**
	 * Notifies that the content of the command model changed
	 */
	@Override
	public void enableSaveButton() {
		fireContentChanged(m_webClickModel);
	}

	@Override
	public WebPanelDataModel createWebPanelModel() {
		return WebPanelDataModel.createWebElementModel();
	}

	/**
	 * Save Selected Page value against the command
	 * 
	 * @param value
	 *            - page to set
	 */
	@Override
	protected void saveSelectedPage(String value) {
		// Save Selected Page in command

		m_webClick.setSelectedPage(value);
	}

	@Override
	protected String getSelectedPage() {
		return m_webClick.getSelectedPage();

	}

	/** Check if dom is present in the command */
	@Override
	protected boolean isDomExists() {
		// Presence is judged by a stored selector name, not by DOM text. A null or empty name
		// gives false.
		if (m_webClick.getSelectElementBy() != null
				&& !m_webClick.getSelectElementBy().isEmpty()) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	protected void initPanelFromCommand() {

		// An unknown or missing name gives null, and then all selector and filter state is
		// skipped.
		ElementSelectors elementSelectors = ElementSelectors
				.getByName(m_webClick.getSelectElementBy());
		String valueForSelector = m_webClick.getTypeValue();
		if (elementSelectors != null) {
			m_comboElementSelector.setSelectedItem(elementSelectors);
			m_webPanelDataModel.setCSSXPath(m_webClick.getXPathReceived());

			// If the value is null and not custom, neither branch runs and the selector mode is
			// left untouched.
			if (valueForSelector != null
					&& !m_webClick.getIsTypeCustom()) {
				m_comboSelectorValue.setSelectedItem(valueForSelector);
				useSelectedMenuItem.setSelected(true);
				actionUseSelectedMenuItem();
			} else if (m_webClick.getIsTypeCustom()) {
				overrideMenuItem.setSelected(true);
				actionOverrideMenuItem();
				m_textFieldElementSelectorValue.setText(valueForSelector);
				m_textFieldElementSelectorValue.setEditable(true);

			}

			// XPath reads the text field, while CSS reads the path held in the data model.
			if (m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH) {
				actionXPathEntry(m_textFieldElementSelectorValue.getText());
			}

			if (m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS) {
				actionXPathEntry(m_webPanelDataModel.getCSSXPath());
			}

			// Filter controls are enabled when either the attribute or the contains filter was
			// saved.
			if (m_webClick.getIsAttributeSelected()
					|| m_webClick.getIsContainsSelected()) {
				m_radioButtonAttr.setEnabled(true);
				m_labelAttributeValue.setEnabled(true);
				m_checkBoxNoFilter.setSelected(true);
				m_radioButtonContains.setEnabled(true);
			}

			// When both flags are set, the attribute filter wins and the contains field is not
			// restored.
			if (m_webClick.getIsAttributeSelected()) {
				m_radioButtonAttr.setSelected(true);
				m_comboAttr.setEnabled(true);
				m_comboAttrValue.setEnabled(true);
				m_textFieldSearchAttr.setEnabled(true);
				m_textFieldSearchAttr.setEditable(true);

				if (m_webClick.getSelectedAttribute() != null) {
					m_comboAttr.setSelectedItem(m_webClick
							.getSelectedAttribute());
				}

				if (m_webClick.getAttributeValue() != null
						&& !m_webClick.getIsAttributeValueCustom()) {
					m_comboAttrValue.setSelectedItem(m_webClick
							.getAttributeValue());
					useSelectedMenuAttrItem.setSelected(true);
				} else if (m_webClick.getIsAttributeValueCustom()) {
					overrideMenuAttrItem.setSelected(true);
					handleOverrideAttrMenuItem();
					m_textFieldSearchAttr.setText(m_webClick
							.getAttributeValue());
					m_textFieldSearchAttr.setEditable(true);
				} else {
					useSelectedMenuAttrItem.setSelected(true);
					handleUseSelectedAttrMenuItem();
				}
			} else if (m_webClick.getIsContainsSelected()) {
				m_radioButtonContains.setSelected(true);
				m_textFieldSearch.setEditable(true);
				m_textFieldSearch.setText(m_webClick.getContainsValue());
			}

			if (m_webClick.getIsIndexSelected()) {
				m_checkBoxIndex.setSelected(true);
				m_textFieldIndex.setText(m_webClick.getIndexValue());
				m_textFieldIndex.setEnabled(true);

			}

		}



		// The action is always click. The combo is hidden again by initWebClickPanel.
		ActionSelectors actionSelector = ActionSelectors.CLICK;
		if (actionSelector != null) {
			m_comboAction.setSelectedItem(actionSelector);
			m_comboAction.setSelectedItem(ActionSelectors
					.getByName(ClickAction.ACTION_TYPE));
		}

		setSelectedElements();

		super.initPanelFromCommand();
		// Runs after the base initialisation, so this is the last visibility set here.
		initWebClickPanel();

	}

	/*
	 * ---------------------------------------------------------------------------
	 * ------------ Overrides
	 * ---------------------------------------------------------------------------
	 * ------------
	 */

	/**
	 * Sets whether the panel is read only.
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
		this.isReadOnly = readOnly;
		super.setReadOnly(readOnly);
	}

	@Override
	public boolean isReadOnly() {
		return isReadOnly;
	}

	@Override
	public void cleanup() {
		super.cleanup();
	}

	public URL getIconPath() {
		return UIDefines.IMG_WEB_CLICK_16;
	}

	public String getTabName() {
		// The tab is labelled "Web Touch" even though the class and icon name a click.
		return "Web Touch";
	}

	@Override
	public void saveData() {

		try {


			// XPath and CSS selectors force override mode, so the free-text value is saved as the
			// type value.
			overrideMenuItem.setSelected(overrideMenuItem.isSelected()||
					m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH
					||m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS);
			m_webClick.setSelectedPage(m_textFieldSelectPage.getText().trim());
			// A selection that is not an ElementSelectors, or is null, throws here and ends the
			// save; the catch below hands the failure on to the caller.
			m_webClick.setSelectElementBy(((ElementSelectors) m_comboElementSelector
					.getSelectedItem()).getName());
			m_webClick.setIsTypeCustom(overrideMenuItem.isSelected());
			m_webClick.setXPathReceived(m_webPanelDataModel.getCSSXPath());

			if (!overrideMenuItem.isSelected()) {
				m_webClick.setTypeValue((String) m_comboSelectorValue
						.getSelectedItem());
			} else {
				m_webClick.setTypeValue(m_textFieldElementSelectorValue
						.getText());
			}

			// Attribute details are written only when the radio is selected; otherwise earlier
			// values remain in the command.
			m_webClick.setIsAttributeSelected(m_radioButtonAttr.isSelected());

			if (m_radioButtonAttr.isSelected()) {
				m_webClick.setSelectedAttribute((String) m_comboAttr
						.getSelectedItem());
				m_webClick
				.setIsAttributeValueCustom(overrideMenuAttrItem.isSelected());
				if (overrideMenuAttrItem.isSelected()) {
					m_webClick.setAttributeValue(m_textFieldSearchAttr
							.getText());
				} else {
					m_webClick.setAttributeValue((String) m_comboAttrValue
							.getSelectedItem());
				}
			}

			// Likewise, the index value is written only while the box is checked.
			m_webClick.setIsIndexSelected(m_checkBoxIndex.isSelected());

			if (m_checkBoxIndex.isSelected()) {
				m_webClick.setIndexValue(m_textFieldIndex.getText());
			}

			m_webClick.setIsContainsSelected(m_radioButtonContains.isSelected());

			if (m_webClick.getIsContainsSelected()) {
				m_webClick.setContainsValue(m_textFieldSearch.getText());
			}

			String selectedData = getSelectedData();
			m_webClick.setExtractedData(selectedData);
			// The DOM is stored as a header and the inline copy is cleared, so setDomString later
			// loads it through the header.
			String id = saveDOMAsHeader();
			m_webClick.setDomID(id);
			m_webClick.setDom("");
			m_webClick.toScriptElement();


			DataNode dataNode = m_webClick
					.toDataNode(true);


			DefaultListModel listModel = (DefaultListModel) m_listElement
					.getModel();
			super.listModelToDataNode(listModel, dataNode);

			m_webClickModel.saveData(dataNode);

		} catch (Exception e) {
			// Any failure ends the save and reaches the caller, which then does not take the
			// command as saved. Fields already set on m_webClick stay set, but the model is not
			// updated.
			throw e;
		} finally {
			// Set on both success and failure.
			m_autoModeSaveComplete = true;
		}

	}
}
