/*
 * Runs the app end to end on the JVM. Stops come from the system property stops, separated by ';',
 * and the theme from the property theme. MainActivity's click gives the Intent that builds Route
 * against a local DirectionsServer; once the map settles, the test prints the distance text and
 * each marker's info window. Both screens are saved as PNG files under target/, and native
 * graphics mode makes the bitmaps hold real pixels.
 */
package in.jalrera.shortdistance;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.shownToastCount;

import android.app.Activity;
import android.graphics.*;
import android.view.View;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import directions.DirectionsServer;

/** The app's start on the Android host, as the README says. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        DirectionsServer server = new DirectionsServer();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Set after MainActivity starts, but before Route is built from the Intent.
        RouteTest.prefs("directions_url", server.url);
        String stops = System.getProperty("stops", "Home,12.9716,77.5946;Office,12.9352,77.6245;Mall,12.9698,77.7500");
        // Semicolons become the newlines that MainActivity splits on.
        Intent intent = RouteTest.tapRoute(main, stops.replace(';', '\n'), System.getProperty("theme", "default"));
        save(main, "main");
        Route route = Robolectric.buildActivity(Route.class, intent).setup().get();
        GoogleMap map = RouteTest.map(route);
        RouteTest.idleUntil(() -> map.markers.size() + shownToastCount() == route.data.size());
        System.out.println(route.dist_text.getText());
        for (Marker marker : map.markers)
            System.out.println(RouteTest.window(marker).substring(1));
        save(route, "route");
        server.stop();
    }

    private static void save(Activity activity, String name) throws Exception {
        // Runs the posted work first, so the drawing shows the settled screen.
        shadowOf(activity.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // FileOutputStream throws if target/ does not exist, and it overwrites any earlier file.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
