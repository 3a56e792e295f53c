package com.mc.device.access.web_framework;

import com.mc.api.webtest.ClientConfigFactory;
import com.mc.ui.framework.components.dom.events.dom.IXpathAvailableEvent;
import com.mc.webtest.client.ClientException;
import com.mc.webtest.client.IPublisher;
import com.mc.webtest.client.inspect.InspectAPIClient;
import com.mc.webtest.client.inspect.InspectPublisher;
import com.mc.webtest.client.inspect.SimpleInspectSubscriber;
import com.mc.webtest.query.filter.NodeFilter;
import com.mc.webtest.query.selector.NodeSelector;
import com.mc.webtest.query.selector.NodeSelectorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Interacts with the inspection features offered by WebTestService
 *
 */
public class WebPanelInspectController extends WebPanelController <InspectPublisher>{
	
	protected ArrayList <IXpathAvailableEvent> m_xpathSubscribers = new ArrayList <IXpathAvailableEvent> (); 

	/**
	 * Field initializers run after super(mcd) returns, so the m_mcd read here is the one the
	 * superclass constructor received.
	 */
	private final InspectAPIClient m_inspectAPIClient = new InspectAPIClient(m_mcd, ClientConfigFactory.getClientConfig());
	
	public WebPanelInspectController(int mcd){
		super(mcd);
	}
	
	/**
	 * Add an xpath subscriber object to recieve callbacks when inspecting.
	 * @param xpathSubscriber
	 */
	public void addInspectListener( IXpathAvailableEvent xpathSubscriber ){
		// A subscriber added twice is kept once, so it gets one callback per published path.
		if( m_xpathSubscribers.contains( xpathSubscriber ) == false ){
			m_xpathSubscribers.add( xpathSubscriber );
		}
	}	
	
	/**
	 * When a path is available, it notifies all subscribers
	 * @param inspect
	 */
	private void xpathAvailable( String inspect ){
		for( IXpathAvailableEvent xpathSubscriber : m_xpathSubscribers ){
			xpathSubscriber.xpathAvailable(inspect);
		}
	}
	
	private void onStopPublishing(){
		// All subscribers are dropped when publishing stops and must be added again for the next
		// session.
		m_xpathSubscribers.clear();
	}
	
	@Override
	protected InspectPublisher createPublisher(){
		return new InspectPublisher(m_mcd, m_clientConfig,new SimpleInspectSubscriber(){

			@Override
			public void onPublish(IPublisher publisher, String inspect) {
				// Each published inspect string goes to every subscriber, in the order they were
				// added.
				xpathAvailable( inspect );
			}
			
			public void onStop(IPublisher publisher) {
				onStopPublishing();				
			}
		});
	}
	
	/**
	 * Set Inspect on and use NodeFilters.
	 * @param selectorName - element selector name
	 * @param selectorValue - element selector value
	 * @param attrName - element attribute name
	 * @param attrValue - element attribute value
	 * @param searchString - search string used by the node filters
	 * @param indexField - index used by the node filters
	 * @throws ClientException
	 */
	public void sendInspectOn( String selectorName, String selectorValue, String attrName, String attrValue , String searchString, String indexField) throws ClientException{
		// Only the selector and filters are built outside the lock. The client call happens in the
		// synchronized overload.
		NodeSelector nodeSelector = NodeSelectorFactory.newInstance(selectorName, selectorValue);
		List<NodeFilter> nodeFilters = super.createNodeFilters( attrName, attrValue , searchString, indexField );		
		sendInspectOn(nodeSelector, nodeFilters);
		
	}
	
	/**
	 * Set Inspect on
	 * @param nodeSelector
	 * @param nodeFilters
	 * @throws ClientException
	 */
	public synchronized void sendInspectOn( NodeSelector nodeSelector, List <NodeFilter> nodeFilters  ) throws ClientException{
		// Synchronized with sendInspectOff, so on and off requests from one controller never
		// interleave on the shared client.
		m_inspectAPIClient.inspectOn(nodeSelector, nodeFilters);
	}
	
	/**
	 * Set Inspect off
	 * @throws ClientException 
	 */
	public synchronized void sendInspectOff() throws ClientException{
		m_inspectAPIClient.inspectOff();
	}
}
