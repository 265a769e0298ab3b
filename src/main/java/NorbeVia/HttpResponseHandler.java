package NorbeVia;

import java.util.Hashtable;
import java.util.Vector;

public class HttpResponseHandler {
	/* fields set from the error configuration */
	private String charset = "utf-8";
	protected Vector<String> requiredKeys;
	protected Vector<String> optionalKeys;
	protected Vector<ResponseRule> rules;

	/* Response objects */
	private XmlParser xmlParser = null;
	protected JsonParser jsonParser = null;

	private String lastError = null;
	protected final StringBuilder message = new StringBuilder();

	private ErrorInfo.Builder retryPolicy = null;

	Vector<String> seenMessages = new Vector<String>();
	private boolean useFallbackPath = false;

	protected int statusCode = 0;
	protected Hashtable headers = null;
	protected String requestId = null;

	public HttpResponseHandler(String contentType, ErrorConfig rule) throws ServiceException {
		parseContentType(contentType);
		loadFields(rule);
	}

	/**
	* Parse Content-Type header to set charset and parser objects.
	 */
	protected void parseContentType(String contentType) {
		if (!StringUtil.isEmpty(contentType)) {
			String newCharset = null;
			// A charset parameter counts only if the part starts with "charset" and splits into
			// exactly two pieces on '='. The last such part wins.
			String[] contentTypeArray = StringUtil.split(contentType, true, ";");
			for (int i = 0; i < contentTypeArray.length; i++) {
				if (contentTypeArray[i].startsWith("charset")) {
					String[] chInfo = StringUtil.split(contentTypeArray[i], true, "=");
					if (chInfo.length == 2) {
						newCharset = chInfo[1];
					}
				}
			}

			// The charset must be settled before the parsers are created, because each parser is
			// configured with it.
			if (!StringUtil.isEmpty(newCharset)) {
				charset = newCharset;
			}

			String type = StringUtil.toLowerCase(contentType);
			// JSON is checked first, so a type mentioning both picks JSON. If neither matches,
			// both parsers stay null and parseBody returns null.
			if (type.indexOf("json") > -1) {
				this.jsonParser = newJsonParser();
			}
			else if (type.indexOf("xml") > -1) {
				this.xmlParser = newXmlParser();
			}
		}
	}

	protected JsonParser newJsonParser() {
		JsonParser p = new JsonParser();
		p.setBuildTree(true);
		p.config("CacheContent=False");
		p.config("Charset=" + charset);
		return p;
	}

	protected XmlParser newXmlParser() {
		XmlParser p = new XmlParser();
		p.setBuildTree(true);
		p.config("CacheContent=False");
		p.config("Charset=" + charset);
		return p;
	}

	/**
	* Set the retry policy explicitly; it is used once and then cleared. This
	* retry policy is taken from {@link #takeRetryPolicy()}.
	*
	* @param retryPolicy
	* retry settings for the next exception built
	 */
	public void setRetryPolicy(ErrorInfo.Builder retryPolicy) {
		this.retryPolicy = retryPolicy;
	}

	/* helper methods */

	/* Get the response message, multiple messages are separated by '. ' */
	public String getMessage() {
		return message.toString();
	}

	/**
	* Set status, headers and request id variables.
	*
	* @param statusCode
	* http status
	* @param headers
	* http headers
	* @param requestId
	* request id
	 */
	public void setStatus(int statusCode, Hashtable headers, String requestId) {
		this.statusCode = statusCode;
		this.headers = headers;
		this.requestId = requestId;
	}

	/**
	 * An explicitly set policy is used once and then cleared. Without one, a fresh builder of type
	 * HTTP is returned.
	 */
	protected ErrorInfo.Builder takeRetryPolicy() {
		// Use explicitly set retry policy to build the exception
		ErrorInfo.Builder p;
		if (this.retryPolicy != null) {
			p = this.retryPolicy;
			this.retryPolicy = null;
			return p;
		}
		return new ErrorInfo.Builder().type(ErrorType.HTTP);
	}

	/**
	* Build exception from response content. Parses response content
	* based on content-type charset and json or xml.
	*
	* @param content
	* XML or JSON response
	*
	* @return exception encapsulating error message, or null if no rule matched
	 */
	public ServiceException buildError(byte[] content, int length, int offset) {
		ResponseRule rule = parseBody(content, length, offset);

		if (rule == null) {
			return null;
		}

		// lastError stays null when no required key yielded text, and the code property is then
		// empty.
		String errorCode = StringUtil.orDefault(this.lastError, "");
		ErrorInfo p = takeRetryPolicy().message(this.message.toString()).property("exception.code", errorCode).build();

		ResponseException e = ErrorFactory.create(p);
		ErrorFactory.applyRule(e, rule);
		return e;
	}

	/**
	* Parses response content based on content-type charset and json or xml.
	*
	* @param content
	* @param length
	* @param offset
	* @return the matched rule, or null
	 */
	public ResponseRule parseBody(byte[] content, int length, int offset) {
		ResponseRule rule = null;
		try {
			String contentStr = StringUtil.decode(content, length, offset, this.charset);
			if (this.jsonParser != null) {
				jsonParser.parse(contentStr);
			} else if (this.xmlParser != null) {
				xmlParser.parse(contentStr);
			} else {
				// Not xml or json. A failure case should be handled by the caller.
				return null;
			}

			rule = parseFromParser();
		} catch (Exception pe) {
			// On any exception return a null rule to let the caller know no data was parsed
		}
		return rule;
	}

	// For common HTTP errors like 5XX return a standardized error.
	private ServiceException buildHttpError(int status, String messageContent, Exception cause) {
		// The status is recorded both as the HTTP status code and as the exception code.
		ErrorInfo p = takeRetryPolicy().type(StatusMapper.toErrorType(status, 0)).property("http.status_code", "" + status).property("exception.code", "" + status).message(messageContent).build();
		ServiceException e = ErrorFactory.wrap(p, cause);
		return e;
	}

	/**
	 * Only 429, 502, 503, 504 and 524 produce an exception; every other status returns null.
	 */
	public ServiceException statusError(int status, Exception cause) {
		// Create and return an exception, or null for other statuses

		ServiceException e = null;

		// Handling common exception cases

		if (status == 429)
			e = buildHttpError(status, "HTTP 429: Too many requests", cause);
		else if (status == 502)
			e = buildHttpError(status, "HTTP 502: Bad Gateway", cause);
		else if (status == 503)
			e = buildHttpError(status, "HTTP 503: Service Unavailable", cause);
		else if (status == 504)
			e = buildHttpError(status, "HTTP 504: Gateway Timeout", cause);
		else if (status == 524)
			e = buildHttpError(status, "HTTP 524: A Timeout Occurred", cause);

		return e;
	}

	/**
	* Checks exception for existing retry-after time, if not found parses
	* retry-after header from headers and sets value in error. Skips parsing
	* headers if error already contains retry-after time.
	*
	* @param error
	* exception, null adds nothing to exception
	* @param responseHeaders
	* response headers, null adds nothing to exception
	 */
	public static void applyRetryAfter(Exception error, Hashtable responseHeaders) {
		if (error == null || !(error instanceof ServiceException))
			return;
		ServiceException e = (ServiceException) error;
		if (ErrorFactory.getRetryAfter(e) >= 0) {
			// Exception has existing retry value, do not overwrite
			return;
		}
		int retrya = HttpResponseHandler.retryAfterMillis(responseHeaders);
		// Only a positive wait is applied, because -1 means no usable header.
		if (retrya > 0) {
			ErrorFactory.setRetryAfter(e, retrya);
		}
	}

	/**
	* Parse retry-after header.
	*
	* @param headers
	* @return retry time in milliseconds or -1 if no retry time defined
	 */
	public static int retryAfterMillis(Hashtable headers) {
		if (headers == null)
			return -1;
		// The lookup uses the exact lower-case key, so headers stored under other casing are not
		// found.
		String retrya = (String) headers.get("retry-after");
		return parseRetryAfter(retrya);
	}

	/**
	* Parse retry time into milliseconds.
	*
	* Accepted formats are seconds and http-date.
	*
	* @param val
	* value from headers
	* @return retry time in milliseconds or -1 if no retry time defined
	 */
	public static int parseRetryAfter(String val) {
		val = StringUtil.trim(val);
		if (StringUtil.isEmpty(val))
			return -1;
		// Parse for seconds case, if string is all digits
		boolean seconds = true;
		for (int i = 0; i < val.length(); i++) {
			char a = val.charAt(i);
			// If any character is not a digit -> seconds = false
			if (a < 48 || 57 < a) {
				seconds = false;
				break;
			}
		}
		if (seconds) {
			try {

				int seconds2 = StringUtil.parseInt(val);
				// "0", or a digit string that fails to parse, falls through to date parsing and
				// ends as -1.
				if (seconds2 > 0) {
					// conversion to milliseconds must not overflow
					if (seconds2 > 2147483) {
						return -1;
					}
					return seconds2 * 1000;
				}
			} catch (Exception e) {
				// No catch, continue with date time parsing
			}
		}

		// Parse for time-date case
		long waitMillis;
		try {
			String format = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
			long target = DateTime.parse(val, format, true, true).getMillis();
			long now = DateTime.now().getMillis();
			// A date at or before now means there is no wait left.
			if (target <= now) {
				return -1;
			}
			waitMillis = target - now;
			// A wait longer than Integer.MAX_VALUE milliseconds, about 24.8 days, is reported as
			// none.
			if (waitMillis > Integer.MAX_VALUE) {
				// value safety
				return -1;
			}
			return (int) waitMillis;

		} catch (Exception e) {
			// Retry time not parsable
		}
		return -1;
	}

	/* private methods */

	private ResponseRule parseFromParser() {
		if (this.jsonParser != null) {
			return collectJsonMessages();
		} else if (this.xmlParser != null) {
			return collectXmlMessages();
		} else {
			return null;
		}
	}

	protected ResponseRule collectJsonMessages() {
		ResponseRule rule = null;
		String tmp;

		// parse messages and exceptions
		for (int i = 0; i < this.rules.size(); i++) {
			ResponseRule crt = (ResponseRule) this.rules.get(i);
			String xpath = crt.getPath();
			if (this.jsonParser.hasXPath(xpath)) {
				this.jsonParser.setXPath(xpath);
				tmp = StringUtil.normalize(this.jsonParser.getText(), true);

				if (crt.matches(tmp)) {
					rule = crt;
					break;
				}
			}
		}

		// parse required messages
		for (int i = 0; i < this.requiredKeys.size(); i++) {
			String xpath = (String) this.requiredKeys.get(i);
			if (this.jsonParser.hasXPath(xpath)) {
				this.jsonParser.setXPath(xpath);
				tmp = this.jsonParser.getNodeType() == 5 ? null : StringUtil.normalize(this.jsonParser.getText(),
						true);
				if (!StringUtil.isEmpty(tmp)) {
					if (this.message.length() > 0) {
						// Each required value is put in front as "[value] ", so the last match
						// ends up first. lastError holds that last match.
						this.message.insert(0, "[" + tmp + "] ");
					} else {
						this.message.append("[" + tmp + "] ");
					}
					this.lastError = tmp;
				}
			}
		}

		// parse additional messages
		for (int i = 0; i < this.optionalKeys.size(); i++) {
			String xpath = (String) this.optionalKeys.get(i);
			tmp = null;
			if (this.jsonParser.hasXPath(xpath)) {
				this.jsonParser.setXPath(xpath);
				tmp = StringUtil.normalize(this.jsonParser.getText(), true);
				if (StringUtil.isEmpty(tmp)) {
					// An empty text usually means an object or array. The fallback joins all leaf
					// values with spaces, or takes the first non-empty leaf.
					tmp = useFallbackPath ? collectAllValues(this.jsonParser) : findFirstValue(this.jsonParser);
				}
				// message and seenMessages are not cleared between parses, so repeated calls on
				// one instance add to the same text.
				if (!StringUtil.isEmpty(tmp) && !seenMessages.contains(tmp)) {
					// Messages are joined with ". ", or with just " " when the text already ends
					// in a period.
					this.message.append(tmp + (tmp.endsWith(".") ? " " : ". "));
					seenMessages.add(tmp);
				}
			}
		}

		return rule;
	}

	// Recursively searches for first found string value within the json object.
	private static String findFirstValue(JsonParser jsonParser) {
		String result = null;
		String crtPath = jsonParser.getXPath();
		for (int j = 0; j < jsonParser.getChildCount(); j++) {
			// Child paths are 1-based, as "/[1]", "/[2]" and so on.
			jsonParser.setXPath(crtPath + "/[" + (j + 1) + "]");
			if (!StringUtil.isEmpty(jsonParser.getText())) {
				result = jsonParser.getText();
			} else {
				result = findFirstValue(jsonParser);
			}
			if (!StringUtil.isEmpty(result)) {
				break;
			}
		}
		// Restores the cursor so the caller's loop keeps its position.
		jsonParser.setXPath(crtPath);
		return result;
	}

	// Recursively searches for all string values within the json object.
	private static String collectAllValues(JsonParser jsonParser) {
		StringBuilder sb = new StringBuilder();
		String crtPath = jsonParser.getXPath();
		int arraySize = jsonParser.getChildCount();
		for (int j = 0; j < arraySize; j++) {
			jsonParser.setXPath(crtPath + "/[" + (j + 1) + "]");
			if (!StringUtil.isEmpty(jsonParser.getText())) {
				sb.append(jsonParser.getText()).append(" ");
			} else {
				sb.append(collectAllValues(jsonParser));
			}
		}
		jsonParser.setXPath(crtPath);
		return sb.toString();
	}

	private ResponseRule collectXmlMessages() {
		ResponseRule rule = null;
		String tmp;

		// parse messages and exceptions
		for (int i = 0; i < this.rules.size(); i++) {
			ResponseRule crt = (ResponseRule) this.rules.get(i);
			String xpath = crt.getPath();
			if (this.xmlParser.hasXPath(xpath)) {
				this.xmlParser.setXPath(xpath);
				tmp = StringUtil.normalize(this.xmlParser.getText(), true);

				if (crt.matches(tmp)) {
					rule = crt;
					break;
				}
			}
		}

		// parse required messages
		for (int i = 0; i < this.requiredKeys.size(); i++) {
			String key = this.requiredKeys.get(i);
			String attrName = null, elemName = key;
			// A key written "elem@attr" is split at the first '@'. A trailing '@' with nothing
			// after it keeps the whole key as the element path.
			if (key.indexOf('@') > -1 && key.indexOf('@') < key.length() - 1) {
				attrName = key.substring(key.indexOf('@') + 1);
				elemName = key.substring(0, key.indexOf('@'));
			}

			if (this.xmlParser.hasXPath(elemName)) {
				this.xmlParser.setXPath(elemName);

				tmp = "";
				if (null != attrName) {
					// look for an attribute
					tmp = StringUtil.clean(this.xmlParser.getAttribute(attrName));
				} else {
					tmp = StringUtil.clean(this.xmlParser.getText());
				}
				if (!StringUtil.isEmpty(tmp)) {
					if (this.message.length() > 0) {
						this.message.insert(0, "[" + tmp + "] ");
					} else {
						this.message.append("[" + tmp + "] ");
					}
					this.lastError = tmp;
				}
			}
		}

		// parse additional messages:
		for (int i = 0; i < this.optionalKeys.size(); i++) {
			tmp = null;
			String key = this.optionalKeys.get(i);
			if (this.xmlParser.hasXPath(key)) {
				String attrName = null, elemName = key;
				if (key.indexOf('@') > -1 && key.indexOf('@') < key.length() - 1) {
					attrName = key.substring(key.indexOf('@') + 1);
					elemName = key.substring(0, key.indexOf('@'));
				}
				if (this.xmlParser.hasXPath(elemName)) {
					this.xmlParser.setXPath(elemName);
					tmp = "";

					if (null != attrName) {
						// look for an attribute
						tmp = StringUtil.clean(this.xmlParser.getAttribute(attrName));
					} else {
						tmp = StringUtil.clean(this.xmlParser.getText());
					}
					if (!StringUtil.isEmpty(tmp)) {
						if (!seenMessages.contains(tmp)) {
							this.message.append(tmp + (tmp.endsWith(".") ? " " : ". "));
							seenMessages.add(tmp);
						}
					}

				}
			}
		}

		return rule;
	}

	private void loadFields(ErrorConfig rule) throws ServiceException {
		this.requiredKeys = rule.getRequiredKeys();
		this.optionalKeys = rule.getOptionalKeys();
		this.rules = rule.getRules();
	}

	/**
	 * Subclasses override this; the base never builds a failure.
	 */
	public ServiceException buildFailure() {
		// Default implementation always returns null.
		return null;
	}
}
