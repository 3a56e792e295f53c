/*
 * Wraps a Hardware command element whose extension number is set to 8 on construction. On save it
 * serializes that element and builds an orientation hardware translator from the node. It stores
 * the translator's object ID on the model, then passes the object XML and method-parameter XML to
 * saveNewToQTP. createTranslator is protected, so a subclass can supply a different translator and
 * keep the same save sequence.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.views.qtpDevicePanels.commands;

import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPHardwareCommandTranslator;
import com.mc.device.access.qtp_recordplayback.qtpObjectTranslator.QTPHardwareOrientationCommandTranslator;
import com.mc.script.commands.element.Hardware;

public class QTPHardwareCommandModel extends QTPAbstractCommandModel {

   protected Hardware m_Hardware = new Hardware(null, false);

   public Hardware getHardware() {
      return m_Hardware;
   }

   public QTPHardwareCommandModel() {
      m_Hardware.setExtensionNum(8);// set the extension to be default 8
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

   public void saveData() {
      DataNode dataNode = m_Hardware.toDataNode(true);
      QTPHardwareCommandTranslator translator = createTranslator(dataNode);
      // The object ID is stored on the model before the XML is built. The same ID is passed to
      // saveNewToQTP.
      setQtpObjectID(translator.getObjectID());
      // The translator's hardware object name is used for both the object XML and the method
      // parameters, so the two stay paired.
      String objectXML = translator.convertToQTP(translator.getHardwareObjectName(), true);
      String commandXML = translator.getMethodParameters(translator.getHardwareObjectName());

      saveNewToQTP(dataNode, translator.getHardwareObjectName(), objectXML, commandXML, translator.getObjectID());
   }

   protected QTPHardwareCommandTranslator createTranslator(DataNode dataNode) {
      // This class always uses the orientation translator. Subclasses override this method to
      // choose another.
      QTPHardwareCommandTranslator translator = new QTPHardwareOrientationCommandTranslator(getMCD(), getDeviceName(), dataNode);
      return translator;
   }
}
