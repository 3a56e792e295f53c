package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.device.access.TestStudio;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.studio.QTPRecordingSupport;
import com.mc.studio.QTPRecordingSupport.RecordedStep;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Locks and releases devices as the menus do, waits for recorded steps and plays a step back as
 * the QTP playback does.
 */
public final class StepTestSupport
{
	private StepTestSupport()
	{
	}

	public static DeviceModel acquire(String name) throws Exception
	{
		final DeviceModel device = TestStudio.device(name);
		new AcquireDevice(device, 1, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "acquire"));
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return device.isLocked() && device.getDeviceIF().getIsLockedPrimary();
			}
		});
		return device;
	}

	public static void release(final DeviceModel device) throws Exception
	{
		if (device == null || !device.isLocked())
		{
			return;
		}
		new ReleaseDevice(device, TestStudio.context()).actionPerformed(new ActionEvent(device, 0, "release"));
		TestStudio.waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !device.getDeviceIF().getIsLockedPrimary() && !device.isLocked();
			}
		});
	}

	/** Waits for the step recorded after the first {@code before} ones. */
	public static RecordedStep stepAfter(final int before) throws Exception
	{
		return TestStudio.waitFor(new Callable<RecordedStep>()
		{
			public RecordedStep call()
			{
				List<RecordedStep> steps = QTPRecordingSupport.getRecordedSteps();
				return steps.size() > before ? steps.get(before) : null;
			}
		});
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
