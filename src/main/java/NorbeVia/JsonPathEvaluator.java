/*
 * Evaluates path expressions against a JSON tree held in a JsonParser and returns the matched part
 * rebuilt as JSON text. evaluate turns the path into a JsonPath: a $-path without * reaches the
 * parser unchanged, and any other path is translated to slash form, lowercased, cached per thread
 * and split into segments. evaluateSegments extends a dotted path segment by segment until it
 * meets *, where it recurses once per child and joins the results with commas. evaluatePath
 * serializes the node at a path, recursing through objects and arrays; every read depends on the
 * node the latest setXPath call selected.
 */
package NorbeVia;

import java.util.HashMap;
import java.util.Vector;

public class JsonPathEvaluator {
    /**
     * Evaluation moves this parser's current node with setXPath, so calls on one instance must not
     * interleave.
     */
    private JsonParser document;

    /**
     * The string passed in is parsed as the JSON content itself, with tree building turned on; the
     * config strings are passed to the parser exactly as written.
     */
    public static JsonPathEvaluator forPath(String jsonPath) {
        JsonParser document = new JsonParser(null);
        document.setBuildTree(true);
        document.config("CacheContent=False");
        document.config("FireEventsOnBrackets=True");
        document.config("StringProcessingOptions=1");
        document.parse(jsonPath);
        return new JsonPathEvaluator(document);
    }

    /**
     * Uses an existing parser as it is, without the settings that forPath applies.
     */
    public static JsonPathEvaluator wrap(JsonParser document) {
        return new JsonPathEvaluator(document);
    }

    private JsonPathEvaluator(JsonParser document) {
        this.document = document;
    }

    /**
     * The path is parsed on every call, with translated forms taken from the per-thread cache.
     * Result is JSON text, or null for a missing or JSON-null node.
     */
    public String evaluate(String path) {
        JsonPath pathObject = JsonPath.parse(path);
        return evaluateSegments(document, pathObject);
    }

    /**
     * Segments before the first * only lengthen evalPath. The depth stored in the JsonPath tells a
     * recursive call which segment to resume at.
     */
    private static String evaluateSegments(JsonParser document, JsonPath pathObject) {
        String value = null;
        JsonPath evalPath = pathObject;
        if (pathObject.getSegmentCount() > 0) {

            int depth = pathObject.getDepth();

            for (int i = depth; i < evalPath.getSegmentCount(); i++) {
                String path = evalPath.getSegment(i);
                // A wildcard ends the loop for this call. Each child gets its own recursion, which
                // resumes one segment later because indexed and child raise the depth by one.
                if (path.equals("*")) {
                    document.setXPath(evalPath.getPath());
                    int count = document.getChildCount();
                    int type = document.getNodeType();
                    if (type == 1) {
                        StringBuilder sb = new StringBuilder();
                        for (int j = 0; j < count; j++) {
                            JsonPath newPath = JsonPath.indexed(evalPath, j);
                            value = evaluateSegments(document, newPath);
                            // Null results become the text null, and results are joined with
                            // commas without brackets. For example, an array holding 1 and 2 gives
                            // the text 1,2.
                            value = (value == null ? "null" : value);
                            if (sb.length() > 0) {
                                sb.append(",").append(value);
                            } else
                                sb.append(value);
                        }
                        return sb.toString();
                    } else if (type == 0) {
                        // Child names are gathered before recursing because each recursive call
                        // moves the parser to another node, after which getChildName would read
                        // the wrong node.
                        Vector<String> keys = new Vector<String>();
                        for (int j = 0; j < count; j++) {
                            keys.add(document.getChildName(j));
                        }

                        StringBuilder sb = new StringBuilder();
                        for (String key : keys) {
                            JsonPath newPath = JsonPath.child(evalPath, key);
                            value = evaluateSegments(document, newPath);
                            value = (value == null ? "null" : value);
                            if (sb.length() > 0) {
                                sb.append(",").append(value);
                            } else
                                sb.append(value);
                        }
                        return sb.toString();
                    } else {
                        // A scalar node under a wildcard gives null for the whole result.
                        return null;
                    }
                } else {
                    // Nothing is read from the parser here; reading waits until the loop ends or
                    // meets a wildcard.
                    evalPath = JsonPath.child(evalPath, path);
                }
            }
        }
        // Reached when no wildcard was met. It is also reached directly with the raw path when
        // parse kept the path unsplit, with a segment count of zero.
        return evaluatePath(document, evalPath.getPath());
    }

    /**
     * Objects and arrays are rebuilt from their children, strings are escaped, and other scalars
     * come back as the parser's raw text.
     */
    private static String evaluatePath(JsonParser document, String path) {
        int count;
        String value;
        if (!document.hasXPath(path)) return null;
        document.setXPath(path);
        int type = document.getNodeType();

        switch (type) {
            case 0: // object
                // Names and types are captured first because the recursive calls below move the
                // parser away from this object.
                KeyType[] keys = new KeyType[document.getChildCount()];
                count = document.getChildCount();
                for (int i = 0; i < count; i++) {
                    keys[i] = new KeyType(document.getChildName(i),document.getChildType(i));
                }

                StringBuilder sb = new StringBuilder();
                sb.append("{");

                int keyCount = keys.length;
                for (int i = 0; i < keyCount; i++) {
                    if (i > 0) {
                        sb.append(",");
                    }

                    KeyType kt = keys[i];
                    String newPath = path + "['" + kt.getKey() + "']";

                    String key = StringUtil.escape(kt.getKey(),true);
                    // A JSON-null child is written as null without a lookup. A child the recursion
                    // returns as null also prints as null, because StringBuilder.append of a null
                    // String appends the text null.
                    if (kt.getType() == 5) {
                        value = "null";
                    } else {
                        value = evaluatePath(document, newPath);
                    }
                    sb.append("\"").append(key).append("\"").append(":");
                    // Only string children get quotes, around text already escaped in the string
                    // case. For example, {"a":"x","b":[1,null]} is rebuilt as the same text.
                    if (kt.getType() == 2) {
                        sb.append("\"").append(value).append("\"");
                    } else {
                        sb.append(value);
                    }
                }
                sb.append("}");
                return sb.toString();
            case 1: // array
                sb = new StringBuilder();
                sb.append("[");

                count = document.getChildCount();
                // Types are read before the loop for the same reason the object keys are.
                int[] types = new int[count];
                for (int i = 0; i < count; i++) {
                    types[i] = document.getChildType(i);
                }
                for (int i = 0; i < count; i++) {
                    if (i > 0) {
                        sb.append(",");
                    }

                    String newPath = path + "[" + i + "]";
                    value = evaluatePath(document, newPath);
                    value = (value == null) ? "null" : value;
                    sb.append(types[i] == 2 ? "\"" + value + "\"" : value);
                }
                sb.append("]");
                return sb.toString();
            case 5: // null
                return null;
            case 2: // string
                return StringUtil.escape(document.getValue(),true);
            default:
                return document.getValue();
        }
    }

    /**
     * A JsonPath is one of two forms. The first is a raw path kept whole, with null segments and
     * depth -1. The second is the base "$" plus translated segments and the index of the next
     * segment to process. Children share the parent's segments array.
     */
    public static class JsonPath {
        /**
         * Each thread has its own map, so no locking is needed. The map holds every distinct input
         * path seen on that thread, mapped to its lowercased translation.
         */
        private static final ThreadLocal<HashMap<String, String>> pathCache = new ThreadLocal<HashMap<String, String>>();
        private final String path;
        private final String[] segments;
        private final int depth;

        public static JsonPath parse(String path) {
            // Paths that start with $ and contain no * skip translation. Every other path,
            // including one without $ and without *, is translated and split on /.
            if (!path.contains("*") && path.startsWith("$")) {
                return new JsonPath(path, null, -1);
            } else {
                HashMap<String, String> map = pathCache.get();
                if (map == null) {
                    map = new HashMap<String, String>();
                    pathCache.set(map);
                }
                String pathStr = map.get(path);
                if (pathStr == null) {
                    // Key names are lowercased too, so a mixed-case key reaches the parser in
                    // lower case.
                    pathStr = toXPath(path).toLowerCase();
                    map.put(path, pathStr);
                }
                String[] segments = StringUtil.split(pathStr, true, "/");
                return new JsonPath("$", segments, 0);
            }
        }

        public static JsonPath child(JsonPath parent, String segment) {
            // Joins the parent path, a dot and the segment, and raises the depth so the walk
            // resumes after this segment.
            String newPath = StringUtil.format("{0}.{1}", new String[]{parent.path, segment});
            return new JsonPath(newPath, parent.segments, parent.depth + 1);
        }

        public static JsonPath indexed(JsonPath parent, int i) {
            // The index form puts a dot before the bracket; for example, $.a with 2 gives $.a.[2].
            String newPath = StringUtil.format("{0}.[{1}]", new String[]{parent.path, "" + i});
            return new JsonPath(newPath, parent.segments, parent.depth + 1);
        }

        private JsonPath(String path, String[] segments, int depth) {
            this.path = path;
            this.segments = segments;
            this.depth = depth;
        }

        public String getPath() {
            return this.path;
        }

        public int getSegmentCount() {
            return (segments == null) ? 0 : segments.length;
        }

        public int getDepth() {
            return this.depth;
        }

        public String getSegment(int i) {
            return this.segments[i];
        }

        /**
         * Rewrites dotted and bracket notation into slash form. For example, $['a'] becomes /a,
         * and $.store.books[0].title becomes /store/books[0]/title when 0 counts as an integer
         * index.
         */
        private static String toXPath(String path) {
            // e.g.$.store.books[0].title.key.[0]
            if (path.startsWith("$")) {
                // Only the $ is dropped. The leading dot that remains is ignored by the loop
                // because the builder already ends in /.
                path = path.substring(1);
            } else if (path.startsWith("x.")) {
                // Only the x is dropped, so the dot that remains is likewise ignored.
                path = path.substring(1);
            } else if (path.startsWith("/json")) {
                // The prefix /json is five characters long; a slash right after it is removed
                // next.
                path = path.substring(5);
            }

            if (path.startsWith("/")) {
                path = path.substring(1);
            }

            StringBuilder dstXJPath = new StringBuilder();
            dstXJPath.append("/");
            boolean inBracket = false;
            StringBuilder bracketData = new StringBuilder();
            // prevCh is updated after every character, including quotes the loop skips, so at ] it
            // shows whether the bracket text was quoted.
            char prevCh = '/';

            for (int i = 0; i < path.length(); i++) {
                if (path.charAt(i) == '.') {
                    if (inBracket) {
                        bracketData.append(".");
                    } else {
                        // Keeps a dot that follows a separator from producing a doubled slash.
                        if (dstXJPath.charAt(dstXJPath.length() - 1) != '/') {
                            dstXJPath.append("/");
                        }
                    }
                } else if (path.charAt(i) == '[') {
                    inBracket = true;
                    // A second [ before ] discards the bracket text gathered so far.
                    bracketData.setLength(0);
                } else if (inBracket && path.charAt(i) == '\'') {
                    //do nothing
                } else if (path.charAt(i) == ']') {
                    inBracket = false;
                    String data = bracketData.toString();
                    if (prevCh == '\'') {//key, a segment of its own
                        dstXJPath.append(dstXJPath.charAt(dstXJPath.length() - 1) == '/' ? "" : "/").append(data);
                    } else if (data.equals("*")) {//wildcards: each element, as .*
                        dstXJPath.append("/*");
                    } else if (StringUtil.isInteger(data)//index
                            || data.startsWith("last()")   //last() function call
                            || data.startsWith("@")           //@node
                            ) {
                        // Index, last() and @ forms stay in brackets on the current step; any
                        // other bracket text becomes a step of its own.
                        dstXJPath.append("[").append(bracketData).append("]");
                    } else {
                        dstXJPath.append(dstXJPath.charAt(dstXJPath.length() - 1) == '/' ? "" : "/").append(data);
                    }
                } else {
                    if (inBracket) {
                        bracketData.append(path.charAt(i));
                    } else {
                        dstXJPath.append(path.charAt(i));
                    }
                }
                prevCh = path.charAt(i);
            }

            if (dstXJPath.toString().equals("/")) {
                dstXJPath.setLength(0);
                dstXJPath.append("/*");
            }
            return dstXJPath.toString();
        }
    }

    /**
     * Pairs a child name with the node type read from the parser, so both survive the recursive
     * calls that move the parser.
     */
    public static class KeyType {
        private String key;
        private int type;

        public KeyType(String key, int type) {
            this.key = key;
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public int getType() {
            return type;
        }
    }
}
