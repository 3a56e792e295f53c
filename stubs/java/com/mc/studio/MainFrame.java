// Stand-in for the studio program: the studio's main window, which holds the plug-ins' editors.
package com.mc.studio;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.DataAccess;
import com.mc.studio.features.licensing.DAStudioLicenseManager;
import com.mc.studio.features.manager.FeatureManager;
import com.mc.studio.listeners.DAStudioEditorChangeListener;
import com.mc.studio.views.dialogs.OptionsDialog;
import com.mc.studio.views.menubar.TopMenuSection;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.studio.views.statusbar.DCStatusBar;
import com.mc.ui.framework.UIStateTracker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The studio window: a side bar of editor buttons on the left, the shown editor in the middle,
 * the status bar at the bottom, and a menu bar with the File menu followed by the shown editor's
 * menus. Closing the window asks every exit callback first; the window closes only when all
 * agree.
 */
public class MainFrame extends JFrame implements DAStudioEditorChangeListener
{
	private static final long serialVersionUID = 1L;

	private final DataAccess m_dataAccess;
	private final EnsembleManager m_ensembleManager;
	private final UIStateTracker m_uiStateTracker = new UIStateTracker("studio"); // No i18n
	private final DCStatusBar m_statusBar = new DCStatusBar();
	private final ErrorTracker m_errorTracker = new ErrorTracker();
	private final FeatureManager m_featureManager = new FeatureManager();
	private final DialogCommon m_dialogCommon = new DialogCommon(this);
	private final DAStudioLicenseManager m_licenseManager = new DAStudioLicenseManager();
	private final List<DAStudioExitCallback> m_exitCallbacks = new CopyOnWriteArrayList<DAStudioExitCallback>();

	private final Map<String, PanelEditor> m_editors = new LinkedHashMap<String, PanelEditor>();
	private final PanelParent m_editorParent = new PanelParent(this, new CardLayout());
	private final PanelSelect m_editorSelect = new PanelSelect(this);
	private final JPanel m_toolBarHolder = new JPanel(new BorderLayout());
	private PanelEditor m_shownEditor = null;

	private final JMenuBar m_menuBar = new JMenuBar();
	/** The menus each activated editor put in the menu bar, by editor ID. */
	private final Map<String, List<Component>> m_editorMenus = new LinkedHashMap<String, List<Component>>();

	public MainFrame(DataAccess dataAccess, EnsembleManager ensembleManager)
	{
		super(OptionsDialog.getApplicationName());
		m_dataAccess = dataAccess;
		m_ensembleManager = ensembleManager;

		final JMenu fileMenu = new JMenu("File"); // No i18n
		fileMenu.add(new AbstractAction("Exit") // No i18n
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				requestExit();
			}
		});
		m_menuBar.add(fileMenu);
		setJMenuBar(m_menuBar);

		final JPanel center = new JPanel(new BorderLayout());
		center.add(m_toolBarHolder, BorderLayout.NORTH);
		center.add(m_editorParent, BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(m_editorSelect, BorderLayout.WEST);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(m_statusBar, BorderLayout.SOUTH);

		setSize(Config.get("studio.width", 1200), Config.get("studio.height", 800)); // No i18n
		setLocationRelativeTo(null);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				requestExit();
			}
		});
	}

	public DataAccess getDataAccess()
	{
		return m_dataAccess;
	}

	public EnsembleManager getEnsembleManager()
	{
		return m_ensembleManager;
	}

	/**
	 * The UI state (sizes, places, choices) that the studio and its plug-ins keep for the session.
	 */
	public UIStateTracker getUIStateTracker()
	{
		return m_uiStateTracker;
	}

	public DCStatusBar getStatusBar()
	{
		return m_statusBar;
	}

	public void setStatusMessage(String message)
	{
		m_statusBar.setStatusMessage(message);
	}

	public ErrorTracker getErrorTracker()
	{
		return m_errorTracker;
	}

	public FeatureManager getFeatureManager()
	{
		return m_featureManager;
	}

	public DialogCommon getDialogCommon()
	{
		return m_dialogCommon;
	}

	/**
	 * Whether the studio runs as the QTP add-in: only its slim window, {@link MainFrameLite}, does.
	 */
	public boolean isQTP()
	{
		return false;
	}

	/**
	 * The first added editor of the given class, or null.
	 */
	public <T extends PanelEditor> T retrieveEditor(Class<T> editorClass)
	{
		synchronized (m_editors)
		{
			for (PanelEditor editor : m_editors.values())
			{
				if (editorClass.isInstance(editor))
				{
					return editorClass.cast(editor);
				}
			}
		}
		return null;
	}

	/**
	 * The callback is asked before the window closes, and told when the studio shuts down.
	 */
	public void addExitCallback(DAStudioExitCallback exitCallback)
	{
		m_exitCallbacks.add(exitCallback);
		m_licenseManager.addLicenseStateListener(exitCallback);
	}

	/**
	 * The area that holds the editors; the parent to build editors with.
	 */
	public PanelParent getEditorParent()
	{
		return m_editorParent;
	}

	/**
	 * The side bar that picks the shown editor.
	 */
	public PanelSelect getEditorSelect()
	{
		return m_editorSelect;
	}

	/**
	 * Adds an editor with a side bar button. The first editor added is shown.
	 */
	public void addEditor(PanelEditor editor)
	{
		final boolean first;
		synchronized (m_editors)
		{
			first = m_editors.isEmpty();
			m_editors.put(editor.getID(), editor);
		}
		m_editorParent.add(editor, editor.getID());
		m_editorSelect.addEditor(editor);
		if (first)
		{
			showEditor(editor.getID());
		}
	}

	/**
	 * Shows the editor with the given ID: the shown one is told it is hidden, the new one that it
	 * is shown. An unknown ID changes nothing.
	 */
	public void showEditor(final String editorID)
	{
		runOnUIThread(new Runnable()
		{
			public void run()
			{
				final PanelEditor editor;
				synchronized (m_editors)
				{
					editor = m_editors.get(editorID);
				}
				if (editor == null || editor == m_shownEditor)
				{
					return;
				}
				if (m_shownEditor != null)
				{
					m_shownEditor.panelInvisible();
				}
				m_shownEditor = editor;
				((CardLayout) m_editorParent.getLayout()).show(m_editorParent, editorID);
				m_editorSelect.select(editorID);
				editor.panelVisible();
			}
		});
	}

	/**
	 * Puts the editor's menus in the menu bar after the File menu, replacing any it had there, and
	 * its tool bar above the editors. The menus are built afresh each time they open.
	 */
	public void editorActivated(final EditorActivatedEvent event)
	{
		runOnUIThread(new Runnable()
		{
			public void run()
			{
				removeEditorMenus(event.getEditorID());
				final List<Component> added = new ArrayList<Component>();
				for (TopMenuSection section : event.getMenus())
				{
					added.add(m_menuBar.add(createMenu(section)));
				}
				if (!event.getActions().isEmpty())
				{
					final JMenu actionsMenu = new JMenu(getEditorMenuText(event));
					for (Action action : event.getActions())
					{
						actionsMenu.add(action);
					}
					added.add(m_menuBar.add(actionsMenu));
				}
				m_editorMenus.put(event.getEditorID(), added);

				m_toolBarHolder.removeAll();
				if (event.getToolBar() != null)
				{
					m_toolBarHolder.add(event.getToolBar(), BorderLayout.CENTER);
				}
				m_toolBarHolder.revalidate();
				m_menuBar.revalidate();
				m_menuBar.repaint();
			}
		});
	}

	/**
	 * Takes the editor's menus and tool bar away.
	 */
	public void editorDeactivated(final EditorDeactivatedEvent event)
	{
		runOnUIThread(new Runnable()
		{
			public void run()
			{
				removeEditorMenus(event.getEditorID());
				if (event.getToolBar() != null)
				{
					m_toolBarHolder.remove(event.getToolBar());
					m_toolBarHolder.revalidate();
				}
				m_menuBar.revalidate();
				m_menuBar.repaint();
			}
		});
	}

	/**
	 * Asks every exit callback, away from the UI thread since they may wait for the user or for
	 * devices. When all agree, the studio's licence session ends and the window is disposed.
	 */
	public void requestExit()
	{
		final Thread exitThread = new Thread("Studio exit") // No i18n
		{
			@Override
			public void run()
			{
				for (DAStudioExitCallback callback : m_exitCallbacks)
				{
					try
					{
						if (!callback.allowExitStudio(true))
						{
							Log.info(MainFrame.class, "Exit cancelled"); // No i18n
							return;
						}
					}
					catch (RuntimeException e)
					{
						Log.error(MainFrame.class, e);
					}
				}
				m_licenseManager.shutdown();
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						dispose();
					}
				});
			}
		};
		exitThread.start();
	}

	private String getEditorMenuText(DAStudioEditorChangeListener.EditorChangeEvent event)
	{
		if (event.getSource() instanceof PanelEditor)
		{
			final String menuText = ((PanelEditor) event.getSource()).getMenuText();
			if (menuText != null && !menuText.isEmpty())
			{
				return menuText;
			}
		}
		return event.getEditorName() != null ? event.getEditorName() : event.getEditorID();
	}

	private void removeEditorMenus(String editorID)
	{
		final List<Component> menus = m_editorMenus.remove(editorID);
		if (menus != null)
		{
			for (Component menu : menus)
			{
				m_menuBar.remove(menu);
			}
		}
	}

	/**
	 * A menu that asks the section for its items each time it opens.
	 */
	private static JMenu createMenu(final TopMenuSection section)
	{
		final JMenu menu = new JMenu(getMenuTitle(section));
		menu.addMenuListener(new MenuListener()
		{
			public void menuSelected(MenuEvent e)
			{
				menu.removeAll();
				final JMenu built = section.buildMenu();
				if (built != null)
				{
					for (Component item : built.getMenuComponents())
					{
						menu.add(item);
					}
				}
			}

			public void menuDeselected(MenuEvent e)
			{
			}

			public void menuCanceled(MenuEvent e)
			{
			}
		});
		return menu;
	}

	/**
	 * The section's title or, when it has none, one made from its ID: "0000-billing-codes" gives
	 * "Billing codes" and "0000-view-menu" gives "View".
	 */
	static String getMenuTitle(TopMenuSection section)
	{
		if (section.getTitle() != null && !section.getTitle().isEmpty())
		{
			return section.getTitle();
		}
		String name = section.getID() == null ? "" : section.getID();
		name = name.replaceFirst("^[0-9]+-", "").replaceFirst("-menu$", "").replace('-', ' ').trim(); // No i18n
		if (name.isEmpty())
		{
			return "Menu"; // No i18n
		}
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	private static void runOnUIThread(Runnable runnable)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
		}
		else
		{
			SwingUtilities.invokeLater(runnable);
		}
	}
}
