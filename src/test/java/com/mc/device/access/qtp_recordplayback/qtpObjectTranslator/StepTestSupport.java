package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.device.access.TestStudio;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.util.List;

/**
 * Waits for recorded steps and plays a step back as the QTP playback does (devices are acquired
 * and released with TestStudio).
 */
public final class StepTestSupport
{
	private StepTestSupport()
	{
	}

	/**
	 * Waits for the step recorded after the first {@code before} ones. A web step recorded
	 * automatically first waits, up to about 10 s, until the web step panel made before it is
	 * saved (QTPWebPanel), which one opened by hand and left never is.
	 */
	public static RecordedStep stepAfter(final int before) throws Exception
	{
		return TestStudio.waitFor(() -> {
			List<RecordedStep> steps = QTPRecordingSupport.getRecordedSteps();
			return steps.size() > before ? steps.get(before) : null;
		}, 25000);
	}

	/** The translator that QTP's playback finds for the step. */
	public static IQTPXMLTranslator translatorOf(RecordedStep step) throws Exception
	{
		return QTPXMLFacade.getInstance().getTranslator(step.objectXML, step.commandXML);
	}

	/** The API device of the MCD, in this thread's device API context, as playback makes it. */
	public static Device apiDevice(int mcd) throws Exception
	{
		GlobalContext.initContext(TestStudio.context().getDataAccess(), TestStudio.context().getMainFrame().getEnsembleManager(), true);
		return Device.get(mcd);
	}
}
