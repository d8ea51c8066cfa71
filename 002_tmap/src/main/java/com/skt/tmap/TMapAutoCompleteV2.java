/*
 * Plain holder for one autocomplete suggestion, with coordinates kept as strings in public mutable
 * fields.
 */
package com.skt.tmap;

public class TMapAutoCompleteV2 {

    public String keyword;
    public String lon;
    public String lat;
    public String poiId;
    public String pKey;
    public String fullAddress;
    public String fullAddressJibun;
    public String cateName;
}
