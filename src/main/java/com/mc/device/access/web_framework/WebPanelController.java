/*
 * Base for controllers that run one publisher at a time for a device identified by an int, on a
 * private executor. startPublishing stores and submits a publisher unless one is already held, in
 * which case it returns null. stopPublishing stops and forgets it so a later start creates a new
 * one, and shutdown also ends the executor. Subclasses supply createPublisher and may use
 * selectPage and createNodeFilters to build page queries.
 */
package com.mc.device.access.web_framework;

import com.mc.api.webtest.ClientConfigFactory;
import com.mc.common.Log;
import com.mc.webtest.client.ClientConfig;
import com.mc.webtest.client.ClientException;
import com.mc.webtest.client.IPublisher;
import com.mc.webtest.client.PublisherExecutor;
import com.mc.webtest.client.page.PageAPIClient;
import com.mc.webtest.query.filter.NodeFilter;
import com.mc.webtest.query.filter.attr.AttributeFilter;
import com.mc.webtest.query.filter.index.IndexFilter;
import com.mc.webtest.query.filter.text.TextFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public abstract class WebPanelController<T extends IPublisher> {

  protected final int m_mcd;
  protected final ClientConfig m_clientConfig;

  /**
   * volatile so a publisher set or cleared on one thread is seen by others checking hasPublisher.
   */
  private volatile T m_publisher;
  private PublisherExecutor m_publisherExecutor;

  /**
   * Uses the shared client configuration from ClientConfigFactory.
   */
  protected WebPanelController(int mcd) {
    this(mcd, ClientConfigFactory.getClientConfig());
  }
  
  protected WebPanelController(int mcd, ClientConfig clientConfig) {
    m_mcd = mcd;
    m_clientConfig = clientConfig;
    m_publisherExecutor = new PublisherExecutor();
  }
  
  /**
   * Returns null, not a Future, when a publisher is already held; callers must check before using
   * the result.
   */
  public Future<Boolean> startPublishing() {
    if (hasPublisher()) {
      return null;
    }
    return startPublishing(createPublisher());
  }
  
  /**
   * Takes the given publisher as the current one and returns the executor's Future for it.
   */
  public Future<Boolean> startPublishing(T publisher) {
    if (hasPublisher()) {
      return null;
    }
    m_publisher = publisher;
    return m_publisherExecutor.submit(m_publisher);
  }
  
  /**
   * Page selection runs first; if it throws, nothing is started.
   */
  public Future<Boolean> startPublishing(String pageSelector) throws Exception {
    selectPage(pageSelector);
    return startPublishing();
  }
  
  /**
   * Stops first so the running publisher is told to end before its executor shuts down.
   */
  public void shutdown() {
    stopPublishing();
    m_publisherExecutor.shutdown();
  }
  
  /**
   * Clears the reference even when nothing was running, so the next startPublishing creates a
   * fresh publisher.
   */
  public void stopPublishing() {
    if (hasPublisher()) {
      if (m_publisher != null) {
        m_publisher.stop();
      }
    }
    m_publisher = null;
  }
  
  protected abstract T createPublisher();
  
  protected boolean isPublisherRunning() {
    return hasPublisher() && m_publisher.isRunning();
  }
  
  protected boolean hasPublisher() {
    return m_publisher != null;
  }
  
  protected T getPublisher() {
    return m_publisher;
  }
  protected void selectPage(String pageSelector) throws ClientException {
    // A new client is made per call and passed the selector for this device's page.
    PageAPIClient client = new PageAPIClient(m_mcd, m_clientConfig);
    client.pageSelectOnOff(pageSelector);
  }
  
  /**
   * Builds filters in the order attribute, text, index, each only when its inputs are non-empty.
   * The index is taken as 1-based and shifted to 0-based: "3" gives IndexFilter(2); "0" and
   * negatives are kept as is; text that is not a number is logged and adds no index filter.
   */
  protected List<NodeFilter> createNodeFilters(String attrName,
                                               String attrValue,
                                               String searchString, 
                                               String indexField) {
    List<NodeFilter> nodeFilters = new ArrayList<>();
    if (attrName != null && !attrName.isEmpty() && 
        attrValue != null && !attrValue.isEmpty()) {
      nodeFilters.add(new AttributeFilter(attrName, attrValue));
    }
    if (searchString != null && !searchString.isEmpty()) {
      nodeFilters.add(new TextFilter(searchString));
    }
    if (indexField != null && !indexField.isEmpty()) {
      try {
        int index = Integer.parseInt(indexField);

        if (index > 0) {
          index--;
        }
        nodeFilters.add(new IndexFilter(index));
      }
      catch (Exception ex) {
        Log.error(ex);
      }
    }
    return nodeFilters;
  }
  
}
