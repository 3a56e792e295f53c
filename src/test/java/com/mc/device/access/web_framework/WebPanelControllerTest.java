/*
 * Two checks of the web panel's controllers. The first runs a DOM controller against the browser
 * of device 5001. startPublishing gives a Future only while no publisher runs, a listener added
 * twice gets each DOM once, and after stopPublishing or shutdown no further DOM reaches the
 * listeners. The second builds node filters with createNodeFilters from name, value, text and
 * index strings and compares their JSON maps.
 */
package com.mc.device.access.web_framework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.api.common.GlobalContext;
import com.mc.api.webtest.ClientConfigFactory;
import com.mc.device.access.TestStudio;
import com.mc.net.cloud.CloudBrowser;
import com.mc.net.cloud.StandInCloud;
import com.mc.ui.framework.components.dom.events.dom.IDOMAvailableEvent;
import com.mc.webtest.client.IPublisher;
import com.mc.webtest.query.filter.NodeFilter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The rules the web panel's controllers keep: one publisher at a time, DOM listeners dropped when
 * the publisher stops, and the element filters made from the panel's fields.
 */
class WebPanelControllerTest
{
	@Test
	void theDomGoesToTheListenersOfTheOnePublisherAndTheyAreDroppedWhenItStops() throws Exception
	{
		TestStudio.start();
		// The global context is set from the studio's data access and ensemble manager before any
		// controller is built.
		GlobalContext.initContext(TestStudio.context().getDataAccess(), TestStudio.context().getMainFrame().getEnsembleManager());
		// the program's web test agent answers from the device's browser
		CloudBrowser browser = StandInCloud.getInstance().getDeviceByMCD(5001).getBrowser();
		assertTrue(browser.open("http://testsite.local/", new StringBuilder())); // No i18n
		try
		{
			WebPanelDomController controller = new WebPanelDomController(5001, ClientConfigFactory.getClientConfig());
			final List<String> doms = new CopyOnWriteArrayList<String>();
			IDOMAvailableEvent listener = new IDOMAvailableEvent()
			{
				public void domAvailable(String dom)
				{
					doms.add(dom);
				}
			};
			controller.addDOMListener(listener);
			// The same listener is added twice; the one-element list checked below shows it is
			// called once per DOM.
			controller.addDOMListener(listener);
			Future<Boolean> running = controller.startPublishing();
			assertNotNull(running);
			// A second start while the first publisher runs gives null.
			assertNull(controller.startPublishing());
			TestStudio.waitFor(() -> !doms.isEmpty());
			// Exactly one DOM arrived, equal to the browser's own.
			assertEquals(List.of(browser.getDom()), doms);

			controller.stopPublishing();
			// get waits for the publisher to end, so no DOM from it can arrive after the clear.
			running.get();
			doms.clear();
			Future<Boolean> again = controller.startPublishing();
			controller.shutdown();
			again.get();
			// Started and shut down at once: once get returns, the list is still empty.
			assertEquals(List.of(), doms);
		}
		finally
		{
			browser.close();
		}
	}

	@Test
	void theFiltersNeedANameAndAValueAndTakeAOneBasedIndex() throws Exception
	{
		WebPanelController<IPublisher> controller = new WebPanelController<IPublisher>(5001, new com.mc.webtest.client.ClientConfig("127.0.0.1", 1))
		{
			// Returns null: this test only calls createNodeFilters.
			protected IPublisher createPublisher()
			{
				return null;
			}
		};
		// Name id with value a gives an attribute filter, text Sign gives a text filter, and index
		// "3" becomes 2, from one-based to zero-based.
		assertEquals(List.of(Map.of("type", "attribute", "name", "id", "value", "a"), Map.of("type", "text", "value", "Sign"), Map.of("type", "index", "value", 2)),
				json(controller.createNodeFilters("id", "a", "Sign", "3")));
		// An empty value drops the attribute filter and null text gives no text filter; index "0"
		// gives 0, not -1.
		assertEquals(List.of(Map.of("type", "index", "value", 0)), json(controller.createNodeFilters("id", "", null, "0")));
		// A null name drops the attribute filter, empty text gives none, and the unparsable index
		// "three" gives none, so nothing is left.
		assertEquals(List.of(), json(controller.createNodeFilters(null, "a", "", "three")));
	}

	private static List<Map<String, Object>> json(List<NodeFilter> filters)
	{
		// Each filter becomes its JSON map, so the assertions compare plain maps of type, name and
		// value.
		return filters.stream().map(filter -> filter.toJSON().toMap()).collect(Collectors.toList());
	}
}
