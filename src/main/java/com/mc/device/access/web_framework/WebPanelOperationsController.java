package com.mc.device.access.web_framework;

import com.mc.webtest.action.xpath.GetXPathAction;
import com.mc.webtest.client.ClientConfig;
import com.mc.webtest.client.IPublisher;
import com.mc.webtest.client.operation.OperationPublisher;
import com.mc.webtest.client.operation.SimpleOperationSubscriber;
import com.mc.webtest.operation.Operation;
import com.mc.webtest.operation.OperationFactory;
import com.mc.webtest.query.selector.css.CssSelector;

import java.util.ArrayList;

/**
 * Each operation needs its own publisher, which startPublishing(Operation) builds because
 * createPublisher cannot.
 */
public class WebPanelOperationsController  extends WebPanelController <OperationPublisher>{

	public static final int CSS_OPERATION_TIMEOUT = 30000;
	
	protected ArrayList <IOperationCompleteEvent> m_operationCompleteSubscribers = new ArrayList <> (); 

	public WebPanelOperationsController(int mcd){
		super(mcd);
	}
	
	public WebPanelOperationsController(int mcd, ClientConfig clientConfig) {
		super(mcd, clientConfig);
	}

	/**
	 * Sends a get-xpath operation for the given css selector. The resulting xpath is delivered to the operation listeners.
	 * @param css
	 */
	public void sendCSSSelector( String css ){
		CssSelector selector = new CssSelector(css);
		GetXPathAction action = new GetXPathAction();
		// Every get-xpath operation carries CSS_OPERATION_TIMEOUT. The xpath reaches listeners
		// through operationComplete, not as a return value.
		Operation operation = OperationFactory.newInstance(selector,action, CSS_OPERATION_TIMEOUT);
		
		startPublishing(operation);
	}
	
	
	/**
	 * Add an operation subscriber object to recieve callbacks when an operation completes or fails.
	 * @param operationSubscriber
	 */
	public void addOperationListener( IOperationCompleteEvent operationSubscriber ){
		// A subscriber added twice is kept once and gets a single callback per result.
		if( m_operationCompleteSubscribers.contains( operationSubscriber ) == false ){
			m_operationCompleteSubscribers.add( operationSubscriber );
		}
	}
	
	
	/**
	 * Starts publishing the given operation. When the operation completes or fails, the subscribers are notified
	 * and publishing stops.
	 * @param operation - operation (possibly retrieved from an operation builder)
	 */
	public void startPublishing( Operation operation ){
		super.startPublishing(new OperationPublisher(m_mcd, m_clientConfig, operation, new SimpleOperationSubscriber(){

			public void onError(IPublisher publisher, Exception ex) {
				operationError( publisher, ex);
			}
			@Override
			public void onPublish(IPublisher publisher, Operation operation) {
				operationComplete(publisher, operation);				
			}

			public void onStop(IPublisher publisher) {
				onStopPublishing();				
			}
		}));
	}
	
	
	private void operationComplete(IPublisher publisher, Operation operation) {
		for( IOperationCompleteEvent operationSubscriber: m_operationCompleteSubscribers){
			operationSubscriber.operationComplete(operation);
		}
		// Publishing stops after the first result, but only once every subscriber has been told.
		super.stopPublishing();
	}

	private void operationError(IPublisher publisher, Exception exception) {
		for( IOperationCompleteEvent operationSubscriber: m_operationCompleteSubscribers){
			operationSubscriber.operationExceptionOccurred(exception);
		}
		// Errors follow the same order: subscribers receive the exception first, then publishing
		// stops.
		super.stopPublishing();
	}

	private void onStopPublishing(){
		// When the publisher reports a stop, all listeners are dropped and must be added again
		// before the next operation.
		m_operationCompleteSubscribers.clear();
	}
	
	@Override
	protected OperationPublisher createPublisher(){
		// Always throws, so no operation publisher can exist without an operation to send.
		throw new IllegalStateException("Cannot create an OperationPublisher without an operation. Call startPublishing (Operation) instead");
	}
}
