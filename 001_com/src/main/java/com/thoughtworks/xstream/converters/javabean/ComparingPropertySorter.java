/*
 * Orders bean properties by copying the name map into a TreeMap built on the given comparator.
 */
package com.thoughtworks.xstream.converters.javabean;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class ComparingPropertySorter implements PropertySorter {

  private final Comparator comparator;

  public ComparingPropertySorter(Comparator propertyNameComparator) {
    this.comparator = propertyNameComparator;
  }

  public Map sort(Class type, Map nameMap) {
    // If the comparator is null, TreeMap uses the natural key order; keys it deems equal collapse
    // into one entry.
    Map sorted = new TreeMap(comparator);
    sorted.putAll(nameMap); // put into sorted map
    return sorted;
  }
}
