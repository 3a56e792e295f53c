package com.mc.device.access.qtp_recordplayback.ui.common.features.qtp_object_repository;

import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.features.object_commands.QTPObjectRepositoryObject;
import com.mc.studio.QTPRecordingSupport;
import com.mc.ui.framework.CommonUIDefines;

import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

/**
 * Encapsulating layer for the QTP Object Repository tree<br/>
 * 
 * <pre>
 * The purpose of this class is to hide from the external API as much of the complexities of the QTP Object respository 
 * tree as possible.<br/>
 * 
 * The following operations can be invoked:<br/>
 * -----------------------------------------<br/>
 * <ul>
 *     <li>test object repository tree iteration</li>
 *     <li>object return to caller</li>
 *     <li>
 *     <ul>
 *         <li>refresh the local cache on timer expiration</li>
 *         <li>periodic check to see if the cache is up to date and current</li>
 *         <li>if the cached data is not uptodate, get new data from QTP and repopulate the cache</li>
 *     </ul>
 *     </li>
 * </ul>
 * </pre>
 */
public class QTPObjectRepositoryExpert implements IQTPObjectRepositoryExpert,
                                                  IQTPTimeIntervalTask
{
//	code constants
public static final int		DELAY_MILLISECONDS	= 5000;
/**
 * Seeded into the cache by createObjectBrowser so that any other string, including an empty one,
 * counts as a change.
 */
public static final String	DUMMY_VALUE			= "...";

//	data fields
private QTPObjectRepositoryTree						m_tree;
protected final PropertyChangeListener		m_listener;
protected String 							m_currentObjectsString = "";				// cached object repository tree representation
private QTPTimeIntervalTaskHelper			m_repositoryTimer;
protected boolean							m_refreshInProgress;					// used a blocking flag




	/**
	 * Calling instance has to provide a property change listener instance
	 */
	public QTPObjectRepositoryExpert(PropertyChangeListener listener)
	{
		m_listener = listener;

		QTPObjectRepositoryDevice.setIcon(CommonUIDefines.s_QTP_KDA_DEVICE);
		QTPObjectRepositoryWaitImage.setIcon(CommonUIDefines.s_QTP_KDA_IMAGE);
		QTPObjectRepositoryWaitText.setIcon(CommonUIDefines.s_QTP_KDA_Text);
		QTPObjectRepositoryGesture.setIcon(CommonUIDefines.s_QTP_KDA_GESTURE);
		QTPObjectRepositoryWebLink.setIcon(CommonUIDefines.s_QTP_WEB_LINK);
		QTPObjectRepositoryWebPage.setIcon(CommonUIDefines.s_QTP_WEB_PAGE);
		QTPObjectRepositoryWebElement.setIcon(CommonUIDefines.s_QTP_WEB_ELEMENT);
		QTPObjectRepositoryExtractText.setIcon(CommonUIDefines.s_commandExtractText16);
		QTPObjectRepositoryProject.setIcon((ImageIcon)CommonUIDefines.s_projectIcon16);
		QTPObjectRepositoryExecuteAction.setIcon(CommonUIDefines.s_commandExecuteAction16);
		QTPObjectRepositoryExecuteTestcase.setIcon(CommonUIDefines.s_commandExecuteTestCase16);
		QTPObjectRepositoryObject.setIcon(CommonUIDefines.s_commandObjClickText);
	}



	/**
	 * Builds the object browser and returns it
	 * @return
	 */
	@Override
	public QTPObjectBrowser createObjectBrowser()
	{

		// Without this seed an empty result would equal the initial "" cache, isRefreshNeeded
		// would be false, and m_tree would still be null when passed to the browser.
		m_currentObjectsString = DUMMY_VALUE;    // set a dummy value until we get real value
		refreshData();
		synchronized(this)
		{
			// A failed first read leaves no tree; start with an empty one that later refreshes fill in.
			if(m_tree == null)
				handleNewObjectString("");
		}

	QTPObjectBrowser qtpObjectBrowser = new QTPObjectBrowser(m_tree);
	return qtpObjectBrowser;
	}



	@Override
	public synchronized void startTimeIntervalTask()
	{
		// No timer is created without a QTP connection, so getTimerIntervalTaskCount stays 0.
		if(isNoQTPConnectionForDevOnly() )
			return;

		if(m_repositoryTimer == null)
		{
			Log.info(QTPObjectRepositoryExpert.class, "Start object repository time interval task");
			// DELAY_MILLISECONDS (5000) is passed twice; a second start call while a helper exists
			// is only logged.
			m_repositoryTimer = new QTPTimeIntervalTaskHelper(this, "QTP timed task", DELAY_MILLISECONDS, DELAY_MILLISECONDS);
		}
		else
			Log.info(QTPObjectRepositoryExpert.class, "Start object repository time interval task called but task has already been created.");

	}





	protected boolean isNoQTPConnectionForDevOnly()
	{
		return QTPRecordingSupport.isNoQTPConnectionForDevOnly();
	}


	@Override
	public synchronized void stopTimeIntervalReadTask() 
	{
		if(m_repositoryTimer != null)
		{
			m_repositoryTimer.stopTask();
			Log.info(QTPObjectRepositoryExpert.class, "Stop object repository time interval task");
		}
		else
			Log.info(QTPObjectRepositoryExpert.class, "Stop object repository time interval task called but timer is null");

		// Cleared even when already null, so a later start always creates a fresh helper.
		m_repositoryTimer = null;
	}






	/**
	 * Refresh the device data<br/>
	 * It's vital that the data not be updated while iteration is occurring so make this method 'synchronized"
	 */
	public synchronized void refreshData()
	{

		// this check is really to help unit testing for other parts of the program which doesn't need UI
		if(isNoQTPConnectionForDevOnly() )
		{
			// The sample tree still goes through the change check, so repeated calls rebuild the
			// tree only once.
			handleNewObjectsString(dummyTreeStringForTestingOnly() );
			return;
		}

		try
		{
			if(m_refreshInProgress == false)
			{
				m_refreshInProgress = true;                              // engage blocking semaphore
			String objectsString = getObjectRepositoryDataFromQTP();     // get fresh data from QTP
				handleNewObjectsString(objectsString);
			}
		}
		catch(Exception e)
		{
			Log.error(e );
			// Clearing the cache makes the next non-empty read rebuild the tree even if its text
			// is unchanged.
			m_currentObjectsString = "";
		}
		finally
		{
			m_refreshInProgress = false;    // release blocking semaphore
		}

	}





	/**
	 * Returns a string to represent the object repository tree when QTP is not connected
	 * @return
	 */
	protected String dummyTreeStringForTestingOnly()
	{
	return "<ObjectsTree><Element Type=\"KDADevice\" Name=\"Motorola V3m (RAZR)\" /><Element Type=\"KDADevice\" Name=\"Samsung GT-I9020T (Nexus)\"><Element Type=\"KDAImage\" Name=\"DAImage\" /><Element Type=\"KDAImage\" Name=\"DAImage_2\" /><Element Type=\"KDAImage\" Name=\"DAImage_3\" /></Element></ObjectsTree>";
	}



	protected void handleNewObjectsString(String objectsString)
	{
		if(objectsString == null)		// comparison of String types always involves checking for null values as well
			objectsString = "";

		// Identical text leaves the current model and its row expansion untouched.
		if(isRefreshNeeded(objectsString))
			handleNewObjectString(objectsString);    // now re-populate the cache with up-to-date information from QTP
	}


	/**
	 * Handles a new object string by either creating a new model or updating the current model
	 * @param objectsString
	 */
	private void handleNewObjectString(String objectsString)
	{
	// A new root and model are built for every change. The tree itself is created once and
	// afterwards only gets its model replaced, so a browser already holding m_tree shows the new
	// data.
	QTPObjectRepositoryRoot qtpObjectRepositoryRoot = new QTPObjectRepositoryRoot();
		qtpObjectRepositoryRoot.setObjectTreeString(objectsString);
		m_currentObjectsString = objectsString;


	QTPObjectRepositoryTreeModel repositoryTreeModel = new QTPObjectRepositoryTreeModel(qtpObjectRepositoryRoot, getThis(), m_listener);


			if(m_tree == null)
				{
				m_tree = new QTPObjectRepositoryTree(repositoryTreeModel);
				}
			else
			{
				m_tree.setModel(repositoryTreeModel);
				m_tree.repaint();
					// Only the first row is expanded, and only after a model swap; a newly created
					// tree is left as built.
					if(m_tree.getRowCount() > 0)
						m_tree.expandRow(0);   // automatically expand to try and show the full hierarchy of contained nodes
			}

}


	/**
	 * Overridable, so the tree model can be given an expert other than this instance.
	 */
	protected QTPObjectRepositoryExpert getThis()
	{
		return this;
	}


	protected boolean isRefreshNeeded(String objectDetails)
	{
	// Within this class the cache is always "", "..." or a non-null string, so equals never runs
	// on null.
	boolean result = (m_currentObjectsString.equals(objectDetails)== false);  
	return result;
	}



	protected String getObjectRepositoryDataFromQTP()
	{
		// No connection yields "", which handleNewObjectsString treats the same as a null result.
		if(isNoQTPConnectionForDevOnly())
			return "";

	String objectsString = QTPRecordingSupport.getQTPObjects();
		return objectsString;
	}




	/**
	 * Retrieves a tree-merged instance of QTPObject<br/>
	 * The UI Control calls this method to complete the population of a QTPObject instance<br/>
	 * 
	 * @param objectPath  - number 1 String is the parent repository path to the object, number 2 is the object detail commands path
	 * @return Returns in XML string format
	 */
	@Override
	public  String getQTPObject(String objectPath)
	{
	String objectDetails = QTPRecordingSupport.getQTPObject(objectPath);
	return objectDetails;
	}




	/**
	 * Returns the current QTP tree control
	 * @return
	 */
	@Override
	public QTPObjectRepositoryTree getTree()
	{
		return m_tree;
	}






	/* ========================================================================
	   ========================================================================
	   ========================================================================

	   === I N T E R F A C E    M E T H O D     I M P L E M E N T A T I O N ===

	   ========================================================================
	   ========================================================================
	   ======================================================================== */


	/**
	 * Required to exit a cycle of timed ticks
	 */
	@Override
	public synchronized void timeIntervalTaskIsDone() 
	{
		// don't need any processing here at present but required to exist for interface completeness
	}





	/**
	 * Perform timed task by refreshing cache data
	 */
	@Override
	public void doTimerIntervalTask()
	{
		// refreshData is synchronized, so a tick cannot overlap a refresh started from
		// createObjectBrowser.
		refreshData();
	}



	/* getTimerIntervalTaskCount() methods purely a test API only */
	@Override
	public int getTimerIntervalTaskCount() 
	{
	int count = 0;

		if(m_repositoryTimer == null)
			count = 0;
		else
			count =  m_repositoryTimer.getTimerIntervalTaskCount();

		return count;
	}




}
