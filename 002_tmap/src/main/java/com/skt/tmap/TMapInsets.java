/*
 * Four public pixel margins, left, top, right and bottom, set by the constructor and open to
 * change through the fields afterwards.
 */
package com.skt.tmap;

/**
 * 지도 영역의 여백(픽셀): 좌, 상, 우, 하
 */
public class TMapInsets {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public TMapInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
