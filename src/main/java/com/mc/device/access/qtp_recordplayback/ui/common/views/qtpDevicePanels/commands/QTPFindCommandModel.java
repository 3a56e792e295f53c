/*
 * Holds a find command's image and text wait helpers plus a timeout, and on save turns whichever
 * helper is active into a data node, builds a translator for the device and passes both to the
 * inherited save-or-update routine. Each helper setter also records that helper's class name as
 * the active one. saveData reads that name to choose which helper to serialize and which object
 * name to use. The image helper is active until something changes it.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.IQTPXMLTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPDevice;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.HelperWaitText;

public class QTPFindCommandModel extends QTPAbstractCommandModel implements QTPTimeoutModel {

   private HelperWaitImage m_helperWaitImage = null;
   private HelperWaitText m_helperWaitText = null;
   /**
    * Starts as the image helper's simple name, so a fresh model saves an image wait. saveData
    * compares this value with the two helpers' simple names, so any other string matches neither
    * branch.
    */
   String m_activeFindHelperClassName = HelperWaitImage.class.getSimpleName();

   public void setHelperWaitImage(HelperWaitImage helperWaitImage) {
      this.m_helperWaitImage = helperWaitImage;
      setActiveFindHelperClassName(HelperWaitImage.class.getSimpleName());
   }

   public void setHelperWaitText(HelperWaitText helperWaitText) {
      this.m_helperWaitText = helperWaitText;
      setActiveFindHelperClassName(HelperWaitText.class.getSimpleName());
   }

   /**
    * Creates an empty helper on first access, so callers never get null and later calls return the
    * same instance.
    */
   public HelperWaitImage getHelperWaitImage() {

      if (m_helperWaitImage == null) {
         m_helperWaitImage = new HelperWaitImage();
      }
      return m_helperWaitImage;
   }

   public HelperWaitText getHelperWaitText() {
      if (m_helperWaitText == null) {
         m_helperWaitText = new HelperWaitText();
      }
      return m_helperWaitText;
   }

   public void setActiveFindHelperClassName(String className) {
      m_activeFindHelperClassName = className;
   }

   public String getActiveFindHelperClassName() {
      return m_activeFindHelperClassName;
   }

   public void saveData() {
      DataNode dataNode = null;

      String commandName = null;
      // Both branches give the same command name and differ only in which helper is serialized. If
      // the active name matches neither helper, dataNode stays null and the putInt below throws.
      if (m_activeFindHelperClassName.equals(HelperWaitImage.class.getSimpleName())) {
         commandName = "WaitAndVerify";
         dataNode = getHelperWaitImage().toDataNode();

      }
      else if (m_activeFindHelperClassName.equals(HelperWaitText.class.getSimpleName())) {
         commandName = "WaitAndVerify";
         // Reads the field rather than the getter, so a text helper must already have been set or
         // fetched before saving in text mode.
         dataNode = m_helperWaitText.toDataNode();
      }

      // The timeout is the inherited m_timeOut, which processDataNode fills from a saved node.
      dataNode.putInt("Timeout", m_timeOut);
      String deviceName = m_deviceController.getModel().getDeviceName();

      // A "KDADevice" entry in objectNameMap takes precedence over the controller model's device
      // name.
      if (objectNameMap.containsKey("KDADevice")) {
         deviceName = objectNameMap.get("KDADevice");
      }

      IQTPXMLTranslator qtpTranslator = QTPDevice.qtpXMLTranslatorFactory(m_deviceController.getMCD(), deviceName, dataNode);

      String newObjectName = "DAImage";
      String objectType = qtpTranslator.getQTPObjectType();

      // Compared case-insensitively against a literal, so it matches the value setHelperWaitText
      // stores.
      if (m_activeFindHelperClassName.equalsIgnoreCase("HelperWaitText")) {
         newObjectName = "DAWaitText";
      }

      boolean includeParentDesc = true;
      // If objectNameMap already maps this object type, the command updates that object: it reuses
      // the model's object ID and mapped name and leaves out the parent description. Otherwise it
      // saves a new object under the default name, with the parent description included.
      if (objectNameMap.containsKey(objectType)) {
         qtpTranslator.setObjectID(getQtpObjectID());
         newObjectName = objectNameMap.get(objectType);
         includeParentDesc = false;
      }

      saveOrUpdateNewToQTP(dataNode, qtpTranslator, newObjectName, includeParentDesc, commandName);
   }

   /**
    * process data node and set state (set individual fields)
    * 
    * @param dataNode
    */
   public void processDataNode(DataNode dataNode) {

      // Restores only the timeout. Neither helper is read from the node.
      int timeOut = dataNode.getInt("Timeout");
      this.m_timeOut = timeOut;
   }

   @Override
   public String getComment() {
      return null;
   }

   @Override
   public void setComment(String comment) {

   }

   @Override
   public boolean getCheckPoint() {
      return false;
   }

   @Override
   public void setCheckPoint(boolean checkpoint) {

   }

   @Override
   public DataNode toDataNode(boolean dataOnly) {
      return null;
   }

   @Override
   public void fromDataNode(DataNode node, boolean dataOnly) {

   }

   @Override
   public boolean supportsChildren() {
      return false;
   }

   @Override
   public boolean supportsReturn() {
      return false;
   }

   @Override
   public String[] getVisisbleFields() {
      return new String[0];
   }

}
