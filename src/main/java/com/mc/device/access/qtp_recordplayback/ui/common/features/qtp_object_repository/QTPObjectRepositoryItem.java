/*
 * Builds and describes the leaf entries of the object repository tree. The factory create reads an
 * XML element's Type attribute, looks up the matching QTPRepositoryObjectType constant and lets it
 * build the concrete item. That item stores its own serialized XML, from which its name is parsed.
 * Through the overrides here, items report no children and render as leaves, and they can describe
 * their place in the tree as a dotted path built from their parent's type and name. Subclasses
 * turn an item into a command helper, and two shared helpers here pack a translator's data node,
 * object ID, device ID and object names into the parameters for that.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPDevice;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPProjectCommandTranslator;
import com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object.QTPFromCommandHelper;
import com.mc.device.access.qtp_recordplayback.ui.common.features.edit_qtp_object.QtpFromObjectParameters;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPObjectRepositoryObject;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.tree.TreeNode;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;

public abstract class QTPObjectRepositoryItem extends QTPObjectRepositoryNode {

	/**
	 * Passed as the device ID by the project-translator overload of doCreateCommandFromHelper,
	 * since that translator carries no device.
	 */
	public static final int DEVICE_ID_NOT_AVAILABLE = -1;

	protected QTPObjectRepositoryItem(QTPObjectRepositoryNode parent) {
		super(parent);
	}

	/**
	 * Dispatches on the Type attribute: "KDAAction" selects QTP_EXECUTE_ACTION_ITEM, which builds
	 * a QTPObjectRepositoryExecuteAction. A type matching no constant falls to QTP_UNKNOWN_ITEM,
	 * so the result is null and callers must allow for it. TransformerException comes from
	 * serializing the element back to a string.
	 */
	protected static QTPObjectRepositoryItem create(Element itemElement, QTPObjectRepositoryNode parent) throws TransformerException {

		String type = itemElement.getAttribute("Type");
		QTPObjectRepositoryItem qtpItem = QTPRepositoryObjectType.getByType(type).createQTPItem(itemElement, parent);
		return qtpItem;
	}

	/**
	 * Copies the device translator's data node, object ID, device ID and object name map into one
	 * QtpFromObjectParameters, passes the listener along with them, and builds the helper from
	 * those parameters.
	 */
	protected QTPFromCommandHelper doCreateCommandFromHelper(QTPDevice translator, PropertyChangeListener changeListener) {

		DataNode dataNode = translator.getDataNode();
		String objectID = translator.getObjectID();
		int deviceID = translator.getDeviceID();

		QtpFromObjectParameters parameters = new QtpFromObjectParameters(deviceID,
				objectID, dataNode, changeListener);
		parameters.setObjectNameMap(translator.getObjectNames());
		QTPFromCommandHelper qtpFromCommandHelper = QTPFromCommandHelper.createdQTPFromHelper(parameters);
		return qtpFromCommandHelper;
	}

	/**
	 * Works like the device overload, except that a project translator has no device ID, so
	 * DEVICE_ID_NOT_AVAILABLE (-1) is sent in its place.
	 */
	protected QTPFromCommandHelper doCreateCommandFromHelper(QTPProjectCommandTranslator translator, PropertyChangeListener changeListener) {

		DataNode dataNode = translator.getDataNode();
		String objectID = translator.getObjectID();
		int deviceID = DEVICE_ID_NOT_AVAILABLE;

		QtpFromObjectParameters parameters = new QtpFromObjectParameters(deviceID, objectID, dataNode, changeListener);
		parameters.setObjectNameMap(translator.getObjectNames());
		QTPFromCommandHelper qtpFromCommandHelper = QTPFromCommandHelper.createdQTPFromHelper(parameters);
		return qtpFromCommandHelper;
	}

	@Override
	public abstract ImageIcon getIcon();

	/**
	 * Maps each Type attribute value to a factory for one item class. Every known constant builds
	 * its item with the given parent. It then serializes the element back to a string and stores
	 * it, which also sets the item's name from the element's Name attribute.
	 */
	protected enum QTPRepositoryObjectType {

		QTP_UNKNOWN_ITEM("Unknown") {
			@Override
			public QTPObjectRepositoryItem createQTPItem(Element itemElement, QTPObjectRepositoryNode parent) {
				return null;
			}
		},
		QTP_EXTRACT_TEXT_ITEM("KDAExtractText") {
			@Override
			public QTPObjectRepositoryItem createQTPItem(Element itemElement, QTPObjectRepositoryNode parent) throws TransformerException {

				QTPObjectRepositoryExtractText extractText = new QTPObjectRepositoryExtractText(parent);
				// The element is turned into a standalone XML string so the item keeps its subtree
				// as text. setObjectTreeString then parses that string to read the name.
				extractText.setObjectTreeString(extractText.getElementString(itemElement));
				return extractText;
			}
		},
		QTP_WAIT_TEXT_ITEM("KDAText") {
			@Override
			public QTPObjectRepositoryItem createQTPItem(Element itemElement, QTPObjectRepositoryNode parent) throws TransformerException {

				QTPObjectRepositoryWaitText waitText = new QTPObjectRepositoryWaitText(parent);
				waitText.setObjectTreeString(waitText.getElementString(itemElement));
				return waitText;
			}

		},
		QTP_WAIT_IMAGE_ITEM("KDAImage") {
			@Override
			public QTPObjectRepositoryItem createQTPItem(Element itemElement, QTPObjectRepositoryNode parent) throws TransformerException {

				QTPObjectRepositoryWaitImage waitImage = new QTPObjectRepositoryWaitImage(parent);
				waitImage.setObjectTreeString(waitImage.getElementString(itemElement));
				return waitImage;
			}

		},
		QTP_GESTURE_ITEM("KDAGesture") {
			@Override
			public QTPObjectRepositoryItem createQTPItem(Element itemElement, QTPObjectRepositoryNode parent) throws TransformerException {

				QTPObjectRepositoryGesture gesture = new QTPObjectRepositoryGesture(parent);
				gesture.setObjectTreeString(gesture.getElementString(itemElement));
				return gesture;
			}

		},
		QTP_WEBLINK_ITEM("KDAWebLink") {
			@Override
			public QTPObjectRepositoryItem createQTPItem(Element itemElement, QTPObjectRepositoryNode parent) throws TransformerException {

				QTPObjectRepositoryWebLink webLink = new QTPObjectRepositoryWebLink(parent);
				webLink.setObjectTreeString(webLink.getElementString(itemElement));
				return webLink;
			}

		},
		QTP_WEBEDIT_ITEM("KDAWebElement") {
			@Override
			public QTPObjectRepositoryItem createQTPItem(Element itemElement, QTPObjectRepositoryNode parent) throws TransformerException {

				QTPObjectRepositoryWebElement webEdit = new QTPObjectRepositoryWebElement(parent);
				webEdit.setObjectTreeString(webEdit.getElementString(itemElement));
				return webEdit;
			}

		},
		QTP_WEBPAGE_ITEM("KDAWebPage") {
			@Override
			public QTPObjectRepositoryItem createQTPItem(Element itemElement, QTPObjectRepositoryNode parent) throws TransformerException {

				QTPObjectRepositoryWebPage webPage = new QTPObjectRepositoryWebPage(parent);
				webPage.setObjectTreeString(webPage.getElementString(itemElement));
				return webPage;
			}

		},
		QTP_EXECUTE_ACTION_ITEM("KDAAction") {
			@Override
			public QTPObjectRepositoryItem createQTPItem(Element itemElement, QTPObjectRepositoryNode parent) throws TransformerException {

				QTPObjectRepositoryExecuteAction executeAction = new QTPObjectRepositoryExecuteAction(parent);
				executeAction.setObjectTreeString(executeAction.getElementString(itemElement));
				return executeAction;
			}

		},
		QTP_EXECUTE_TESTCASE_ITEM("KDATestCase") {

			@Override
			public QTPObjectRepositoryItem createQTPItem(Element itemElement, QTPObjectRepositoryNode parent) throws TransformerException {

				QTPObjectRepositoryExecuteTestcase executeTestcase = new QTPObjectRepositoryExecuteTestcase(parent);
				executeTestcase.setObjectTreeString(executeTestcase.getElementString(itemElement));
				return executeTestcase;
			}
		},
		QTP_OBJECT_ITEM("KDAObject") {

			@Override
			public QTPObjectRepositoryItem createQTPItem(Element itemElement, QTPObjectRepositoryNode parent) throws TransformerException {

				QTPObjectRepositoryObject object = new QTPObjectRepositoryObject(parent);
				object.setObjectTreeString(object.getElementString(itemElement));
				return object;
			}

		};


		/**
		 * Value compared against the Type attribute. The match in getByType is exact and
		 * case-sensitive.
		 */
		private final String m_type;

		private QTPRepositoryObjectType(String type) {

			m_type = type;
		}

		public String getType() {

			return m_type;
		}

		public abstract QTPObjectRepositoryItem createQTPItem(Element itemElement, QTPObjectRepositoryNode parent) throws TransformerException;

		/**
		 * Scans the constants in declaration order and returns the first whose type equals the
		 * argument. Because equals is called on the constant's string, a null argument matches
		 * nothing and also yields QTP_UNKNOWN_ITEM.
		 */
		public static QTPRepositoryObjectType getByType(String type) {

			for (QTPRepositoryObjectType valueObj : QTPRepositoryObjectType.values()) {
				if (valueObj.getType().equals(type)) {
					return valueObj;
				}
			}
			return QTP_UNKNOWN_ITEM;
		}
	}

	/**
	 * Items are editable unless a subclass overrides this.
	 */
	public boolean supportsEditing() {

		return true;
	}

	/**
	 * This override and the ones below make every item a leaf: a null enumeration, no child at any
	 * index, a count of 0, and an index of -1 for any node.
	 */
	@Override
	public Enumeration<TreeNode> children() {

		return null;
	}

	@Override
	public boolean getAllowsChildren() {

		return false;
	}

	@Override
	public TreeNode getChildAt(int childIndex) {

		return null;
	}

	@Override
	public int getChildCount() {

		return 0;
	}

	@Override
	public int getIndex(TreeNode node) {

		return -1;
	}

	@Override
	public boolean isLeaf() {

		return true;
	}

	/**
	 * Returns the name read from the Name attribute when setObjectTreeString last parsed
	 * successfully. It is null if no string has parsed yet.
	 */
	@Override
	public String getName() {

		return m_name;
	}

	@Override
	public abstract String type();

	/**
	 * Builds a two-level path of the form type("name").type("name") from the parent and this item.
	 * Example: a parent whose type() is KDAProject and whose name is Main, holding this item with
	 * type Action and name Login, gives KDAProject("Main").Action("Login"). A null parent fails on
	 * the first append.
	 */
	public String constructChildPath() {
		StringBuilder path = new StringBuilder();
		QTPObjectRepositoryNode parent = (QTPObjectRepositoryNode)getParent();
		path.append(parent.type());
		path.append("(\"");
		path.append(parent.getName());
		path.append("\").");
		path.append(type());
		path.append("(\"");
		path.append(getName());
		path.append("\")");
		return path.toString();
	}
	
	/**
	 * Extends the parent's child path by one level, for items nested under another item. The
	 * parent must itself be a QTPObjectRepositoryItem, or the cast throws ClassCastException.
	 * Continuing the example, a child of type Field named User gives
	 * KDAProject("Main").Action("Login").Field("User").
	 */
	public String constructGrandChildPath() {
		String s = ((QTPObjectRepositoryItem)getParent()).constructChildPath();
		StringBuilder path = new StringBuilder(s);
		path.append(".");
		path.append(type());
		path.append("(\"");
		path.append(getName());
		path.append("\")");
		return path.toString();
	}

	// Every item must implement this
	public abstract QTPFromCommandHelper createFromCommandHelper(String objectID, PropertyChangeListener changeListener) throws Exception;


}
