/*
 * Wraps a LaunchApp element and delegates the data node round trip to it. On save it checks that
 * an application is chosen, writes the name and MCD into the node, and saves or updates through a
 * launch-app translator. A successful save switches the model to edit mode. The protected methods
 * populateDataNodeForSaving, getCommandName and createTranslator let subclasses change the node
 * contents, command name and translator without changing this sequence.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPLaunchAppTranslator;
import com.mc.script.commands.element.LaunchApp;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.utils.DialogUtils;

public class QTPLaunchAppModel extends QTPAbstractCommandModel {

   LaunchApp m_launchApp = new LaunchApp(null, false);

   public QTPLaunchAppModel() {
      // nothing much to do
   }

   public QTPLaunchAppModel(LaunchApp launchApp) {
      this.m_launchApp = launchApp;
   }

   public LaunchApp getObjectCommand() {
      return m_launchApp;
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
      return this.m_launchApp.toDataNode(dataOnly);
   }

   @Override
   public void fromDataNode(DataNode node, boolean dataOnly) {
      this.m_launchApp.fromDataNode(node, dataOnly);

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

   public void saveData() {
      // A null or empty name shows an error on the main frame and returns without saving or
      // entering edit mode.
      if (m_launchApp.getAppName() == null || m_launchApp.getAppName().isEmpty()) {
         DialogUtils.showError("Please select an application to launch", DAStudioContext.getDefaultContext().getMainFrame());
      }
      else {
         DataNode dataNode = m_launchApp.toDataNode(true);
         // Writes the name under "ApplicationName" explicitly, in addition to what
         // toDataNode(true) produced.
         dataNode.putString("ApplicationName", m_launchApp.getAppName());
         QTPLaunchAppTranslator translator = createTranslator(dataNode);
         // Runs after the translator is built from the same node. Subclasses override it to add
         // fields.
         populateDataNodeForSaving(dataNode);
         String objectType = translator.getQTPObjectType();
         // If objectNameMap already holds this object type, the model's existing object ID is
         // reused. Otherwise the translator's own getObjectID is called and its result is not kept
         // here.
         if (objectNameMap.containsKey(objectType)) {
            translator.setObjectID(getQtpObjectID());
         }
         else {
            translator.getObjectID();
         }
         // The object type doubles as the object name, and the parent description is always
         // included.
         saveOrUpdateNewToQTP(dataNode, translator, translator.getQTPObjectType(), true, getCommandName());
         setIsEditMode(true);
      }
   }

   protected void populateDataNodeForSaving(DataNode dataNode) {
      dataNode.putInt("MCD", m_deviceController.getMCD());
   }

   protected String getCommandName() {
      return "LaunchApplication";
   }

   protected QTPLaunchAppTranslator createTranslator(DataNode dataNode) {
      QTPLaunchAppTranslator translator = new QTPLaunchAppTranslator(getMCD(), populateDeviceName(), dataNode);
      return translator;
   }
}
