package com.thoughtworks.xstream.converters.reflection;

import java.util.Map;

/**
 * A key sorter that doesn't change the order of the fields as he find them.
 */
public class ImmutableFieldKeySorter implements FieldKeySorter {

    /**
     * No copy is made; the caller gets back the very map it passed in.
     */
    public Map sort(final Class type, final Map keyedByFieldKey) {
        return keyedByFieldKey;
    }

}
