/*
 * A recursive-descent JSON parser that builds a tree of nodes, can also send events to a handler,
 * and then walks that tree. parse drives value, which calls itself for objects and arrays and uses
 * string for quoted text. All of them share the text and the pos cursor. After a parse the root is
 * also current. setXPath moves current through find, and the getters read current, so they need a
 * parse that built a tree first.
 */
package NorbeVia;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses JSON into a tree, firing events to a handler where one is set, and walks the tree by
 * path: /json/a/b (with /[n] the n-th child, from 1, and /[last()] the last) or $.a.b, $['a'], $.a[0], $.a.[0], $.a[last()].
 * Node types: 0 object, 1 array, 2 string, 3 number, 4 boolean, 5 null.
 */
public class JsonParser {
	private JsonHandler handler;
	/**
	 * When false, parse only fires events and leaves root and current null, so find returns null
	 * for every path.
	 */
	private boolean buildTree = true;
	private Node root;
	/**
	 * The node the getters read; parse sets it to root and setXPath moves it.
	 */
	private Node current;
	private String text;
	/**
	 * Index of the next unread character in text, advanced by every parsing method.
	 */
	private int pos;

	private static class Node {
		int type;
		String name;
		String value;
		Node parent;
		String xpath;
		final List<Node> children = new ArrayList<Node>();
	}

	public JsonParser() {
	}

	public JsonParser(JsonHandler handler) {
		this.handler = handler;
	}

	public void setHandler(JsonHandler handler) {
		this.handler = handler;
	}

	public void setBuildTree(boolean buildTree) {
		this.buildTree = buildTree;
	}

	/** Takes a "Name=Value" option; the parser's behaviour does not depend on the options its callers set. */
	public String config(String option) {
		return "";
	}

	public void reset() {
		root = current = null;
	}

	/** Parses the text; bad JSON goes to the handler's onError, or throws where there is no handler. */
	public void parse(String json) {
		text = json;
		pos = 0;
		try {
			if (handler != null)
				handler.onStartDocument();
			Node node = value(null, null, "/json");
			skipSpace();
			if (pos < text.length())
				throw error("Unexpected text after the JSON value");
			// Reached only after the whole text has parsed, so a failed parse keeps the earlier
			// tree.
			root = current = buildTree ? node : null;
			if (handler != null)
				handler.onEndDocument();
		} catch (IllegalArgumentException e) {
			// With no handler the error propagates; with one, it is reported as code 1 and parse
			// returns normally.
			if (handler == null)
				throw e;
			handler.onError(1, e.getMessage());
		}
	}

	private IllegalArgumentException error(String message) {
		return new IllegalArgumentException(message + " at position " + pos + ".");
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private Node value(Node parent, String name, String xpath) {
		skipSpace();
		if (pos >= text.length())
			throw error("Unexpected end of JSON");
		Node node = new Node();
		node.parent = parent;
		node.name = name;
		node.xpath = xpath;
		char c = text.charAt(pos);
		if (c == '{' || c == '[') {
			node.type = c == '{' ? 0 : 1;
			pos++;
			skipSpace();
			char close = c == '{' ? '}' : ']';
			// Objects and arrays return from inside this branch, so only scalars reach the
			// appendText and onValue events below.
			if (pos < text.length() && text.charAt(pos) == close) {
				pos++;
				return node;
			}
			while (true) {
				skipSpace();
				String key = null;
				if (node.type == 0) {
					if (pos >= text.length() || text.charAt(pos) != '"')
						throw error("Expected a key");
					key = string();
					skipSpace();
					if (pos >= text.length() || text.charAt(pos++) != ':')
						throw error("Expected ':'");
				}
				if (handler != null)
					handler.onKey(key != null ? key : name); // an array's element comes as a member of the array's name
				// Members are addressed by key, array elements by position from 1, so the third
				// element of /json/a is /json/a/[3].
				String childPath = xpath + "/" + (key != null ? key : "[" + (node.children.size() + 1) + "]");
				node.children.add(value(node, key, childPath));
				skipSpace();
				if (pos < text.length() && text.charAt(pos) == ',') {
					pos++;
				} else if (pos < text.length() && text.charAt(pos) == close) {
					pos++;
					return node;
				} else {
					throw error("Expected ',' or '" + close + "'");
				}
			}
		}
		if (c == '"') {
			node.type = 2;
			node.value = string();
		} else {
			int start = pos;
			// A bare word runs until a structural character or whitespace, so in [12,true] the
			// first word is 12.
			while (pos < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(pos)) < 0)
				pos++;
			String word = text.substring(start, pos);
			if (word.equals("null"))
				node.type = 5;
			else if (word.equals("true") || word.equals("false"))
				node.type = 4;
			else if (word.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?"))
				node.type = 3;
			else
				throw error("Unexpected value '" + word + "'");
			// A null keeps a null value, so getValue gives null and getText an empty string for
			// it.
			node.value = node.type == 5 ? null : word;
		}
		if (handler != null) {
			handler.appendText(node.value == null ? "" : node.value);
			handler.onValue(xpath);
		}
		return node;
	}

	/**
	 * Called with pos on the opening quote; it returns with pos just past the closing quote.
	 */
	private String string() {
		StringBuilder b = new StringBuilder();
		pos++;
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			if (c == '"')
				return b.toString();
			if (c != '\\') {
				b.append(c);
				continue;
			}
			// A backslash at the very end of the text leaves the loop and reaches the
			// unterminated-string error.
			if (pos >= text.length())
				break;
			char e = text.charAt(pos++);
			switch (e) {
			case 'n': b.append('\n'); break;
			case 't': b.append('\t'); break;
			case 'r': b.append('\r'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u':
				if (pos + 4 > text.length())
					throw error("Bad escape");
				// Takes exactly four hex digits; a non-hex digit makes parseInt throw
				// NumberFormatException, which parse does not catch.
				b.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			// Any other escaped character, such as a quote, slash or backslash, is kept as it is.
			default: b.append(e);
			}
		}
		throw error("Unterminated string");
	}

	/** The node at the path, or null. */
	private Node find(String path) {
		if (root == null || path == null)
			return null;
		List<String> steps = new ArrayList<String>();
		String p = path.trim();
		// A $ path is split into steps: .a and ['a'] both give a, and [0] gives [1], because here
		// indexes are 0-based but tree steps count from 1.
		if (p.startsWith("$")) {
			for (int i = 1; i < p.length();) {
				char c = p.charAt(i);
				if (c == '.') {
					i++;
				} else if (c == '[') {
					int end = p.indexOf(']', i);
					String inside = p.substring(i + 1, end);
					steps.add(inside.startsWith("'") ? inside.substring(1, inside.length() - 1)
							: "[" + (inside.equals("last()") ? inside : StringUtil.toInt(inside, -1) + 1) + "]");
					i = end + 1;
				} else {
					int end = i;
					while (end < p.length() && p.charAt(end) != '.' && p.charAt(end) != '[')
						end++;
					steps.add(p.substring(i, end));
					i = end;
				}
			}
		} else {
			// /json is the root's own path, so it is dropped and the remaining steps are walked
			// from the root.
			if (p.startsWith("/json"))
				p = p.substring(5);
			for (String step : p.split("/"))
				if (!step.isEmpty())
					steps.add(step);
		}
		Node node = root;
		for (String step : steps) {
			Node next = null;
			if (step.startsWith("[") && step.endsWith("]")) {
				// [last()] picks the final child, and other brackets count from 1; an index out of
				// range, including -1 on a node with no children, gives null.
				int index = step.equals("[last()]") ? node.children.size() - 1 : StringUtil.toInt(step.substring(1, step.length() - 1), 0) - 1;
				next = index >= 0 && index < node.children.size() ? node.children.get(index) : null;
			} else {
				// An exact name match wins, and with repeated keys the last equal child is taken;
				// only when none matches exactly does a case-insensitive search take the first.
				for (Node child : node.children)
					if (step.equals(child.name))
						next = child;
				for (int i = 0; next == null && i < node.children.size(); i++)
					if (step.equalsIgnoreCase(node.children.get(i).name))
						next = node.children.get(i);
			}
			if (next == null)
				return null;
			node = next;
		}
		return node;
	}

	public boolean hasXPath(String path) {
		return find(path) != null;
	}

	public void setXPath(String path) {
		Node node = find(path);
		if (node == null)
			throw new IllegalArgumentException("No node at " + path + ".");
		current = node;
	}

	/** Where the current node is, as /json/a/[1]. */
	public String getXPath() {
		return current.xpath;
	}

	public int getNodeType() {
		return current.type;
	}

	public int getChildCount() {
		return current.children.size();
	}

	public String getChildName(int index) {
		return current.children.get(index).name;
	}

	public int getChildType(int index) {
		return current.children.get(index).type;
	}

	/** A scalar's value; null for null, an object or an array. */
	public String getValue() {
		return current.value;
	}

	/** A scalar's text; empty for null, an object or an array. */
	public String getText() {
		return current.value == null ? "" : current.value;
	}
}
