/*
 * Publishes a device page's DOM to registered listeners. Each publisher it creates forwards every
 * published DOM to domAvailable, which passes it to each listener in registration order.
 * JavaScript is injected into the device just before a publisher starts, whenever an injector
 * could be built for the device.
 */
package com.mc.device.access.web_framework;

import com.mc.api.device.Device;
import com.mc.api.device.exception.NoSuchDeviceException;
import com.mc.api.webtest.JavascriptInjector;
import com.mc.api.webtest.JavascriptInjectorFactory;
import com.mc.device.commands.DeviceCommandList;
import com.mc.ui.framework.components.dom.events.dom.IDOMAvailableEvent;
import com.mc.webtest.client.ClientConfig;
import com.mc.webtest.client.IPublisher;
import com.mc.webtest.client.dom.DomPublisher;
import com.mc.webtest.client.dom.SimpleDomSubscriber;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class WebPanelDomController extends WebPanelController<DomPublisher> {

    protected ArrayList<IDOMAvailableEvent> m_domSubscribers = new ArrayList<IDOMAvailableEvent>();
    private JavascriptInjector javascriptInjector;

    public WebPanelDomController(Device device) {
        // The device's jumper position serves as the mcd number for both the base class and the
        // injector.
        super(device.getDataObject().getJumperPosition());
        createJavascriptInjector(device, device.getDataObject().getJumperPosition());
    }
    
    public WebPanelDomController(int mcd, ClientConfig clientConfig) {
        super(mcd,clientConfig);
        createJavascriptInjector(null, mcd);
    }

  /**
   * Looks the device up by mcd when none is given. An unknown device is ignored, leaving the
   * injector null so startPublishing starts without injecting.
   */
  private void createJavascriptInjector(Device device, int mcd) {
    try {
      if (device == null) {
        device = Device.get(mcd);
      }
      DeviceCommandList list = device.getCommandList();
      javascriptInjector = new JavascriptInjectorFactory(
              list, mcd).newInstance();
    }
    catch (NoSuchDeviceException ex) {

    }
  }

  /**
   * Injection runs on every start, before the publisher is submitted.
   */
  @Override
  public Future<Boolean> startPublishing(DomPublisher publisher) {
    if (javascriptInjector != null) {
      javascriptInjector.inject();
    }
    return super.startPublishing(publisher);
  }

  @Override
  public DomPublisher createPublisher() {
    // Each publisher's subscriber routes published DOMs to domAvailable and its stop to
    // onStopPublishing.
    return new DomPublisher(m_mcd, m_clientConfig, new SimpleDomSubscriber() {
            @Override
            public void onPublish(IPublisher publisher, String dom) {
              domAvailable(dom);
            }
            
            public void onStop(IPublisher publisher) {
              onStopPublishing();
            }
            
    });
  }

    /**
     * Listeners already present by equals are ignored, so each is notified once per DOM.
     */
    public void addDOMListener(IDOMAvailableEvent domSubscriber) {
        if (!m_domSubscribers.contains(domSubscriber)) {
            m_domSubscribers.add(domSubscriber);
        }
    }

    private void domAvailable(String dom) {
        for (IDOMAvailableEvent domSubscriber : m_domSubscribers) {
            domSubscriber.domAvailable(dom);
        }
    }

    /**
     * Drops every listener when a publisher stops, so listeners must register again before the
     * next session.
     */
    private void onStopPublishing() {
        m_domSubscribers.clear();
    }
    
}
