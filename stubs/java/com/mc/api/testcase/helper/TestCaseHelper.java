// Replacement of outside code: how a test case is to be run.
package com.mc.api.testcase.helper;

import com.mc.api.script.helper.ScriptHelper;

public class TestCaseHelper extends ScriptHelper
{
}
