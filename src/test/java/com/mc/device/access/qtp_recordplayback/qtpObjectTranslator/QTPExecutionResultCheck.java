/*
 * Shared assertion for played steps: compares the value of the expected QTP_RETURN_CODE with the
 * code in the result.
 */
package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mc.device.access.qtp_recordplayback.ui.common.playback.QTPExecutionResult;

/** Checks the return code of a played step. */
final class QTPExecutionResultCheck
{
	private QTPExecutionResultCheck()
	{
	}

	static void expect(QTP_RETURN_CODE code, QTPExecutionResult result)
	{
		// The whole result is the message, so a failure shows more than the two codes.
		assertEquals(code.getValue(), result.getResult(), String.valueOf(result));
	}
}
