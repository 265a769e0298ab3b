/*
 * Tests three wrappers by giving each a dynamic proxy sink that records every call as text, then
 * comparing the recorded list with the expected method names and arguments, in order.
 */
package NorbeVia;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class EventWrappersTest {
	/** A sink of the interface's type that records each call as "name args...". */
	@SuppressWarnings("unchecked")
	private static <T> T recorder(Class<T> type, List<String> calls) {
		// Arrays print through Arrays.toString so expected strings can show their contents; args
		// is null for a method with no parameters.
		InvocationHandler h = (proxy, method, args) -> {
			StringBuilder s = new StringBuilder(method.getName());
			for (Object a : args == null ? new Object[0] : args)
				s.append(" ").append(a instanceof boolean[] ? Arrays.toString((boolean[]) a)
						: a instanceof byte[] ? Arrays.toString((byte[]) a) : a);
			calls.add(s.toString());
			// Returning null suits the void sink methods these tests reach.
			return null;
		};
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, h);
	}

	@Test
	public void loggingCallbackPassesEventsOnAndTimesOutOnce() {
		List<String> calls = new ArrayList<String>();
		LoggingCallback callback = new LoggingCallback(recorder(Sink.class, calls));
		callback.onMessage(1, "m");
		callback.onColumn("c", 4, "v");
		callback.onTable("cat", "s", "t", "TABLE", "r", false);
		callback.onRow(new byte[] { 1 }, "0", "x", "t1", new boolean[] { true });
		callback.onError(5, "e", "d");
		assertEquals(Arrays.asList("handleMessage 1 m", "handleColumn c 4 v", "handleTable cat s t TABLE r false",
				"handleRow [1] 0 x t1 [true]", "handleError 5 e d"), calls);
		assertFalse(callback.isTimedOut());

		calls.clear();
		// With the deadline already past, warning, info and a nonzero status pass through untimed;
		// only onStatus(0) adds handleTimeout after its own status line.
		callback.setDeadline(System.currentTimeMillis() - 1);
		callback.onWarning(1, "w");
		callback.onInfo(2, "i");
		callback.onStatus(1);
		assertFalse(callback.isTimedOut());
		callback.onStatus(0);
		// The later count is forwarded with no second handleTimeout.
		callback.onCount(3);
		assertTrue(callback.isTimedOut());
		assertEquals(Arrays.asList("handleWarning 1 w", "handleInfo 2 i", "handleStatus 1", "handleStatus 0", "handleTimeout",
				"handleCount 3"), calls);
	}

	@Test
	public void sessionWrapperRunsCommandsAndForwardsMessages() {
		List<String> calls = new ArrayList<String>();
		SessionWrapper wrapper = new SessionWrapper(recorder(MessageHandler.class, calls));
		wrapper.execute("status");
		assertEquals(Arrays.asList("handleMessage 0 Executing: status"), calls);
		try {
			// A blank command is refused with SessionRuntimeException.
			wrapper.execute(" ");
			fail();
		} catch (SessionRuntimeException e) {
			assertEquals("No command to execute.", e.getMessage());
		}
		// With no handler, execute must still run without throwing.
		new SessionWrapper().execute("quiet");
	}

	@Test
	public void callbackForwarderWritesAndForwardsEvents() {
		List<String> calls = new ArrayList<String>();
		CallbackForwarder forwarder = new CallbackForwarder(recorder(ppe.class, calls));
		forwarder.writeText("plain");
		forwarder.writeEntry(3, "hello", "title", "sel");
		try {
			forwarder.lookupString("none");
			fail();
		} catch (yse e) {
			assertEquals("No string named none.", e.getMessage());
		}
		forwarder.g(1);
		forwarder.a(1, 2, new boolean[] { false });
		forwarder.a("t", "h");
		forwarder.a(1, "x", "y");
		forwarder.a(1, 2L, 3L, 4);
		forwarder.a(new byte[] { 9 }, "e", "img", "txt", new boolean[0]);
		forwarder.b_("src");
		forwarder.h(7);
		forwarder.a(1, 2L, 3, new byte[0]);
		// writeText is forwarded with -1 as its number, and writeEntry with only its number and
		// text; the title and selection are not recorded.
		assertEquals(Arrays.asList("a -1 plain", "a 3 hello", "a 1", "a 1 2 [false]", "a t h", "a 1 x y", "a 1 2 3 4",
				"a [9] e img txt []", "a src", "b 7", "a 1 2 3 []"), calls);

		// A forwarder built without a sink drops calls without throwing.
		CallbackForwarder silent = new CallbackForwarder();
		silent.writeText("dropped");
		silent.h(1);
	}
}
