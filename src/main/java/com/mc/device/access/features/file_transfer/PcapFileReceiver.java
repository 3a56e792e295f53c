/*
 * Reassembles a capture file that the device sends as compressed blocks and writes it to a
 * normalized filePath. startListeningForPcapBlock registers a listener that feeds each
 * PcapResponse to onBlockReceived. That method sizes the slot array from the first message,
 * decompresses each block into the slot given by its order, and calls createFile once the counted
 * blocks reach the total. The inner DownloadingPcapTask shares the outer counters and isCompleted
 * flag. It polls every three seconds, pushes percentages to a progress listener and dialog, and
 * unregisters the block listener when isCompleted turns true. The flag is set on any write result,
 * on an exception, or on cancel.
 */
package com.mc.device.access.features.file_transfer;

import com.mc.afsclient.AFSUtilities;
import com.mc.common.Compression;
import com.mc.common.FileUtil;
import com.mc.common.Log;
import com.mc.common.util.concurrency.CancellableTask;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.PcapBlockData;
import com.mc.netobjects.PcapResponse;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.dialogs.ProgressDialog;

import java.io.File;
import java.util.Arrays;

public class PcapFileReceiver 
{
	private FileBlockListener fileBlockListener;
 
	private DeviceModel deviceModel;
	
	private volatile int blockCount = 0;
	private volatile int totBlocks = 0;
	private byte[][] arrayResult;
    	
	public volatile boolean isCompleted = false; 
	
	private String filePath;
	private String fileDir;
	private String fileName;
		            	
    public PcapFileReceiver( DeviceModel device, DAStudioContext context, String filePath )
    {
    	// The path goes through AFSUtilities.normalizePath before it is stored, so splitFileName
    	// splits the normalized form on its last '/'.
    	filePath = AFSUtilities.normalizePath( filePath );
    	deviceModel = device;
    	this.filePath = filePath;
		splitFileName();
    }   
    
    private void splitFileName()
    {
    	fileDir = filePath.substring( 0, filePath.lastIndexOf( "/" ) );
    	fileName = filePath.substring( filePath.lastIndexOf( "/" ) + 1 );		    	
		Log.info( "filedir :" + fileDir + " fileName: " + fileName );	    	
    }
    
    public void startListeningForPcapBlock()    
    {   	    	
        fileBlockListener = new FileBlockListener();

        deviceModel.getDeviceIF().addMessageListener( fileBlockListener );
    }
    
    public void stopListeningForPcapBlock()
    {        	
        // Removes the listener stored in fileBlockListener; the field itself is not cleared.
        deviceModel.getDeviceIF().removeMessageListener( fileBlockListener );        	
    }
    
    void onBlockReceived( PcapResponse pcapResponse )
	{
		try 
		{
			Log.info( "onreceive of Pcap Block - count: " + (blockCount + 1) );
			
			// The total is read only while no block has been counted. A negative total returns
			// without counting anything.
			if( blockCount == 0 )
			{
				if( pcapResponse.getBlockCounts() < 0 )
				{
					Log.info( "invalid pcap block count: " + pcapResponse.getBlockCounts() );
					return;
				}
				
				arrayResult = new byte[ pcapResponse.getBlockCounts() ][];				
				totBlocks = pcapResponse.getBlockCounts();
			}															
						
			PcapBlockData block = pcapResponse.getPcapBlockData();
			
			if( block != null && totBlocks > 0 )
			{				
				// A block whose order falls outside the slot array is dropped uncounted. A block
				// with null data is counted but leaves its slot null.
				if( block.getBlockOrder() < 0 || block.getBlockOrder() >= arrayResult.length )
				{
					Log.info( "invalid pcap block order: " + block.getBlockOrder() );
					return;
				}
				
				if( block.getBlockData() != null )
				{
					arrayResult[block.getBlockOrder()] = Compression.decompress( block.getBlockData() );
				}
				
				blockCount++;
			}
			
			if( blockCount == totBlocks )			
	    	{	
				// The boolean result is not used here, because createFile sets isCompleted on both
				// success and failure.
				createFile();
	    	}					
		} 
		catch (Exception e) 
		{
			Log.info( "exception in receiving pcap file" );
			// Any exception ends the task's polling loop through isCompleted.
			isCompleted = true;
		}		
	}
    
    public boolean createFile()
	{
		new File( filePath ).delete();
				
		if( FileUtil.writeFileBytes( fileDir, fileName, Arrays.asList( arrayResult ), true ) )
		{
			Log.info( "file successfully downloaded and merged" );
			
			isCompleted = true;
			
			return true;
		}
		else
		{
			Log.info( "error in file downloading" );
			// Marking completion on failure too lets the task loop stop and unregister the
			// listener.
			isCompleted = true;
			return false;
		} 		    		
	}
	
	private class FileBlockListener implements INetMessageEvent
	{
	    public void netMessageCompleteEvent( NetSession netSession, NetMessage newMessage )
	    {
	    		PcapResponse respond = PcapResponse.factory( newMessage );
	    		
    			if( respond != null )
    			{
        			try 
        			{
        				onBlockReceived( respond );
				} 
        			catch (Exception e) 
        			{
					Log.info( e.getMessage() );
				}	        			
    			} 	        	
	    } 
	} 		
	
	/**
	 * A non-static inner class, so it reads blockCount, totBlocks and isCompleted directly from
	 * its receiver. Once a progress listener is set, the loop also updates the progress dialog, so
	 * setProgressDialog should be called alongside setProgressListener.
	 */
	public class DownloadingPcapTask implements CancellableTask
	{
		private boolean m_isCanceled = false;
		
	    private ProgressListener m_progressListener = null;		
	    private ProgressDialog m_progressDialog = null;
	    
		@SuppressWarnings("deprecation")
		public void cancel() 
		{
			m_isCanceled = true;
			m_progressListener.notifyCanceled();
			isCompleted = true;
		}
	
	public boolean isCancelled() 
	{ 
		return m_isCanceled ;
	}
	
	@Override 
	public void run() 
	{		
		int block = 0;
		
		try 
		{            
            while( !isCompleted )
            {                 	            		
            		// Progress is reported only when the block count has changed since the last
            		// poll.
            		if( totBlocks > 0 && m_progressListener != null && block != blockCount )
                	{
                		Log.info( "file downloading - stauts :" + blockCount );
                		
                    	block = blockCount;                    	
                    	
                    	// For example, 5 of 8 blocks gives 62.5, which Math.round turns into
                    	// "Downloading 63%" and a progress value of 63.
                    	float progress = ( blockCount / (float)totBlocks ) * 100;
                    	m_progressDialog.setHint( "Downloading " + Math.round( progress ) + "%" );                   	                    
                    	
                    	m_progressListener.notifyProgress( Math.round( progress ) );	                    	
                    	
                    	Log.info( "Downloading %" + progress );
                	}                    
            		
                	Thread.sleep( 3000 );                                                	                                  		
            }                                                  
        }
        catch( Exception ex )
        {
            Log.info( "savePcapHandler run: " + ex );
        } 
        finally
        {
			// Runs on normal exit, on an exception, and after cancel, so the block listener is
			// always removed and a set progress listener is told the task is completed.
			stopListeningForPcapBlock(); 	
			
			if ( m_progressListener != null )
    	        m_progressListener.notifyCompleted();
		}
	} 
    
    public void setProgressListener( ProgressListener progressListener )
    {
        m_progressListener = progressListener;
    }
    
    public void setProgressDialog( ProgressDialog progressDialog )
    {
    		m_progressDialog = progressDialog;
    }
}
}
