// Stand-in for the VSM map engine (a renderer): a marker's picture as a bitmap.
package com.skt.tmap.vsm.map.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

public class MarkerImage {
    public Bitmap mBitmap;

    private MarkerImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static MarkerImage fromBitmap(Bitmap bitmap) {
        return new MarkerImage(bitmap);
    }

    public static MarkerImage fromResource(Context context, int resId) {
        return new MarkerImage(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    /** Measures the view at its wanted size, lays it out and draws it into a bitmap of that size. */
    public static MarkerImage fromLayout(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new MarkerImage(bitmap);
    }
}
