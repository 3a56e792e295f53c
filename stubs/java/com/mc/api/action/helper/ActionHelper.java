// Replacement of outside code: how an action is to be run.
package com.mc.api.action.helper;

import com.mc.api.script.helper.ScriptHelper;

public class ActionHelper extends ScriptHelper
{
}
