package com.skt.tmap;

/**
 * <p>
 * 출/도착지 정보를 정의하기 위한 TMapVia 클래스
 * </p>
 *
 */
public class TMapVia {

    /**
     * Only navX and navY are set by the constructor. Every other String field stays null until its
     * setter runs, and rpFlag stays 0.
     */
    private String pkey;
    private String poiId;

    private String navSeq;
    private String poiName;
    private String navX;
    private String navY;

    private String centerX;
    private String centerY;
    private String address;
    private int rpFlag;

    /**
     * Instantiates a new t map via.
     *
     * @param navX the nav x
     * @param navY the nav y
     */
    public TMapVia(String navX, String navY) {
        // The constructor does not pass through checkNull, so null navX or navY is kept, unlike
        // with setNavX and setNavY.
        this.navX = navX;
        this.navY = navY;
    }

    /**
     * Every String setter maps null to "". A value stored through a setter is never null, but a
     * getter can still return null for a field that was never set.
     */
    private String checkNull(String in) {
        return in == null ? "" : in;
    }

    /**
     * Gets the pkey.
     *
     * @return the pkey
     */
    public String getPkey() {
        return pkey;
    }

    /**
     * Sets the pkey.
     *
     * @param pkey the pkey
     */
    public void setPkey(String pkey) {
        this.pkey = checkNull(pkey);
    }

    /**
     * Gets the poi id.
     *
     * @return the poi id
     */
    public String getPoiId() {
        return poiId;
    }

    /**
     * Sets the poi id.
     *
     * @param poiId the poi id
     */
    public void setPoiId(String poiId) {
        this.poiId = checkNull(poiId);
    }

    /**
     * Gets the nav seq.
     *
     * @return the nav seq
     */
    public String getNavSeq() {
        return navSeq;
    }

    /**
     * Sets the nav seq.
     *
     * @param navSeq the nav seq
     */
    public void setNavSeq(String navSeq) {
        this.navSeq = checkNull(navSeq);
    }

    /**
     * Gets the poi name.
     *
     * @return the poi name
     */
    public String getPoiName() {
        return poiName;
    }

    /**
     * Sets the poi name.
     *
     * @param poiName the poi name
     */
    public void setPoiName(String poiName) {
        this.poiName = checkNull(poiName);
    }

    /**
     * Gets the nav x.
     *
     * @return the nav x
     */
    public String getNavX() {
        return navX;
    }

    /**
     * Sets the nav x.
     *
     * @param navX the nav x
     */
    public void setNavX(String navX) {
        this.navX = checkNull(navX);
    }

    /**
     * Gets the nav y.
     *
     * @return the nav y
     */
    public String getNavY() {
        return navY;
    }

    /**
     * Sets the nav y.
     *
     * @param navY the nav y
     */
    public void setNavY(String navY) {
        this.navY = checkNull(navY);
    }

    /**
     * Gets the center x.
     *
     * @return the center x
     */
    public String getCenterX() {
        return centerX;
    }

    /**
     * Sets the center x.
     *
     * @param centerX the center x
     */
    public void setCenterX(String centerX) {
        this.centerX = checkNull(centerX);
    }

    /**
     * Gets the center y.
     *
     * @return the center y
     */
    public String getCenterY() {
        return centerY;
    }

    /**
     * Sets the center y.
     *
     * @param centerY the center y
     */
    public void setCenterY(String centerY) {
        this.centerY = checkNull(centerY);
    }

    /**
     * Gets the address.
     *
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * Sets the address.
     *
     * @param address the address
     */
    public void setAddress(String address) {
        this.address = checkNull(address);
    }

    /**
     * Gets the rp flag.
     *
     * @return the rp flag
     */
    public int getRpFlag() {
        return rpFlag;
    }

    /**
     * Sets the rp flag.
     *
     * @param rpFlag the rp flag
     */
    public void setRpFlag(int rpFlag) {
        // rpFlag is stored without any check on its range.
        this.rpFlag = rpFlag;
    }

}
