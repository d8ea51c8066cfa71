/*
 * Gives each item a decimal string ID that counts up by one from startsAt.
 */
package com.thoughtworks.xstream.core;

public class SequenceGenerator implements ReferenceByIdMarshaller.IDGenerator {

    private int counter;

    public SequenceGenerator(int startsAt) {
        counter = startsAt;
    }

    public String next(Object item) {
        // Uses a post-increment, so with startsAt 1 the first call returns "1" and the next
        // returns "2".
        return String.valueOf(counter++);
    }

}
