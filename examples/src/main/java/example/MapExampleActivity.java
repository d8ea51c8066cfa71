/*
 * Builds the screen in code: a vertical LinearLayout holding the status line above the TMapView.
 * onCreate sets the key callback before it sets the key, then opens GPS; each reported position is
 * converted from WGS84 to Bessel and then to KATEC and shown. onDestroy closes GPS again. Every
 * status line is also printed to standard output, and getStatus lets a test read the text.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.tmap.TMapGpsManager;
import com.skt.tmap.TMapKatec;
import com.skt.tmap.TMapPoint;
import com.skt.tmap.TMapView;

/**
 * Example app screen for 002_tmap: a TMapView that is given an API key, and a status line. The key check
 * refuses (the gate stays), so the map does not start and the status shows the refusal. What needs no key
 * still works: TMapGpsManager reports this device's position and TMapKatec turns it into KATEC metres.
 */
public class MapExampleActivity extends Activity implements TMapGpsManager.OnLocationChangedListener {
    public static final String EXTRA_API_KEY = "apiKey";

    private TextView status;
    private TMapGpsManager gpsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        TMapView mapView = new TMapView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(status);
        // A height of 0 with a weight of 1 makes the map take all the height the status line
        // leaves.
        layout.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        // The callback is set before the key, so the key check's answer always has a listener.
        mapView.setOnApiKeyListenerCallback(new TMapView.OnApiKeyListenerCallback() {
            @Override
            public void onSKTMapApikeySucceed() {
                show("API key accepted");
            }

            @Override
            public void onSKTMapApikeyFailed(String message) {
                show("API key refused: " + message);
            }
        });
        String apiKey = getIntent().getStringExtra(EXTRA_API_KEY);
        // Without the extra, the fixed "example-key" is used.
        mapView.setSKTMapApiKey(apiKey != null ? apiKey : "example-key");

        // The activity is passed as the context and implements OnLocationChangedListener, so
        // positions arrive at onLocationChange.
        gpsManager = new TMapGpsManager(this);
        gpsManager.openGps();
    }

    @Override
    public void onLocationChange(TMapPoint point) {
        TMapKatec katec = new TMapKatec();
        // WgsToBessel leaves its result in mRetX and mRetY, which are fed straight into
        // BesselToKaTech; the values printed afterwards are its KATEC output.
        katec.WgsToBessel(point.getLatitude(), point.getLongitude());
        katec.BesselToKaTech(katec.mRetX, katec.mRetY);
        // Locale.ROOT keeps a dot as the decimal separator whatever the device's locale.
        show(String.format(java.util.Locale.ROOT, "GPS %.6f, %.6f -> KATEC x=%.1f y=%.1f",
                point.getLatitude(), point.getLongitude(), katec.mRetX, katec.mRetY));
    }

    @Override
    protected void onDestroy() {
        gpsManager.closeGps();
        super.onDestroy();
    }

    private void show(String line) {
        status.append(line + "\n");
        System.out.println(line);
    }

    public CharSequence getStatus() {
        return status.getText();
    }
}
