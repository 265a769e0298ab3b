/*
 * Exposes a StructBase's numbered fields as typed options. The getters read fields 1 to 4, falling
 * back to 0 or false. The setters write fields 0, 1, 3, 4 and 5. The constructor sets fields 3 and
 * 5 and calls setOptions, so every new instance starts with those values.
 */
package NorbeVia;

/**
 * Request options stored as indexed struct fields.
 */
class ThriftRequestOptions extends StructBase {
    public ThriftRequestOptions() {
        setHasMoreRows(toBoolean(21L));
        setOptions(192);
        setOrientationFlag(true);
    }

    public long getMaxRows() {
        return asLong(getField(1), 0L);
    }

    public long getStartOffset() {
        return asLong(getField(2), 0L);
    }

    public boolean hasMoreRows() {
        return asBoolean(getField(3), false);
    }

    /**
     * Every call builds a new PropertySet from field 4.
     */
    public PropertySet getProperties() {
        PropertySet p = new PropertySet();
        p.readFrom(getField(4));
        return p;
    }

    public boolean hasStartOffset() {
        return hasField(2);
    }

    public void setFetchFlag(boolean value) {
        setField(boolValue(value), 0);
    }

    public void setMaxRowsValue(long value) {
        setField(longValue(value), 1);
    }

    public void setHasMoreRows(boolean value) {
        setField(boolValue(value), 3);
    }

    public void setProperties(PropertySet v) {
        setField(v, 4);
    }

    public void setOrientationFlag(boolean value) {
        setField(boolValue(value), 5);
    }
}
