// Stand-in for the studio program: starts the studio's part and loads the device access plug-in.
package com.mc.studio;

import com.mc.common.Log;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.device.access.DeviceAccessFeatureProvider;
import com.mc.device.access.qtp_recordplayback.QTPRecordPlaybackFeatureProvider;
import com.mc.obmodel.DataAccess;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.features.manager.FeatureProvider;
import com.mc.webtest.agent.WebTestAgent;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Does what the studio does for the plug-in and no more: connects to the (stand-in) cloud, opens
 * the main window, initialises the features, and shows the device access editor, or in the slim
 * window of the QTP add-in the record-and-playback editor.
 */
public class StudioLauncher
{
	private StudioLauncher()
	{
	}

	public static void main(String[] args) throws Exception
	{
		final MainFrame mainFrame = start();
		mainFrame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				System.exit(0);
			}
		});
	}

	/**
	 * Builds and shows the studio window with the device access editor. With the system property
	 * studio.qtp set to true the window is the slim one of the QTP add-in, which shows only the
	 * record-and-playback editor, where steps are recorded and played back (device access is still
	 * initialised). Both features are initialised in either window. When the
	 * window is closed, the features are uninitialised.
	 */
	public static MainFrame start() throws FeatureException, InterruptedException
	{
		com.mc.net.cloud.CloudPortal.start();
		final DataAccess dataAccess = new DataAccess();
		final EnsembleManager ensembleManager = new EnsembleManager(dataAccess);
		WebTestAgent.start();
		final MainFrame mainFrame = Boolean.getBoolean("studio.qtp") // No i18n
				? new MainFrameLite(dataAccess, ensembleManager) : new MainFrame(dataAccess, ensembleManager);

		final FeatureProvider[] features = {
			new DeviceAccessFeatureProvider(),
			new QTPRecordPlaybackFeatureProvider()
		};
		for (FeatureProvider feature : features)
		{
			feature.initialize(mainFrame);
		}
		for (FeatureProvider feature : features)
		{
			// Each window shows one editor: a second one would open a second tab for each device (a
			// second QTP device tab that records too, or a second sharing tab that sends each private
			// message again). The record-and-playback editor records and plays back only in the slim window.
			if ((mainFrame instanceof MainFrameLite) != (feature instanceof QTPRecordPlaybackFeatureProvider))
			{
				continue;
			}
			mainFrame.addEditor(feature.createEditor(mainFrame.getEditorParent(), mainFrame.getEditorSelect()));
		}

		mainFrame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				for (FeatureProvider feature : features)
				{
					try
					{
						feature.uninitialize();
					}
					catch (RuntimeException ex)
					{
						Log.error(StudioLauncher.class, ex);
					}
				}
			}
		});

		final Runnable show = new Runnable()
		{
			public void run()
			{
				mainFrame.setVisible(true);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
		{
			show.run();
		}
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(show);
			}
			catch (InvocationTargetException e)
			{
				throw new IllegalStateException("Unable to show the studio window", e.getCause()); // No i18n
			}
		}
		return mainFrame;
	}
}
