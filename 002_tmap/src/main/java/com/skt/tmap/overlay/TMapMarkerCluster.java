package com.skt.tmap.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.skt.tmap.TMapPoint;
import com.skt.tmap.TMapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Groups on-screen markers whose pixel positions lie within clusteringDistance of each other into
 * one marker that shows the member count. Grouping is transitive through union-find, so a chain of
 * markers each close to the next forms one cluster even if its ends are far apart.
 */
public class TMapMarkerCluster {
    /**
     * Two markers found within clusteringDistance of each other. Their order does not matter,
     * because union merges both roots.
     */
    public static class ClusterPair {
        public final TMapMarkerItem first;
        public final TMapMarkerItem second;

        public ClusterPair(TMapMarkerItem first, TMapMarkerItem second) {
            this.first = first;
            this.second = second;
        }
    }
    /**
     * A marker with its screen pixel position, captured once per update.
     */
    public static class ClusterEntry {
        public final TMapMarkerItem item;
        public final int x;
        public final int y;

        public ClusterEntry(TMapMarkerItem item, int x, int y) {
            this.item = item;
            this.x = x;
            this.y = y;
        }
    }
    private static final String TAG = "TMapClusterManager";
    private final TMapView tMapView;

    // 클러스터 이미지 관련 설정
    private Bitmap clusterImage;


    private int clusterFontSize = 40;

    private int clusterFontColor = Color.BLACK;

    private int clusterMaxSize = 100;

    // 클러스터링 설정
    private double clusteringDistance = 100;

    private boolean isEnabled = true;

    // 마커 관리
    private final List<TMapMarkerItem> markerList = new ArrayList<>();

    /**
     * Keyed by generateClusterKey, which is also the cluster marker's id. Only clusters of two or
     * more members are stored here.
     */
    private final Map<String, TMapMarkerItem> clusterMarkers = new HashMap<>();

    private float clusterTextOffsetX = 0; // Offset for the text on the cluster image
    private float clusterTextOffsetY = 0;

    // Cache for cluster bitmaps to avoid recreating them
    private final Map<Integer, Bitmap> clusterBitmapCache = new HashMap<>();

    // Throttling for updates
    private boolean needsUpdate = false;
    private final Handler updateHandler = new Handler(Looper.getMainLooper());
    private static final long UPDATE_INTERVAL = 300; // 300ms throttle

    /**
     * Runs on the main looper. needsUpdate is cleared only after the update has finished.
     */
    private final Runnable delayedUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (needsUpdate) {
                performClusterUpdate();
                needsUpdate = false;
            }
        }
    };

    public TMapMarkerCluster(TMapView tMapView) {
        this.tMapView = tMapView;
        this.clusterImage = null;
    }


    /**
     * Removes every cluster marker from the view, then shows hidden markers again. The view is
     * updated only for markers whose visibility actually changes.
     */
    private void clearClusters() {
        for (TMapMarkerItem clusterMarker : clusterMarkers.values()) {
            tMapView.removeTMapMarkerItem(clusterMarker.getId());
        }
        clusterMarkers.clear();

        // Restore original markers (make them visible again)
        for (TMapMarkerItem marker : markerList) {
            if (!marker.getVisible()) {
                marker.setVisible(true);
                tMapView.updateTMapMarkerItem(marker);
            }
        }
    }

    /**
     * Only markers inside the view's current pixel bounds take part in clustering. Before layout
     * the width and height are 0, so no marker passes.
     */
    private boolean isValidScreenCoordinate(int screenX, int screenY) {
        // Basic bounds checking against the TMapView dimensions
        int viewWidth = tMapView.getWidth();
        int viewHeight = tMapView.getHeight();
        return screenX >= 0 && screenY >= 0 && screenX < viewWidth && screenY < viewHeight;
    }

    /**
     * Counts below 10 are shown exactly, and larger counts are rounded down to a multiple of ten.
     * For example, 7 gives "7", 57 gives "50+" and 123 gives "120+".
     */
    private String getDisplayText(int count) {
        if (count < 10) {
            return String.valueOf(count);
        } else {
            int roundedDown = (count / 10) * 10;
            return roundedDown + "+";
        }
    }

    /**
     * Bitmaps are cached per exact count, not per display text, so 51 and 57 get separate bitmaps
     * with the same "50+" label. Setters that change font, image or offset clear the cache.
     */
    private Bitmap createClusterBitmap(int count) {
        if(clusterBitmapCache.containsKey(count)) {
            return clusterBitmapCache.get(count);
        }

        String displayText = getDisplayText(count);

        Paint textPaint = new Paint();
        textPaint.setColor(clusterFontColor);
        textPaint.setTextSize(clusterFontSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Bitmap resultBitmap;
        textPaint.setTextAlign(Paint.Align.CENTER);

        if (clusterImage == null) {
            // 텍스트 크기 계산
            Rect textBounds = new Rect();
            textPaint.getTextBounds(displayText, 0, displayText.length(), textBounds);

            int fontWidth = textBounds.width();
            int fontHeight = textBounds.height(); // 텍스트 높이
            // For example, text bounds of 30x28 give a 110x68 bitmap.
            int rectWidth = fontWidth + 80; // 텍스트 너비 + 좌우 패딩 40px
            int rectHeight = fontHeight + 40; // 텍스트 높이 + 상하 패딩 20px

            // 텍스트가 정중앙에 위치하도록 여백을 계산하여 비트맵 크기 설정
            resultBitmap = Bitmap.createBitmap(rectWidth, rectHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);

            // 배경 사각형 그리기 (흰색)
            Paint rectPaint = new Paint();
            rectPaint.setColor(Color.WHITE);
            rectPaint.setAntiAlias(true);
            rectPaint.setStyle(Paint.Style.FILL);

            // 사각형 그리기
            rectPaint.setShadowLayer(8, 0, 2, Color.argb(40, 0, 0, 0));  // 그림자 설정 (blur, x, y, color)
            float cornerRadius = 6f; // 곡률 반경 설정
            canvas.drawRoundRect(0, 0, rectWidth, rectHeight, cornerRadius, cornerRadius, rectPaint);

            rectPaint.setShadowLayer(0, 0, 0, 0);          // 그림자 초기화
            rectPaint.setColor(Color.WHITE); // 배경을 흰색으로 설정
            rectPaint.setAntiAlias(true);
            rectPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(0, 0, rectWidth, rectHeight, cornerRadius, cornerRadius, rectPaint);

            // 텍스트 그리기

            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

            // Sets the baseline so the text's vertical centre sits on the rectangle's centre.
            // Ascent is negative, so with height 68, ascent -37 and descent 10, the baseline is 34
            // + 13.5 = 47.5.
            float startY = rectHeight / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2;
            canvas.drawText(displayText, rectWidth / 2f, startY, textPaint);
        } else {
            // 복사본 생성 및 텍스트 그리기
            resultBitmap = clusterImage.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(resultBitmap);
            // Here the text is centred on the image.
            int rectWidth = resultBitmap.getWidth();
            int rectHeight = resultBitmap.getHeight();

            // 텍스트 그리기
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

            // The same ascent correction as without an image puts the text's vertical centre on
            // the image's centre. The offsets shift it within the image.
            float startY = rectHeight / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2 + clusterTextOffsetY;
            canvas.drawText(displayText, rectWidth / 2f + clusterTextOffsetX, startY, textPaint);
        }
        clusterBitmapCache.put(count, resultBitmap); // Cache the final bitmap
        return resultBitmap;
    }

    /**
     * Rebuilds clusters from scratch. Only markers with clustering enabled that are currently on
     * screen are considered. Every pair is compared, so the cost is O(n^2) in visible markers.
     */
    private void performClusterUpdate() {
        if (!isEnabled || markerList.isEmpty()) {
            clearClusters();
            return;
        }

        ArrayList<ClusterEntry> items = new ArrayList<>();
        for (TMapMarkerItem marker : markerList) {
            if (!marker.getEnableClustering()) {
                continue;
            }
            int x = tMapView.getMapXForPoint(marker.getTMapPoint().getLatitude(), marker.getTMapPoint().getLongitude());
            int y = tMapView.getMapYForPoint(marker.getTMapPoint().getLatitude(), marker.getTMapPoint().getLongitude());

            if (isValidScreenCoordinate(x, y)) {
                items.add(new ClusterEntry(marker, x, y));
            }
        }

        if (items.isEmpty()) {
            clearClusters();
            return;
        }

        ArrayList<ClusterPair> pairs = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            for (int j = i + 1; j < items.size(); j++) {
                ClusterEntry item1 = items.get(i);
                ClusterEntry item2 = items.get(j);
                // Distance is measured in screen pixels, and a distance exactly equal to
                // clusteringDistance still counts as close.
                double distance = Math.sqrt(Math.pow(item1.x - item2.x, 2) + Math.pow(item1.y - item2.y, 2));
                if (distance <= clusteringDistance) {
                    pairs.add(new ClusterPair(item1.item, item2.item));
                }
            }
        }

        // Each marker starts as its own root. TMapMarkerItem does not override equals or hashCode,
        // so these maps key on object identity.
        Map<TMapMarkerItem, TMapMarkerItem> parents = new HashMap<>();
        for (ClusterEntry item : items) {
            parents.put(item.item, item.item);
        }

        for (ClusterPair pair : pairs) {
            TMapMarkerItem root1 = find(parents, pair.first);
            TMapMarkerItem root2 = find(parents, pair.second);
            if (!root1.equals(root2)) {
                union(parents, root1, root2);
            }
        }

        // Every marker gets a group, including single ones. Singletons stay visible as themselves.
        Map<TMapMarkerItem, List<TMapMarkerItem>> clusters = new HashMap<>();
        for (ClusterEntry item : items) {
            TMapMarkerItem memberItem = item.item;
            TMapMarkerItem root = find(parents, memberItem);
            clusters.computeIfAbsent(root, k -> new ArrayList<>()).add(memberItem);
        }

        ArrayList<List<TMapMarkerItem>> clusterGroups = new ArrayList<>(clusters.values());

        // The same membership always gives the same key, so an unchanged cluster keeps its
        // existing marker and is updated rather than re-added.
        Map<String, List<TMapMarkerItem>> currentClusterDefinitions = new HashMap<>();
        for (List<TMapMarkerItem> cluster : clusterGroups) {
            currentClusterDefinitions.put(generateClusterKey(cluster), cluster);
        }

        // Remove old, invalid, or changed cluster markers
        List<String> keysToRemove = new ArrayList<>(clusterMarkers.keySet());
        for (String key : keysToRemove) {
            if (!currentClusterDefinitions.containsKey(key)) {
                TMapMarkerItem oldMarker = clusterMarkers.get(key);
                if (oldMarker != null) {
                    tMapView.removeTMapMarkerItem(oldMarker.getId());
                }
                clusterMarkers.remove(key);
            }
        }

// Create or update clusters
        for (Map.Entry<String, List<TMapMarkerItem>> entry : currentClusterDefinitions.entrySet()) {
            String clusterKey = entry.getKey();
            List<TMapMarkerItem> clusterMembers = entry.getValue();

            if (clusterMembers.size() == 1) {
                continue; // Skip creating cluster for a single item
            }

            TMapMarkerItem existingClusterMarker = clusterMarkers.get(clusterKey);
            TMapPoint clusterCenter = calculateClusterCenter(clusterMembers);

            if (existingClusterMarker == null) {
                TMapMarkerItem newClusterMarker = new TMapMarkerItem();
                newClusterMarker.setTMapPoint(clusterCenter);
                // The count is always 2 or more here.
                newClusterMarker.setIcon(createClusterBitmap(clusterMembers.size()));
                newClusterMarker.setId(clusterKey);
                tMapView.addTMapMarkerItem(newClusterMarker);
                clusterMarkers.put(clusterKey, newClusterMarker);
            } else {
                existingClusterMarker.setTMapPoint(clusterCenter);
                existingClusterMarker.setIcon(createClusterBitmap(clusterMembers.size()));
                tMapView.updateTMapMarkerItem(existingClusterMarker);
            }
        }


        // Resets visibility first so that markers which left a cluster show again. Only markers in
        // the current clusters are reset and then pushed to the view; an off-screen member keeps
        // false, as the view does, so clearClusters shows it again.
        for(ClusterEntry entry : items) {
            entry.item.setVisible(true);
        }

        // Manage individual marker visibility
        for (List<TMapMarkerItem> cluster : clusterGroups) {
            if (cluster.size() > 1) {
                for (TMapMarkerItem marker : cluster) {
                    marker.setVisible(false);
                    tMapView.updateTMapMarkerItem(marker);
                }
            } else {

                TMapMarkerItem marker = cluster.get(0);
                marker.setVisible(true);
                tMapView.updateTMapMarkerItem(marker);
            }
        }
    }

    /**
     * Sorted ids joined with "_", so ids "b", "a", "c" give "a_b_c". With two or more members, a
     * null id throws in the sort.
     */
    private String generateClusterKey(List<TMapMarkerItem> cluster) {
        // Get IDs from all markers in the cluster
        ArrayList<String> markerIds = new ArrayList<>();
        for (TMapMarkerItem marker : cluster) {
            markerIds.add(marker.getId());
        }

        // Sort the IDs to ensure consistent keys regardless of order
        Collections.sort(markerIds);

        // Join the sorted IDs with a separator
        return String.join("_", markerIds);
    }

    /**
     * Plain mean of latitude and longitude. For example, (37.0, 127.0) and (37.2, 127.4) give
     * (37.1, 127.2). Returns null for an empty list, but callers pass only clusters of two or more
     * members.
     */
    private TMapPoint calculateClusterCenter(List<TMapMarkerItem> cluster) {
        if (cluster.isEmpty()) {
            return null;
        }

        double avgLat = 0, avgLng = 0;

        for (TMapMarkerItem markerItem : cluster) {
            TMapPoint point = markerItem.getTMapPoint();
            avgLat += point.getLatitude();
            avgLng += point.getLongitude();
        }

        avgLat = avgLat / cluster.size();
        avgLng = avgLng / cluster.size();

        return new TMapPoint(avgLat, avgLng);
    }

    /**
     * Recursive find with path compression: every node on the path is re-pointed straight to the
     * root. The item must already be a key in the map.
     */
    private TMapMarkerItem find(Map<TMapMarkerItem, TMapMarkerItem> parent, TMapMarkerItem item) {
        if (!Objects.equals(parent.get(item), item)) {
            parent.put(item, find(parent, parent.get(item)));
        }
        return parent.get(item);
    }

    /**
     * Callers must pass roots, because only root2's parent link is rewritten to point to root1.
     */
    private void union(Map<TMapMarkerItem, TMapMarkerItem> parent, TMapMarkerItem root1, TMapMarkerItem root2) {
        if (!root1.equals(root2)) {
            parent.put(root2, root1);
        }
    }

    public void setClusterFontSize(int fontSize) {
        this.clusterFontSize = fontSize;
        clearClusterBitmapCache(); // Clear cache when font size changes
    }

    public int getClusterFontSize() {
        return clusterFontSize;
    }

    public void setClusterFontColor(int fontColor) {
        this.clusterFontColor = fontColor;
        clearClusterBitmapCache(); // Clear cache when font color changes
    }

    public int getClusterFontColor() {
        return clusterFontColor;
    }

    public void setClusterMaxSize(int clusterMaxSize) {
        this.clusterMaxSize = clusterMaxSize;
    }

    public int getClusterMaxSize() {
        return clusterMaxSize;
    }

    /**
     * Takes effect on the next updateClusters call. Existing clusters are not recomputed here.
     */
    public void setClusteringDistance(double distance) {
        this.clusteringDistance = distance;
    }

    public double getClusteringDistance() {
        return clusteringDistance;
    }

    /**
     * Sets the default cluster image.
     * createClusterBitmap draws the count text on a copy of this image,
     * or on a new plain image if none is set.
     *
     * @param image The default bitmap to use for clusters.
     */
    public void setClusterImage(Bitmap image) {
        this.clusterImage = image;
        clearClusterBitmapCache(); // Clear cache so new bitmap is composed with the new clusterImage
    }

    public Bitmap getClusterImage() {
        return clusterImage;
    }

    /**
     * Re-enabling does not regroup markers by itself. updateClusters must be called afterwards.
     */
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
        if (!enabled) {
            clearClusters();
        }
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Previous markers are removed from the view before the new list is taken.
     */
    public void setMarkers(List<TMapMarkerItem> markers) {
        removeAllMarkers(); // This already calls clearClusters
        markerList.addAll(markers);
        updateClusters();
    }

    /**
     * Returns a copy, so changes to it do not affect the managed list.
     */
    public List<TMapMarkerItem> getMarkers() {
        return new ArrayList<>(markerList);
    }

    /**
     * contains compares by identity, so a distinct marker with the same id is still added.
     */
    public void addMarker(TMapMarkerItem marker) {
        if (!markerList.contains(marker)) {
            markerList.add(marker);
            updateClusters();
        }
    }

    /**
     * Also removes the marker from the view, not only from clustering.
     */
    public void removeMarker(TMapMarkerItem marker) {
        if (markerList.contains(marker)) {
            markerList.remove(marker);
            tMapView.removeTMapMarkerItem(marker.getId());
            updateClusters();
        }
    }

    public void removeAllMarkers() {
        for (TMapMarkerItem marker : markerList) {
            tMapView.removeTMapMarkerItem(marker.getId());
        }
        markerList.clear();
        clearClusters();
        clearClusterBitmapCache(); // Clear bitmap cache when all markers are removed
    }

    /**
     * Recycles and drops every cached bitmap, so the next request for any count draws a new one.
     */
    public void clearClusterBitmapCache() {
        for (Bitmap bmp : clusterBitmapCache.values()) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        clusterBitmapCache.clear();
    }

    public void setClusterTextOffset(float x, float y) { // Allow setting text offset
        this.clusterTextOffsetX = x;
        this.clusterTextOffsetY = y;
        clearClusterBitmapCache(); // Clear cache as text position changes
    }

    /**
     * Debounces updates: each call cancels the pending run and reposts it. A burst of calls
     * therefore produces one update, UPDATE_INTERVAL ms after the last call.
     */
    public void updateClusters() {
        needsUpdate = true;
        updateHandler.removeCallbacks(delayedUpdateRunnable);
        updateHandler.postDelayed(delayedUpdateRunnable, UPDATE_INTERVAL);
    }
}
