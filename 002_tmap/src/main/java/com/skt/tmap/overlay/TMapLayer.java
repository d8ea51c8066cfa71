/*
 * Keeps the app-side records of map objects (markers, circles, polygons, polylines, POIs, animated
 * markers, ground overlays, traffic lines and one route path) in lists and mirrors each one into
 * the VSMMarkerManager under the same id string, so every add, remove and lookup is keyed by that
 * id. The manager draws the objects; the lists drive ordering, lookup and tap hit testing. Marker
 * tap rectangles come from setRect, which turns each marker's map position into a screen box using
 * the view's projection at that moment. A single inflated callout view is attached to the map view
 * for the tapped marker and placed by setCallOutPosition. Animated markers cycle their icons
 * through a Handler that reposts a message to itself.
 */
package com.skt.tmap.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.skt.tmap.MapUtils;
import com.skt.tmap.R;
import com.skt.tmap.TMapPoint;
import com.skt.tmap.TMapView;
import com.skt.tmap.poi.TMapPOIItem;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerGround;
import com.skt.tmap.vsm.map.marker.VSMMarkerManager;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerPolyline;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class TMapLayer {
    private static final String TAG = "TMapLayer";
    /**
     * The only message code AnimationHandler acts on; messages with any other what value are
     * ignored.
     */
    private static final int MSG_MARKER2_ANIMATION = 200;
    /**
     * The three path icon ids share the id space of markerItemList and the manager with user
     * markers. Pass icons get an "_<index>" suffix on top of ID_PATH_ICON_PASS.
     */
    private static final String ID_PATH_ICON_START = "start";
    private static final String ID_PATH_ICON_END = "end";
    private static final String ID_PATH_ICON_PASS = "pass";
    private static final String ID_CALLOUT = "callout";
    private final Context context;
    private final TMapView tMapView;
    private final MapUtils mapUtils;
    private final VSMMarkerManager markerManager;
    /**
     * List order decides tap priority: onClickMarker and showCallOut scan from the end, so later
     * entries win. bringMarkerToFront appends and sendMarkerToBack inserts at index 0 to change
     * it.
     */
    private final ArrayList<TMapMarkerItem> markerItemList;
    private final ArrayList<TMapCircle> circleItemList;
    private final ArrayList<TMapPolygon> polygonItemList;
    private final ArrayList<TMapPolyLine> polyLineItemList;
    private final ArrayList<TMapPOIItem> poiItemList;
    private final ArrayList<TMapMarkerItem> clusteringItemList;
    private final ArrayList<TMapMarkerItem2> markerItem2List;
    private final ArrayList<TMapOverlay> overlayList;
    private final ArrayList<TMapTrafficLine> trafficLineList;
    /**
     * At most one route at a time. It is kept apart from polyLineItemList, so onClickPolyline
     * never hits it, while getPolyLineFromVsmId checks it first.
     */
    private TMapPolyLine pathLine;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this layer, and each animation step runs on that thread.
     */
    private final AnimationHandler marker2AnimationHandler;
    /**
     * Set by showCallOut. It is read later by setCallOutPosition and, at click time, by the
     * callout's right-button listener.
     */
    private TMapMarkerItem selectedMarker;
    private View callOutView;
    private ImageView callOutLeftImageView;
    private ImageView callOutRightImageView;
    private TextView callOutTitleTextView;
    private TextView callOutSubTextView;
    private final DisplayMetrics metrics;
    private Bitmap clusterIcon;
    /**
     * These three flags gate rotateMarker, rotatePOI and rotatePath; setting one to false also
     * resets the matching icons to 0 degrees.
     */
    private boolean isMarkerRotate;
    private boolean isPOIRotate;
    private boolean isPathRotate;

    /**
     * Holds the layer through a WeakReference so delayed animation messages do not keep it
     * reachable. Once the layer is collected, a pending message finds null and the animation chain
     * ends there.
     */
    public static class AnimationHandler extends Handler {
        public final WeakReference<TMapLayer> layerRef;

        public AnimationHandler(TMapLayer layer) {
            this.layerRef = new WeakReference<>(layer);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            TMapLayer layer = this.layerRef.get();
            if (layer != null) {
                if (msg.what == MSG_MARKER2_ANIMATION) {
                    layer.animationMarkerItem2(msg);
                }
            }
        }
    }

    /**
     * tMapView hosts the callout and gives the window service. The display metrics captured here
     * give the density used by onClickPOI.
     */
    public TMapLayer(Context context, TMapView tMapView, VSMMarkerManager markerManager) {
        this.context = context;
        this.markerManager = markerManager;
        this.markerItemList = new ArrayList();
        this.circleItemList = new ArrayList();
        this.polygonItemList = new ArrayList();
        this.polyLineItemList = new ArrayList();
        this.poiItemList = new ArrayList();
        this.clusteringItemList = new ArrayList();
        this.markerItem2List = new ArrayList();
        this.overlayList = new ArrayList();
        this.trafficLineList = new ArrayList();
        this.tMapView = tMapView;
        this.pathLine = null;
        this.mapUtils = MapUtils.getInstance(context);
        this.clusterIcon = null;
        this.isMarkerRotate = false;
        this.isPOIRotate = false;
        this.isPathRotate = false;
        this.marker2AnimationHandler = new AnimationHandler(this);
        this.selectedMarker = null;
        // The metrics come from the default display of the window service reached through the map
        // view's context.
        this.metrics = new DisplayMetrics();
        ((WindowManager) this.tMapView.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(this.metrics);
        // Must run last: initCalloutLayout uses context, tMapView and markerManager, which are all
        // assigned above.
        initCalloutLayout();
    }

    private void initCalloutLayout() {
        // The layout is inflated against tMapView for its layout params but not attached;
        // showCallOut adds and removes it on demand.
        this.callOutView = LayoutInflater.from(this.context).inflate(R.layout.layout_callout, this.tMapView, false);
        this.callOutLeftImageView = (ImageView) this.callOutView.findViewById(R.id.calloutLeftImage);
        this.callOutTitleTextView = (TextView) this.callOutView.findViewById(R.id.calloutTitleText);
        this.callOutSubTextView = (TextView) this.callOutView.findViewById(R.id.calloutSubText);
        this.callOutRightImageView = (ImageView) this.callOutView.findViewById(R.id.calloutRightImage);
        // The callout marker is added and removed right away; only the layout image is needed
        this.markerManager.addMarker(new VSMMarkerPoint.Builder(ID_CALLOUT).icon(MarkerImage.fromLayout(this.callOutView)).create());
        this.markerManager.removeMarker(ID_CALLOUT);
    }

    /**
     * Picks the bitmap by id: any id other than start or end gets the pass drawable. The returned
     * item is not yet in any list or in the manager.
     */
    private TMapMarkerItem getPathIcon(String id, TMapPoint point) {
        Bitmap bitmap;
        if (id.equals(ID_PATH_ICON_START)) {
            bitmap = this.mapUtils.getBitmapFromAsset(R.drawable.start);
        } else if (id.equals(ID_PATH_ICON_END)) {
            bitmap = this.mapUtils.getBitmapFromAsset(R.drawable.end);
        } else {
            bitmap = this.mapUtils.getBitmapFromAsset(R.drawable.pass);
        }
        TMapMarkerItem item = new TMapMarkerItem();
        item.setId(id);
        item.setIcon(bitmap);
        item.setTMapPoint(point);
        return item;
    }

    /**
     * One animation step. The loop goes on only while the item read from the message reports
     * isAnimation and its manager marker still exists. Each step shows the current icon, advances
     * the frame count and reposts the item after getAnimationDuration milliseconds.
     */
    private void animationMarkerItem2(Message msg) {
        TMapMarkerItem2 item2 = msg.getData().getParcelable("marker2");
        if (item2 != null && item2.isAnimation()) {
            VSMMarkerPoint marker = (VSMMarkerPoint) this.markerManager.getMarker(item2.getId());
            if (marker != null) {
                marker.setIcon(MarkerImage.fromBitmap(item2.getCurrentIcon()));
                item2.increaseAnimationCount();
                Message msg2 = new Message();
                msg2.what = MSG_MARKER2_ANIMATION;
                Bundle msgBundle = new Bundle();
                msgBundle.putParcelable("marker2", item2);
                msg2.setData(msgBundle);
                this.marker2AnimationHandler.sendMessageDelayed(msg2, item2.getAnimationDuration());
            }
        }
    }

    /**
     * Every overlay type added here uses render order 5. The getMarker call right after addMarker
     * relies on createMarker registering the marker under markerItem.getId(). setRect then
     * rebuilds the tap rectangles of the whole list.
     */
    public void addMarker(TMapMarkerItem markerItem) {
        this.markerItemList.add(markerItem);
        this.markerManager.addMarker(markerItem.createMarker());
        this.markerManager.getMarker(markerItem.getId()).setRenderOrder(5);
        setRect();
    }

    /**
     * Removes only the first list entry with a matching id. The manager marker is removed only if
     * it exists, and the rectangles are rebuilt afterwards.
     */
    public void removeMarker(String id) {
        Iterator<TMapMarkerItem> iterator = this.markerItemList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            TMapMarkerItem markerItem = iterator.next();
            if (markerItem.getId().equals(id)) {
                // The break right after list.remove stops the iterator from advancing over a
                // changed list, which would throw ConcurrentModificationException. The other
                // single-item removals here follow the same pattern.
                this.markerItemList.remove(markerItem);
                break;
            }
        }
        if (this.markerManager.getMarker(id) != null) {
            this.markerManager.removeMarker(id);
        }
        setRect();
    }

    /**
     * Pushes the given item's state onto the marker already in the manager rather than recreating
     * it. The id must already be in markerItemList; otherwise an error is logged and removeMarker
     * clears any stray manager marker with that id. The listed object itself is not replaced by
     * markerItem.
     */
    public void updateMarker(TMapMarkerItem markerItem) {
        TMapMarkerItem marker = getMarkerItemFromId(markerItem.getId());
        VSMMarkerPoint markerPoint = (VSMMarkerPoint) this.markerManager.getMarker(markerItem.getId());
        if (marker == null) {
            Log.e(TAG, String.format("존재하지 않는 마커입니다. (markerId: %s)", markerItem.getId()));
            removeMarker(markerItem.getId());
        } else if (markerPoint != null) {
            markerPoint.setVisible(markerItem.getVisible());
            markerPoint.setPosition(new VSMMapPoint(markerItem.getTMapPoint().getLongitude(), markerItem.getTMapPoint().getLatitude()));
            markerPoint.setRotation(markerItem.getTMapPoint().getRotation());
            markerPoint.setAnimationEnabled(markerItem.isAnimation());
            markerPoint.setShowPriority(markerItem.getPriority());
            markerPoint.setIconAnchor(markerItem.getPositionX(), markerItem.getPositionY());
            if (markerItem.getIcon() != null) {
                Bitmap bmpIcon = markerItem.getIcon();
                // Alpha is applied only when the MapUtils singleton has been created.
                if (MapUtils.getInstance() != null) {
                    bmpIcon = MapUtils.getInstance().setBitmapAlpha(bmpIcon, markerItem.getAlpha());
                }
                // Scales the icon from its bitmap density to 160 dpi units. For example, a 100x60
                // bitmap at density 320 gives resize 0.5, so the icon size becomes 50x30.
                float resize = 160.0f / bmpIcon.getDensity();
                markerPoint.setIconSize(bmpIcon.getWidth() * resize, bmpIcon.getHeight() * resize);
                markerPoint.setIcon(MarkerImage.fromBitmap(bmpIcon));
            }
            setRect();
        }
    }

    /**
     * Clears every listed marker from the manager, path icons included, since setTMapPath adds
     * them through addMarker.
     */
    public void removeAllMarkerItem() {
        Iterator<TMapMarkerItem> it = this.markerItemList.iterator();
        while (it.hasNext()) {
            this.markerManager.removeMarker(it.next().getId());
        }
        this.markerItemList.clear();
    }

    /**
     * No setRect here: circles are hit-tested geographically in onClickCircle, not by screen
     * rectangles.
     */
    public void addCircle(TMapCircle circle) {
        this.circleItemList.add(circle);
        this.markerManager.addMarker(circle.createVSMCircle());
        this.markerManager.getMarker(circle.getId()).setRenderOrder(5);
    }

    /**
     * Drops the first list entry with the id, then removes the manager marker without checking
     * that it exists.
     */
    public void removeCircle(String id) {
        Iterator<TMapCircle> iterator = this.circleItemList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            TMapCircle circle = iterator.next();
            if (circle.getId().equals(id)) {
                this.circleItemList.remove(circle);
                break;
            }
        }
        this.markerManager.removeMarker(id);
    }

    public void removeAllCircle() {
        Iterator<TMapCircle> it = this.circleItemList.iterator();
        while (it.hasNext()) {
            this.markerManager.removeMarker(it.next().getId());
        }
        this.circleItemList.clear();
    }

    /**
     * Same flow as addCircle: list entry, manager marker, render order 5.
     */
    public void addPolygon(TMapPolygon polygon) {
        this.polygonItemList.add(polygon);
        this.markerManager.addMarker(polygon.createVSMPolygon());
        this.markerManager.getMarker(polygon.getId()).setRenderOrder(5);
    }

    /**
     * The manager marker is removed before the list entry; the two steps do not depend on each
     * other.
     */
    public void removePolygon(String id) {
        this.markerManager.removeMarker(id);
        Iterator<TMapPolygon> iterator = this.polygonItemList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            TMapPolygon polygon = iterator.next();
            if (polygon.getId().equals(id)) {
                this.polygonItemList.remove(polygon);
                break;
            }
        }
    }

    public void removeAllPolygon() {
        Iterator<TMapPolygon> it = this.polygonItemList.iterator();
        while (it.hasNext()) {
            this.markerManager.removeMarker(it.next().getId());
        }
        this.polygonItemList.clear();
    }

    /**
     * Linear search returning the first match, or null. Path icons added by setTMapPath can be
     * found here too.
     */
    public TMapMarkerItem getMarkerItemFromId(String id) {
        Iterator<TMapMarkerItem> it = this.markerItemList.iterator();
        while (it.hasNext()) {
            TMapMarkerItem markerItem = it.next();
            if (markerItem.getId().equals(id)) {
                return markerItem;
            }
        }
        return null;
    }

    /**
     * Each polyline becomes two manager markers, an outer and an inner line. The removal methods
     * look them up as id + "_out" and id + "_in", so the create methods must keep that naming.
     * Render order is set only when the manager returns the marker.
     */
    public void addPolyLine(TMapPolyLine polyLine) {
        this.polyLineItemList.add(polyLine);
        VSMMarkerPolyline lineOut = polyLine.createOutVSMPolyLine();
        this.markerManager.addMarker(lineOut);
        if (this.markerManager.getMarker(lineOut.getId()) != null) {
            this.markerManager.getMarker(lineOut.getId()).setRenderOrder(5);
        }
        VSMMarkerPolyline lineIn = polyLine.createInVSMPolyLine();
        this.markerManager.addMarker(lineIn);
        if (this.markerManager.getMarker(lineIn.getId()) != null) {
            this.markerManager.getMarker(lineIn.getId()).setRenderOrder(5);
        }
    }

    /**
     * Removes both line halves by their derived ids, then the first list entry with the plain id.
     */
    public void removePolyLine(String id) {
        String polyLineIdIn = id + "_in";
        String polyLineIdOut = id + "_out";
        this.markerManager.removeMarker(polyLineIdIn);
        this.markerManager.removeMarker(polyLineIdOut);
        Iterator<TMapPolyLine> iterator = this.polyLineItemList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            TMapPolyLine polyLine = iterator.next();
            if (polyLine.getId().equals(id)) {
                this.polyLineItemList.remove(polyLine);
                break;
            }
        }
    }

    public void removeAllPolyLine() {
        Iterator<TMapPolyLine> it = this.polyLineItemList.iterator();
        while (it.hasNext()) {
            TMapPolyLine polyLine = it.next();
            this.markerManager.removeMarker(polyLine.getId() + "_in");
            this.markerManager.removeMarker(polyLine.getId() + "_out");
        }
        this.polyLineItemList.clear();
    }

    /**
     * Searches polyLineItemList only. Unlike getPolyLineFromVsmId, it does not take suffixed ids
     * and does not match the route path.
     */
    public TMapPolyLine getPolyLineFromId(String id) {
        Iterator<TMapPolyLine> it = this.polyLineItemList.iterator();
        while (it.hasNext()) {
            TMapPolyLine polyLine = it.next();
            if (polyLine.getId().equals(id)) {
                return polyLine;
            }
        }
        return null;
    }

    /**
     * Maps a polyline marker id back to its TMapPolyLine. "_in" strips 3 characters and "_out"
     * strips 4. For example, "route_out" (length 9) gives index 6, and substring(0, 5) yields
     * "route". Any other id is looked up unchanged. The route path's line is found too.
     */
    public TMapPolyLine getPolyLineFromVsmId(String id) {
        // Computed once before the suffix check: the "_in" branch uses it directly, and the "_out"
        // branch uses one less for its extra character.
        int index = id.length() - 3;
        if (id.endsWith("_in")) {
            id = id.substring(0, index);
        } else if (id.endsWith("_out")) {
            id = id.substring(0, index - 1);
        }
        // The route path is checked before the regular polylines.
        if (this.pathLine != null && this.pathLine.getId().equals(id)) {
            return this.pathLine;
        }

        Iterator<TMapPolyLine> it = this.polyLineItemList.iterator();
        while (it.hasNext()) {
            TMapPolyLine polyLine = it.next();
            if (polyLine.getId().equals(id)) {
                return polyLine;
            }
        }
        return null;
    }

    public TMapPolygon getPolygonFromId(String id) {
        Iterator<TMapPolygon> it = this.polygonItemList.iterator();
        while (it.hasNext()) {
            TMapPolygon polygon = it.next();
            if (polygon.getId().equals(id)) {
                return polygon;
            }
        }
        return null;
    }

    public TMapCircle getCircleFromId(String id) {
        Iterator<TMapCircle> it = this.circleItemList.iterator();
        while (it.hasNext()) {
            TMapCircle circle = it.next();
            if (circle.getId().equals(id)) {
                return circle;
            }
        }
        return null;
    }

    /**
     * Draws the route like addPolyLine but stores it only in pathLine. It then adds start, end and
     * pass icons through addMarker, so they join markerItemList and become tap and callout
     * targets. The line point list must hold at least one point, or get(0) throws.
     */
    public void setTMapPath(TMapPolyLine polyLine) {
        this.pathLine = polyLine;
        VSMMarkerPolyline lineOut = polyLine.createOutVSMPolyLine();
        this.markerManager.addMarker(lineOut);
        if (this.markerManager.getMarker(lineOut.getId()) != null) {
            this.markerManager.getMarker(lineOut.getId()).setRenderOrder(5);
        }
        VSMMarkerPolyline lineIn = polyLine.createInVSMPolyLine();
        this.markerManager.addMarker(lineIn);
        if (this.markerManager.getMarker(lineIn.getId()) != null) {
            this.markerManager.getMarker(lineIn.getId()).setRenderOrder(5);
        }
        // Start goes on the first line point and end on the last; with a single point both icons
        // sit at the same spot.
        addMarker(getPathIcon(ID_PATH_ICON_START, this.pathLine.getLinePointList().get(0)));
        addMarker(getPathIcon(ID_PATH_ICON_END, this.pathLine.getLinePointList().get(this.pathLine.getLinePointList().size() - 1)));
        int i = 0;
        Iterator<TMapPoint> it = this.pathLine.getPassPointList().iterator();
        while (it.hasNext()) {
            TMapMarkerItem passItem = getPathIcon(ID_PATH_ICON_PASS, it.next());
            // Overrides the plain "pass" id set by getPathIcon. Two pass points give "pass_0" and
            // "pass_1", which is the scheme removeTMapPath, setTMapPathIcon and the rotate methods
            // rebuild from the pass point count.
            passItem.setId(ID_PATH_ICON_PASS + "_" + i);
            addMarker(passItem);
            i++;
        }
    }

    /**
     * Removes both line halves and every path icon by the same ids setTMapPath created them with;
     * the icons leave markerItemList too. Nothing happens when no path is set.
     */
    public void removeTMapPath() {
        if (this.pathLine != null) {
            this.markerManager.removeMarker(this.pathLine.getId() + "_in");
            this.markerManager.removeMarker(this.pathLine.getId() + "_out");
            removeMarker(ID_PATH_ICON_START);
            removeMarker(ID_PATH_ICON_END);
            for (int i = 0; i < this.pathLine.getPassPointList().size(); i++) {
                removeMarker(ID_PATH_ICON_PASS + "_" + i);
            }
            this.pathLine = null;
        }
    }

    /**
     * Each POI is drawn as a marker with the poi drawable under the POI's own id. These marker
     * items are not kept in markerItemList, so onClickMarker and setRect ignore them; onClickPOI
     * hit-tests POIs instead. setTMapPoint takes latitude first.
     */
    public void addTMapPOIItem(ArrayList<TMapPOIItem> poiItems) {
        this.poiItemList.addAll(poiItems);
        Iterator<TMapPOIItem> it = poiItems.iterator();
        while (it.hasNext()) {
            TMapPOIItem poiItem = it.next();
            TMapMarkerItem markerItem = new TMapMarkerItem();
            markerItem.setId(poiItem.id);
            markerItem.setIcon(this.mapUtils.getBitmapFromAsset(R.drawable.poi));
            markerItem.setTMapPoint(poiItem.getPOIPoint().getLatitude(), poiItem.getPOIPoint().getLongitude());
            this.markerManager.addMarker(markerItem.createMarker());
            this.markerManager.getMarker(markerItem.getId()).setRenderOrder(5);
        }
    }

    /**
     * Removes the manager marker, then the first POI in the list whose id field matches.
     */
    public void removeTMapPOIItem(String id) {
        this.markerManager.removeMarker(id);
        Iterator<TMapPOIItem> iterator = this.poiItemList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            TMapPOIItem poiItem = iterator.next();
            if (poiItem.id.equals(id)) {
                this.poiItemList.remove(poiItem);
                break;
            }
        }
    }

    /**
     * Uses each POI's id field, the same id addTMapPOIItem gave its marker.
     */
    public void removeAllPOIItem() {
        Iterator<TMapPOIItem> it = this.poiItemList.iterator();
        while (it.hasNext()) {
            this.markerManager.removeMarker(it.next().id);
        }
        this.poiItemList.clear();
    }

    /**
     * Swaps only the start and end icons. It needs a path to have been set, since the cast and
     * setIcon run on whatever getMarker returns.
     */
    public void setTMapPathIcon(Bitmap startBmp, Bitmap endBmp) {
        ((VSMMarkerPoint) this.markerManager.getMarker(ID_PATH_ICON_START)).setIcon(MarkerImage.fromBitmap(startBmp));
        ((VSMMarkerPoint) this.markerManager.getMarker(ID_PATH_ICON_END)).setIcon(MarkerImage.fromBitmap(endBmp));
    }

    /**
     * Like the two-bitmap form, but also changes each pass icon, rebuilding their ids from
     * pathLine's pass point count, so pathLine must be set.
     */
    public void setTMapPathIcon(Bitmap startBmp, Bitmap endBmp, Bitmap passBmp) {
        ((VSMMarkerPoint) this.markerManager.getMarker(ID_PATH_ICON_START)).setIcon(MarkerImage.fromBitmap(startBmp));
        ((VSMMarkerPoint) this.markerManager.getMarker(ID_PATH_ICON_END)).setIcon(MarkerImage.fromBitmap(endBmp));
        for (int i = 0; i < this.pathLine.getPassPointList().size(); i++) {
            ((VSMMarkerPoint) this.markerManager.getMarker(ID_PATH_ICON_PASS + "_" + i)).setIcon(MarkerImage.fromBitmap(passBmp));
        }
    }

    /**
     * Acts only if a listed item shares the given marker's id. That item is replaced by the given
     * object, moved to the end of the list so taps test it first, and recreated in the manager.
     * With no match, nothing changes.
     */
    public void bringMarkerToFront(TMapMarkerItem marker) {
        Iterator<TMapMarkerItem> iterator = this.markerItemList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            TMapMarkerItem item = iterator.next();
            if (item.getId().equals(marker.getId())) {
                this.markerManager.removeMarker(item.getId());
                this.markerItemList.remove(item);
                this.markerItemList.add(marker);
                this.markerManager.addMarker(marker.createMarker());
                this.markerManager.getMarker(marker.getId()).setRenderOrder(5);
                break;
            }
        }
    }

    /**
     * Every marker is removed from the manager and then re-added in list order at render order 5,
     * so the given marker is created first. It is inserted at index 0 even if it was not in the
     * list before.
     */
    public void sendMarkerToBack(TMapMarkerItem marker) {
        Iterator<TMapMarkerItem> it = this.markerItemList.iterator();
        while (it.hasNext()) {
            // Every manager marker is removed first so that the re-add loop below can recreate
            // them all in list order.
            this.markerManager.removeMarker(it.next().getId());
        }
        Iterator<TMapMarkerItem> iterator = this.markerItemList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            TMapMarkerItem item = iterator.next();
            if (item.getId().equals(marker.getId())) {
                this.markerItemList.remove(item);
                break;
            }
        }
        // Index 0 is the last place the reverse scans in onClickMarker and showCallOut look, so
        // this marker loses ties with every other.
        this.markerItemList.add(0, marker);
        Iterator<TMapMarkerItem> it2 = this.markerItemList.iterator();
        while (it2.hasNext()) {
            TMapMarkerItem item = it2.next();
            this.markerManager.addMarker(item.createMarker());
            this.markerManager.getMarker(item.getId()).setRenderOrder(5);
        }
    }

    /**
     * Returns at most one marker: scanning from the end of the list, the first whose rectangle
     * contains the tap. The list is empty when clustering is on or no marker matches. Coordinates
     * are truncated to int, and markers whose rect is null (see setRect) are never hit.
     */
    public ArrayList<TMapMarkerItem> onClickMarker(PointF point) {
        int x = (int) point.x;
        int y = (int) point.y;
        ArrayList<TMapMarkerItem> selectedItems = new ArrayList<>();
        if (this.markerItemList.size() > 0 && !this.tMapView.getEnableClustering()) {
            int i = this.markerItemList.size() - 1;
            while (true) {
                if (i <= -1) {
                    break;
                }
                TMapMarkerItem item = this.markerItemList.get(i);
                if (item.getRect() != null && item.getRect().contains(x, y)) {
                    selectedItems.add(item);
                    break;
                }
                i--;
            }
        }
        return selectedItems;
    }

    /**
     * Returns at most one POI: the nearest, by its larger axis distance, within 15 dp on both axes
     * of the tap. Each accepted POI tightens the limit to that distance and replaces the one
     * before, so of equally near POIs the last in list order wins. With density 2.0 the first limit
     * is 30 px.
     */
    public ArrayList<TMapPOIItem> onClickPOI(PointF point) {
        ArrayList<TMapPOIItem> selectedItems = new ArrayList<>();
        float minDistance = 15.0f * this.metrics.density;
        int x = (int) point.x;
        int y = (int) point.y;
        for (int i = 0; i < this.poiItemList.size(); i++) {
            TMapPOIItem item = this.poiItemList.get(i);
            int itemX = this.tMapView.getMapXForPoint(item.getPOIPoint().getLatitude(), item.getPOIPoint().getLongitude());
            int itemY = this.tMapView.getMapYForPoint(item.getPOIPoint().getLatitude(), item.getPOIPoint().getLongitude());
            int diffX = itemX - x;
            int diffY = itemY - y;
            // Chebyshev distance test: both axis gaps must fit the current limit. For example,
            // with a 30 px limit and a tap at (100,100), a POI at (110,95) gives gaps 10 and 5 and
            // sets the limit to 10. A later POI at (104,108) gives 4 and 8 and replaces it with a
            // limit of 8.
            if (Math.abs(diffX) <= minDistance && Math.abs(diffY) <= minDistance) {
                minDistance = Math.max(Math.abs(diffX), Math.abs(diffY));
                selectedItems.clear();
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * Returns the circle whose area holds the tapped point, the last added first, or null.
     */
    public TMapCircle onClickCircle(PointF point) {
        // The tap is converted to a geographic point and compared against each circle's radius
        // using MapUtils.getDistance, so no screen rectangles are involved.
        TMapPoint tapped = this.tMapView.convertPointToGps(point.x, point.y);
        for (int i = this.circleItemList.size() - 1; i >= 0; i--) {
            TMapCircle circle = this.circleItemList.get(i);
            if (MapUtils.getDistance(tapped, circle.getCenterPoint()) <= circle.getRadius()) {
                return circle;
            }
        }
        return null;
    }

    /**
     * Returns the polyline passing within its line width (in pixels) of the tapped point, the last
     * added first, or null.
     */
    public TMapPolyLine onClickPolyline(PointF point) {
        // Projects the tap onto each screen segment. t is the clamped projection factor and length
        // is the squared segment length. For example, a segment from (0,0) to (10,0) with a tap at
        // (4,3) gives t = 40/100 = 0.4, closest point (4,0) and distance 3. A tap at (15,0) gives
        // raw t 1.5, clamped to 1, so distance 5 from (10,0).
        for (int i = this.polyLineItemList.size() - 1; i >= 0; i--) {
            TMapPolyLine polyLine = this.polyLineItemList.get(i);
            ArrayList<TMapPoint> points = polyLine.getLinePointList();
            for (int j = 0; j + 1 < points.size(); j++) {
                float ax = this.tMapView.getMapXForPoint(points.get(j).getLatitude(), points.get(j).getLongitude());
                float ay = this.tMapView.getMapYForPoint(points.get(j).getLatitude(), points.get(j).getLongitude());
                float dx = this.tMapView.getMapXForPoint(points.get(j + 1).getLatitude(), points.get(j + 1).getLongitude()) - ax;
                float dy = this.tMapView.getMapYForPoint(points.get(j + 1).getLatitude(), points.get(j + 1).getLongitude()) - ay;
                float length = dx * dx + dy * dy;
                // A zero-length segment, with both ends on the same pixel, skips the division and
                // measures from its start point.
                float t = length == 0 ? 0 : Math.max(0, Math.min(1, ((point.x - ax) * dx + (point.y - ay) * dy) / length));
                if (Math.hypot(ax + t * dx - point.x, ay + t * dy - point.y) <= polyLine.getLineWidth()) {
                    return polyLine;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds every marker's tap box from its screen position, icon size and anchor fractions.
     * For example, a 40x60 icon with anchor (0.5, 1.0) at screen (200,300) gives offsets 20 and 60
     * and Rect(180, 240, 220, 300).
     */
    public void setRect() {
        for (int i = 0; i < this.markerItemList.size(); i++) {
            TMapMarkerItem item = this.markerItemList.get(i);
            int x = this.tMapView.getMapXForPoint(item.getTMapPoint().getLatitude(), item.getTMapPoint().getLongitude());
            int y = this.tMapView.getMapYForPoint(item.getTMapPoint().getLatitude(), item.getTMapPoint().getLongitude());
            // A screen coordinate of 0 or less leaves the marker with no rect, so taps cannot
            // select it until setRect runs again with it in view.
            if (x <= 0 || y <= 0) {
                item.setRect(null);
            } else {
                int width = item.getIcon().getWidth();
                int height = item.getIcon().getHeight();
                int offsetX = (int) (width * item.getPositionX());
                int offsetY = (int) (height * item.getPositionY());
                // An anchor fraction of 0 is read as "centre", so an anchor of 0 on either axis
                // gives the same box as 0.5.
                if (offsetX == 0) {
                    offsetX = width / 2;
                }
                if (offsetY == 0) {
                    offsetY = height / 2;
                }
                item.setRect(new Rect(x - offsetX, y - offsetY, (x - offsetX) + width, (y - offsetY) + height));
            }
        }
    }

    /**
     * Disabling resets every listed marker to 0 degrees. Enabling changes nothing until
     * rotateMarker is called.
     */
    public void setEnableMarkerRotate(boolean isRotate) {
        this.isMarkerRotate = isRotate;
        if (!isRotate) {
            Iterator<TMapMarkerItem> it = this.markerItemList.iterator();
            while (it.hasNext()) {
                ((VSMMarkerPoint) this.markerManager.getMarker(it.next().getId())).setRotation(0.0f);
            }
        }
    }

    /**
     * Applies one absolute angle to every listed marker, path icons included. Each id must resolve
     * to a VSMMarkerPoint in the manager.
     */
    public void rotateMarker(float degress) {
        if (this.isMarkerRotate) {
            Iterator<TMapMarkerItem> it = this.markerItemList.iterator();
            while (it.hasNext()) {
                ((VSMMarkerPoint) this.markerManager.getMarker(it.next().getId())).setRotation(degress);
            }
        }
    }

    /**
     * Same as setEnableMarkerRotate, but for the POI markers, reached through each POI's id field.
     */
    public void setEnablePOIRotate(boolean isRotate) {
        this.isPOIRotate = isRotate;
        if (!isRotate) {
            Iterator<TMapPOIItem> it = this.poiItemList.iterator();
            while (it.hasNext()) {
                ((VSMMarkerPoint) this.markerManager.getMarker(it.next().id)).setRotation(0.0f);
            }
        }
    }

    /**
     * Applies one absolute angle to every POI marker, only while POI rotation is enabled.
     */
    public void rotatePOI(float degress) {
        if (this.isPOIRotate) {
            Iterator<TMapPOIItem> it = this.poiItemList.iterator();
            while (it.hasNext()) {
                ((VSMMarkerPoint) this.markerManager.getMarker(it.next().id)).setRotation(degress);
            }
        }
    }

    /**
     * Resets the path icons only when a path is set; the flag itself is stored in every case.
     */
    public void setEnablePathRotate(boolean isRotate) {
        this.isPathRotate = isRotate;
        if (!isRotate && this.pathLine != null) {
            ((VSMMarkerPoint) this.markerManager.getMarker(ID_PATH_ICON_START)).setRotation(0.0f);
            ((VSMMarkerPoint) this.markerManager.getMarker(ID_PATH_ICON_END)).setRotation(0.0f);
            for (int i = 0; i < this.pathLine.getPassPointList().size(); i++) {
                ((VSMMarkerPoint) this.markerManager.getMarker(ID_PATH_ICON_PASS + "_" + i)).setRotation(0.0f);
            }
        }
    }

    /**
     * Rotates the start, end and pass icons by one absolute angle, only when path rotation is on
     * and a path exists.
     */
    public void rotatePath(float degress) {
        if (this.isPathRotate) {
            if (this.pathLine != null) {
                ((VSMMarkerPoint) this.markerManager.getMarker(ID_PATH_ICON_START)).setRotation(degress);
                ((VSMMarkerPoint) this.markerManager.getMarker(ID_PATH_ICON_END)).setRotation(degress);
                for (int i = 0; i < this.pathLine.getPassPointList().size(); i++) {
                    ((VSMMarkerPoint) this.markerManager.getMarker(ID_PATH_ICON_PASS + "_" + i)).setRotation(degress);
                }
            }
        }
    }

    /**
     * The callout is detached first, so at most one copy is ever attached. The hit test matches
     * onClickMarker's reverse scan but does not check clustering.
     */
    public void showCallOut(PointF point) {
        this.tMapView.removeView(this.callOutView);
        int x = (int) point.x;
        int y = (int) point.y;
        this.selectedMarker = null;
        int i = this.markerItemList.size() - 1;
        while (true) {
            if (i <= -1) {
                break;
            }
            TMapMarkerItem item = this.markerItemList.get(i);
            if (item.getRect() != null && item.getRect().contains(x, y)) {
                this.selectedMarker = item;
                break;
            }
            i--;
        }
        // No marker under the tap leaves the callout hidden and no selection.
        if (this.selectedMarker == null) {
            this.tMapView.removeView(this.callOutView);
            this.selectedMarker = null;
        } else if (this.selectedMarker.getCanShowCallout()) {
            this.callOutTitleTextView.setText(this.selectedMarker.getCalloutTitle());
            this.callOutSubTextView.setText(this.selectedMarker.getCalloutSubTitle());
            if (this.selectedMarker.getCalloutLeftImage() != null) {
                this.callOutLeftImageView.setImageBitmap(this.selectedMarker.getCalloutLeftImage());
                this.callOutLeftImageView.setVisibility(View.VISIBLE);
            } else {
                this.callOutLeftImageView.setVisibility(View.GONE);
            }
            if (this.selectedMarker.getCalloutRightButtonImage() != null) {
                this.callOutRightImageView.setImageBitmap(this.selectedMarker.getCalloutRightButtonImage());
                this.callOutRightImageView.setVisibility(View.VISIBLE);
            } else {
                this.callOutRightImageView.setVisibility(View.GONE);
            }
            // The listener reads selectedMarker when clicked, so it reports whichever marker was
            // selected last, not necessarily the one shown when it was set.
            this.callOutRightImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TMapLayer.this.tMapView.callOnCallOutRightButton(TMapLayer.this.selectedMarker);
                }
            });
            this.tMapView.addView(this.callOutView);
            // Positioning runs after addView because it uses the callout view's width and height.
            setCallOutPosition();
        }
    }

    /**
     * Centres the callout horizontally over the selected marker and lifts its bottom edge by half
     * the icon height. For example, a marker at (300,500) with a 200x80 callout and a 40 px tall
     * icon gives x = 200 and y = 500 - 80 - 20 = 400. A projection result of -1 on either axis
     * detaches the callout.
     */
    public void setCallOutPosition() {
        if (this.selectedMarker != null) {
            int x = this.tMapView.getMapXForPoint(this.selectedMarker.getTMapPoint().getLatitude(), this.selectedMarker.getTMapPoint().getLongitude());
            int y = this.tMapView.getMapYForPoint(this.selectedMarker.getTMapPoint().getLatitude(), this.selectedMarker.getTMapPoint().getLongitude());
            if (x == -1 || y == -1) {
                this.tMapView.removeView(this.callOutView);
                return;
            }
            this.callOutView.setX(x - (this.callOutView.getWidth() / 2));
            this.callOutView.setY((y - this.callOutView.getHeight()) - (this.selectedMarker.getIcon().getHeight() / 2));
        }
    }

    public void setClustering() {
    }

    /**
     * addMarker2View and addMarker2Icon differ only in the manager marker each item builds.
     * Neither enters markerItemList, so these markers are not tap targets for onClickMarker or
     * showCallOut.
     */
    public void addMarker2View(TMapMarkerItem2 markerItem) {
        this.markerItem2List.add(markerItem);
        this.markerManager.addMarker(markerItem.createMarkerView());
        this.markerManager.getMarker(markerItem.getId()).setRenderOrder(5);
    }

    public void addMarker2Icon(TMapMarkerItem2 markerItem) {
        this.markerItem2List.add(markerItem);
        this.markerManager.addMarker(markerItem.createMarkerIcon());
        this.markerManager.getMarker(markerItem.getId()).setRenderOrder(5);
    }

    /**
     * Drops the first list entry with the id, then removes the manager marker unconditionally.
     */
    public void removeMarker2(String id) {
        Iterator<TMapMarkerItem2> iterator = this.markerItem2List.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            TMapMarkerItem2 markerItem = iterator.next();
            if (markerItem.getId().equals(id)) {
                this.markerItem2List.remove(markerItem);
                break;
            }
        }
        this.markerManager.removeMarker(id);
        setRect();
    }

    public void removeAllMarkerItem2() {
        Iterator<TMapMarkerItem2> it = this.markerItem2List.iterator();
        while (it.hasNext()) {
            this.markerManager.removeMarker(it.next().getId());
        }
        this.markerItem2List.clear();
        setRect();
    }

    /**
     * Returns the live list itself, so changes made by the caller change this layer's records.
     */
    public ArrayList<TMapMarkerItem2> getAllMarkerItem2() {
        return this.markerItem2List;
    }

    public TMapMarkerItem2 getMarkerItem2FromID(String id) {
        Iterator<TMapMarkerItem2> it = this.markerItem2List.iterator();
        while (it.hasNext()) {
            TMapMarkerItem2 markerItem = it.next();
            if (markerItem.getId().equals(id)) {
                return markerItem;
            }
        }
        return null;
    }

    /**
     * Turning animation on sets the flag and posts the first step one duration later;
     * animationMarkerItem2(Message) then keeps reposting. Turning it off only clears the flag and
     * posts nothing. Unknown ids do nothing.
     */
    public void animationMarkerItem2(String id, boolean flag) {
        TMapMarkerItem2 markerItem2 = getMarkerItem2FromID(id);
        if (markerItem2 != null) {
            markerItem2.setAnimation(flag);
            if (flag) {
                Message msg = new Message();
                msg.what = MSG_MARKER2_ANIMATION;
                Bundle msgBundle = new Bundle();
                msgBundle.putParcelable("marker2", markerItem2);
                msg.setData(msgBundle);
                this.marker2AnimationHandler.sendMessageDelayed(msg, markerItem2.getAnimationDuration());
            }
        }
    }

    /**
     * Ground overlays follow the same flow as the other adds: list entry, manager marker under
     * overlay.getId(), render order 5.
     */
    public void addTMapOverlay(TMapOverlay overlay) {
        this.overlayList.add(overlay);
        VSMMarkerGround marker = overlay.createMarker();
        this.markerManager.addMarker(marker);
        this.markerManager.getMarker(overlay.getId()).setRenderOrder(5);
    }

    public void removeTMapOverlay(String id) {
        this.markerManager.removeMarker(id);
        Iterator<TMapOverlay> iterator = this.overlayList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            TMapOverlay overlay = iterator.next();
            if (overlay.getId().equals(id)) {
                this.overlayList.remove(overlay);
                break;
            }
        }
    }

    public void removeAllTMapOverlay() {
        Iterator<TMapOverlay> it = this.overlayList.iterator();
        while (it.hasNext()) {
            this.markerManager.removeMarker(it.next().getId());
        }
        this.overlayList.clear();
    }

    public void setClusteringIcon(Bitmap clusterIcon) {
        this.clusterIcon = clusterIcon;
    }

    /**
     * Unlike the other add methods, no render order is set on the traffic line's marker here.
     */
    public void addTrafficLine(TMapTrafficLine trafficLine) {
        this.trafficLineList.add(trafficLine);
        this.markerManager.addMarker(trafficLine.createVSMRouteLine());
    }

    /**
     * Removes the first list entry with the id, then the manager marker under the same id.
     */
    public void removeTrafficLine(String id) {
        Iterator<TMapTrafficLine> iterator = this.trafficLineList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            TMapTrafficLine trafficLine = iterator.next();
            if (trafficLine.getId().equals(id)) {
                this.trafficLineList.remove(trafficLine);
                break;
            }
        }
        this.markerManager.removeMarker(id);
    }

    /**
     * Clears each listed traffic line's manager marker by its id, then empties the list.
     */
    public void removeAllTrafficLine() {
        Iterator<TMapTrafficLine> it = this.trafficLineList.iterator();
        while (it.hasNext()) {
            this.markerManager.removeMarker(it.next().getId());
        }
        this.trafficLineList.clear();
    }
}
