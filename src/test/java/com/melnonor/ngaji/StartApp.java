/*
 * A runnable test that starts MainActivity the way a phone would and reports its first screen. It
 * grants both location permissions and gives the GPS provider a last-known fix at the same point
 * the base class saves. It then builds and settles the activity, prints the title, the radius text
 * and each map marker's texts, and finally measures and draws the whole window into a 1080x1920
 * PNG. NATIVE graphics mode makes Robolectric render real pixels, which the PNG needs.
 */
package com.melnonor.ngaji;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnonor.ngaji.projects.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would (README, "Start the app"): location granted and known, MainActivity launched,
 * its first load done; prints what the first screen shows and writes it to target/start-screen.png.
 * Not named *Test, so the normal test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The grants come before the activity is built, so permission checks made during setup()
        // already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2);
        fix.setLongitude(106.8);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the first load from the stub backend finish before any view is read.
        settle();

        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        System.out.println("Radius: " + ((TextView) main.findViewById(R.id.txtRadius)).getText());
        // The map view's first child is taken as a group of markers. Each marker is a ViewGroup
        // whose first child is a TextView, with an optional second TextView printed after " / ".
        ViewGroup markers = (ViewGroup) ((ViewGroup) main.findViewById(R.id.googleMap)).getChildAt(0);
        for (int i = 0; i < markers.getChildCount(); i++) {
            ViewGroup marker = (ViewGroup) markers.getChildAt(i);
            System.out.println("Marker: " + ((TextView) marker.getChildAt(0)).getText()
                    + (marker.getChildCount() > 1 ? " / " + ((TextView) marker.getChildAt(1)).getText() : ""));
        }

        View screen = main.getWindow().getDecorView();
        // Drawing needs a measured and laid-out tree; the size matches the bitmap below.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target/ must exist in the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start-screen.png");
    }
}
