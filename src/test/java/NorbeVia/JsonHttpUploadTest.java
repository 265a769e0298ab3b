/*
 * Checks JSON writing and value collection, JSON path evaluation, turning HTTP responses into
 * ServiceException and the S3 upload settings, each called directly without a server. errors()
 * builds the shared ErrorConfig whose rule decides whether a body becomes an exception and whose
 * keys supply the message.
 */
package NorbeVia;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;

public class JsonHttpUploadTest {
	@Test
	public void jsonHelperWritesAndCollects() throws Exception {
		JsonHelper helper = new JsonHelper();
		StringMap map = new StringMap();
		// Null values are skipped, a quote in a value is escaped, and keys keep insertion order.
		map.put("k", "v\"1");
		map.put("skipped", null);
		map.put("n", "2");
		assertEquals("{\"k\":\"v\\\"1\",\"n\":\"2\"}", helper.toJson(map));
		// An empty map gives null, not {}.
		assertNull(helper.toJson(new StringMap()));
		// Values are flattened to a key/value list in document order; a nested object contributes
		// only its inner keys, so b is absent, and numbers and booleans come back as text.
		assertEquals(Arrays.asList("a", "1", "c", "x y", "d", "true"),
				helper.parseValues("{\"a\": 1, \"b\": {\"c\": \"x y\"}, \"d\": true}"));
		assertNull(helper.parseValues(""));
		try {
			// Position 6 is the closing brace, where an empty value follows the colon.
			helper.parseValues("{\"a\": }");
			fail();
		} catch (Exception e) {
			assertEquals("Unexpected value '' at position 6.", e.getMessage());
		}
	}

	@Test
	public void jsonPathEvaluatesValuesAndWildcards() {
		JsonPathEvaluator json = JsonPathEvaluator.forPath(
				"{\"store\": {\"name\": \"a\\\"b\", \"books\": [{\"title\": \"T1\", \"price\": 5}, {\"title\": \"T2\", \"price\": null}]}}");
		// Objects and arrays come back reserialized without spaces, keeping the escape and the
		// null.
		assertEquals("{\"name\":\"a\\\"b\",\"books\":[{\"title\":\"T1\",\"price\":5},{\"title\":\"T2\",\"price\":null}]}",
				json.evaluate("$.store"));
		assertEquals("[{\"title\":\"T1\",\"price\":5},{\"title\":\"T2\",\"price\":null}]", json.evaluate("$.store.books"));
		// Scalars come back as bare text, and bracket notation matches dot notation.
		assertEquals("T2", json.evaluate("$.store.books[1].title"));
		assertEquals("5", json.evaluate("$['store']['books'][0]['price']"));
		assertNull(json.evaluate("$.store.missing"));
		// A wildcard joins the matches with commas and no brackets; on an object it yields the
		// values in order.
		assertEquals("{\"title\":\"T1\",\"price\":5},{\"title\":\"T2\",\"price\":null}", json.evaluate("$.store.books.*"));
		assertEquals("T1,5", json.evaluate("$.store.books[0].*"));
		assertEquals("T1,T2", json.evaluate("$.store.books[*]['title']"));
	}

	@Test
	public void arrayElementsAreCollectedQuotedAndSelected() throws Exception {
		// Each array element is paired with the array's key, so tags repeats three times.
		assertEquals(Arrays.asList("tags", "a", "tags", "b", "tags", "c"), new JsonHelper().parseValues("{\"tags\": [\"a\", \"b\", \"c\"]}"));
		JsonPathEvaluator json = JsonPathEvaluator.forPath("{\"store\": {\"book\": [{\"title\": \"A\", \"tags\": [\"old\", \"wise\"]}, {\"title\": \"B\"}]}}");
		assertEquals("[\"old\",\"wise\"]", json.evaluate("$.store.book[0].tags"));
		assertEquals("A,B", json.evaluate("$.store.book[*].title"));
		// last() selects the final element of the array.
		assertEquals("B", json.evaluate("$.store.book[last()].title"));
	}

	private static ErrorConfig errors() {
		ErrorConfig config = new ErrorConfig();
		// The code must be capitals to match [A-Z]+; the required key gives the bracketed code and
		// the optional keys the sentences after it.
		config.getRules().add(new ResponseRule("/json/error/code", "[A-Z]+"));
		config.getRequiredKeys().add("/json/error/code");
		config.getOptionalKeys().add("/json/error/message");
		config.getOptionalKeys().add("/json/error/details");
		return config;
	}

	@Test
	public void errorBodiesBecomeServiceExceptions() throws Exception {
		byte[] json = "{\"error\": {\"code\": \"DENIED\", \"message\": \"no  access\", \"details\": [{\"x\": \"first\"}]}}"
				.getBytes(StandardCharsets.UTF_8);
		ServiceException e = new HttpResponseHandler("application/json; charset=utf-8", errors()).buildError(json, json.length, 0);
		// The double space in the body is collapsed, and the value inside the details array is
		// appended as its own sentence.
		assertEquals("[DENIED] no access. first.", e.getMessage());
		assertEquals("DENIED", e.info.properties.get("exception.code"));

		ErrorConfig xmlConfig = new ErrorConfig();
		xmlConfig.getRules().add(new ResponseRule("/Error/Code", null));
		// An @ addresses an attribute, so the code E1 comes from the attribute, not from the Code
		// element X.
		xmlConfig.getRequiredKeys().add("/Error@code");
		xmlConfig.getOptionalKeys().add("/Error/Message");
		xmlConfig.getOptionalKeys().add("/Error/Detail@reason");
		byte[] xml = "<Error code=\"E1\"><Code>X</Code><Message>Bad thing</Message><Detail reason=\"quota\"/></Error>"
				.getBytes(StandardCharsets.UTF_8);
		assertEquals("[E1] Bad thing. quota.", new HttpResponseHandler("text/xml", xmlConfig).buildError(xml, xml.length, 0).getMessage());

		byte[] other = "{\"error\": {\"code\": \"lower\"}}".getBytes(StandardCharsets.UTF_8);
		// A lower-case code fails the rule and no exception is built; the text/plain handler below
		// returns null too.
		assertNull(new HttpResponseHandler("application/json", errors()).buildError(other, other.length, 0));
		assertNull(new HttpResponseHandler("text/plain", errors()).buildError(other, other.length, 0));
	}

	@Test
	public void statusErrorsAndRetryAfter() throws Exception {
		HttpResponseHandler handler = new HttpResponseHandler("application/json", errors());
		// Each listed status gets a message starting with HTTP and the status; 429 is typed
		// THROTTLED and 500 gets no exception.
		for (int status : new int[] { 429, 502, 503, 504, 524 }) {
			ServiceException e = handler.statusError(status, null);
			assertTrue(e.getMessage(), e.getMessage().startsWith("HTTP " + status + ": "));
		}
		assertEquals(ErrorType.THROTTLED, handler.statusError(429, null).info.type);
		assertNull(handler.statusError(500, null));
		// Seconds become milliseconds: 120 gives 120000.
		assertEquals(120000, HttpResponseHandler.parseRetryAfter("120"));
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		http.setTimeZone(TimeZone.getTimeZone("UTC"));
		int wait = HttpResponseHandler.parseRetryAfter(http.format(new Date(System.currentTimeMillis() + 60000)));
		// A date 60 s ahead yields at most 60000, with slack for elapsed time and whole-second
		// formatting.
		assertTrue(String.valueOf(wait), wait > 55000 && wait <= 60000);
		assertEquals(-1, HttpResponseHandler.parseRetryAfter(http.format(new Date(System.currentTimeMillis() - 60000))));
		assertEquals(-1, HttpResponseHandler.parseRetryAfter("soon"));
		// 99999999 seconds is more milliseconds than an int holds; like a past date or plain text
		// it yields -1.
		assertEquals(-1, HttpResponseHandler.parseRetryAfter("99999999"));

		ServiceException e = handler.statusError(503, null);
		Hashtable headers = new Hashtable();
		headers.put("retry-after", "7");
		HttpResponseHandler.applyRetryAfter(e, headers);
		assertEquals(7000, ErrorFactory.getRetryAfter(e));
		headers.put("retry-after", "9");
		// The second call leaves the first value of 7000 in place.
		HttpResponseHandler.applyRetryAfter(e, headers);
		assertEquals(7000, ErrorFactory.getRetryAfter(e));
	}

	@Test
	public void s3UploadRefusesUnknownSettingsAndResets() throws Exception {
		S3UploadContext upload = new S3UploadContext(null, null);
		// name=value sets a property; a bare name returns its current value.
		upload.config("OverwriteOnRename=false");
		for (String name : new String[] { "StorageClass", "Nope" }) {
			try {
				// StorageClass is refused with code 202 just like an unknown name.
				upload.config(name + "=x");
				fail();
			} catch (UploadException e) {
				assertEquals(202, e.getCode());
				assertEquals("Unknown config property name \"" + name + "\".", e.getMessage());
			}
		}
		// reset restores OverwriteOnRename to true after it was set false, and leaves a result
		// object.
		upload.reset();
		assertEquals("true", upload.config("OverwriteOnRename"));
		assertNotNull(upload.result);
	}
}
