/*
 * Maps a saved test case execute command to a test case run on a device. Both constructors fill
 * kdaExecuteObjectPropertyMap with the four test case keys, each mapped to itself, and fill
 * reversePropertyMap from the lowercased value back to the key. handleExecute initializes the
 * project, loads the test case named by the node's ClassName, makes the given device its primary
 * device and hands both to doExecute.
 */
package com.mc.device.access.qtp_recordplayback.ui.common.features.project_information;

import com.mc.api.device.Device;
import com.mc.api.testcase.TestCase;
import com.mc.api.testcase.helper.TestCaseHelper;
import com.mc.common.DataNode;
import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;

public class QTPExecuteTestcaseCommandTranslator extends QTPAbstractExecuteCommandTranslator
{
  public static final String QTP_TESTCASE_OBJECT_TYPE = "KDATestCase";
  
  
  public QTPExecuteTestcaseCommandTranslator(int mcd, String deviceName, DataNode incomingDataNode)
  {
    super(mcd, deviceName, incomingDataNode);

    kdaExecuteObjectPropertyMap.put("ClassName",                    "ClassName");
    kdaExecuteObjectPropertyMap.put("Folder",                       "Folder");
    kdaExecuteObjectPropertyMap.put("TestCaseName",                 "TestCaseName");
    kdaExecuteObjectPropertyMap.put("ImplementationFileName",       "ImplementationFileName");

    for (String key : kdaExecuteObjectPropertyMap.keySet())
    {
      String value = kdaExecuteObjectPropertyMap.get(key);
      // Keyed by the lowercased value, so for example testcasename maps back to TestCaseName.
      reversePropertyMap.put(value.toLowerCase(), key);
    }
    
  }
  
  /**
   * Fills the same two maps as the other constructor but gives the base class no device or data
   * node.
   */
  public QTPExecuteTestcaseCommandTranslator()
  {
    kdaExecuteObjectPropertyMap.put("ClassName",                    "ClassName");
    kdaExecuteObjectPropertyMap.put("Folder",                       "Folder");
    kdaExecuteObjectPropertyMap.put("TestCaseName",                 "TestCaseName");
    kdaExecuteObjectPropertyMap.put("ImplementationFileName",       "ImplementationFileName");
    
    for (String key : kdaExecuteObjectPropertyMap.keySet())
    {
      String value = kdaExecuteObjectPropertyMap.get(key);
      reversePropertyMap.put(value.toLowerCase(), key);
    }
  }
  
  @Override
  protected String getDAObjectName()
  {
    return "TestCase";
  }
  
  @Override
  protected QTPExecutionResult handleExecute(Device device) throws Exception
  {
    initializeProject();
    TestCase testCase = null;
    // The class name, not the test case name, selects the test case to run.
    String className = incomingDataNode.get("ClassName");
    testCase = TestCase.get(className);

    // Only one device is set, as primary; the page lists only test cases that are not
    // multi-device.
    TestCaseHelper testCaseHelper = new TestCaseHelper();
    testCaseHelper.setPrimaryDevice(device);
    return doExecute(testCase, testCaseHelper);
  }

  @Override
  public String getQTPObjectType()
  {
    return QTP_TESTCASE_OBJECT_TYPE;
  }

  
}
