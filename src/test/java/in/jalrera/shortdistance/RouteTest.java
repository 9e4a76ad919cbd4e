/*
 * Robolectric tests that run Route and MainActivity against stub map, ad and directions classes.
 * Each test instance starts its own local DirectionsServer and stores its URL as directions_url
 * before any activity is built, and stop() shuts the server down after each test. Helpers launch
 * Route with a list of stops, fetch the stub map, pump the main looper until a condition holds,
 * and read the texts an info window shows. The stub map keeps markers, polylines and the camera in
 * public fields, and the assertions read those fields.
 */
package in.jalrera.shortdistance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.*;

import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.widget.*;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.Marker;

import in.jalrera.shortdistance.MapRoute.DirectionsJSONParser;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;

import directions.DirectionsServer;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    private final DirectionsServer server = new DirectionsServer();

    /**
     * JUnit builds a new instance for each test, so every test has a fresh server and port.
     */
    public RouteTest() throws Exception { prefs("directions_url", server.url); }

    @After
    public void stop() { server.stop(); }

    static void prefs(String key, String value) {
        // commit() returns only after the value is stored, so it is in place when the next line
        // builds an activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("shortdistance", 0).edit().putString(key, value).commit();
    }

    static Route launch(Value... stops) {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // returning it.
        return Robolectric.buildActivity(Route.class, new Intent(RuntimeEnvironment.getApplication(), Route.class)
                .putParcelableArrayListExtra("address_list", new ArrayList<>(Arrays.asList(stops)))).setup().get();
    }

    private static Route twoStops(double lat) {
        return launch(new Value("A", 0, 0), new Value("B", lat, 1));
    }

    static GoogleMap map(Route route) {
        return ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.map)).map;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, during which the server answers on its own
        // thread and idle() runs the work posted to the main looper, such as map and ad callbacks.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    static String window(Marker marker) {
        // The stub marker builds its window through the map's adapter, and only a view that is
        // shown adds "|" and its text, so hidden fields drop out entirely.
        marker.showInfoWindow();
        String texts = "";
        for (int id : new int[]{R.id.place, R.id.place_next, R.id.distance, R.id.duration}) {
            TextView text = marker.infoWindow.findViewById(id);
            texts += text.isShown() ? "|" + text.getText() : "";
        }
        return texts;
    }

    /** Two legs of 111195 m, 11120 s. */
    private Route threeStops(String first) throws InterruptedException {
        Route route = launch(new Value(first, 0, 0), new Value("B", 0, 1), new Value("C", 1, 1));
        idleUntil(() -> map(route).markers.size() == 3);
        return route;
    }

    @Test
    public void showsRoute() throws Exception {
        Route route = threeStops("A");
        GoogleMap map = map(route);
        assertEquals("C``null``null``null", map.markers.get(0).getTitle());
        assertEquals(2, map.polylines.size());
        assertEquals(15f, map.polylines.get(1).width, 0);
        assertEquals(40, map.camera.padding);
        // 222 Km 390 M is the two legs of 111195 m; their 22240 s make 6 h 10 min 40 s, shown
        // without the seconds.
        assertEquals("Distance: 222 Km 390 M, Duration:  6 Hr, 10 Min", route.dist_text.getText().toString());
        assertFalse(route.pg.isShowing());
        // mInterstitialAd is private, so it is read by reflection; shown is set by the stub's
        // show().
        Field ad = Route.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        assertTrue(((InterstitialAd) ad.get(route)).shown);
    }

    @Test
    public void infoWindows() throws Exception {
        GoogleMap map = map(threeStops(""));
        assertEquals("|C", window(map.markers.get(0)));
        // One leg is 111195 m and 11120 s; 11120 s is 3 h 5 min 20 s, shown as 3 Hr, 05 Min.
        assertTrue(map.markers.stream().anyMatch(m -> window(m).equals("|Your Location|B|111 Km 195 M| 3 Hr, 05 Min")));
    }

    private static int toolbarColour(Route route) {
        return ((ColorDrawable) route.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    public void storedThemeColoursRoute() {
        // The stored theme is unset here, which gives the baseline colour; the message argument is
        // the theme, so a failure names it.
        int standard = toolbarColour(twoStops(0));
        for (String theme : new String[]{"red", "green", "blue"}) {
            prefs("theme", theme);
            assertNotEquals(theme, standard, toolbarColour(twoStops(0)));
        }
    }

    @Test
    public void myLocationFollowsPermission() {
        Route route = twoStops(0);
        assertEquals(102, shadowOf(route).getLastRequestedPermission().requestCode);
        assertEquals(5, shadowOf(route).getLastRequestedPermission().requestedPermissions.length);
        // Nothing has been granted yet; after coarse location is granted, a newly launched Route
        // has my-location on.
        assertFalse(map(route).myLocationEnabled);
        shadowOf(route.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        assertTrue(map(twoStops(0)).myLocationEnabled);
    }

    @Test
    public void mapButtonsSitBelowActionBar() {
        RelativeLayout map = map(twoStops(0)).view;
        // The stub fragment only aligns views 2 and 5 to the start and end and sets no margin, so
        // the top rule and the 56 margin must come from Route.
        for (int id : new int[]{2, 5}) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) map.findViewById(id).getLayoutParams();
            assertEquals(56, params.topMargin);
            assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        }
    }

    @Test
    public void noRouteShowsNoPoints() throws Exception {
        // Latitude 100 is out of range, so the server answers INVALID_REQUEST with no routes; the
        // second pass runs after server.stop(), so the request cannot connect at all. Both must
        // end in the same toast.
        for (int lat : new int[]{100, 0}) {
            Route route = twoStops(lat);
            idleUntil(() -> getLatestToast() != null);
            assertEquals("No Points", getTextOfLatestToast());
            assertEquals(1, map(route).markers.size());
            assertTrue(map(route).polylines.isEmpty());
            assertFalse(route.pg.isShowing());
            // reset() clears the recorded toasts, so the next pass waits for a new one.
            reset();
            server.stop();
        }
    }

    @Test
    public void upLeavesRouteForMain() {
        Route route = twoStops(0);
        // android.R.id.home is the item id of the Up button.
        route.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(route.isFinishing());
        assertEquals(MainActivity.class.getName(), route.getParentActivityIntent().getComponent().getClassName());
    }

    static Intent tapRoute(MainActivity main, String stops, String theme) {
        ((EditText) main.findViewById(R.id.stops)).setText(stops);
        ((Spinner) main.findViewById(R.id.theme)).setSelection(Arrays.asList(main.getResources().getStringArray(R.array.themes)).indexOf(theme));
        main.findViewById(R.id.route).performClick();
        // getNextStartedActivity returns null when the click started nothing, which the error
        // cases rely on.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void plansRoute() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The blank line folds into the separator, the trailing newline is trimmed off, and the
        // second stop keeps an empty name.
        List<Value> stops = tapRoute(main, "Home,12.5,77.25\n\n,-1,2\n", "green").getParcelableArrayListExtra("address_list");
        assertEquals(2, stops.size());
        // One concatenation checks four values: "Home", the empty name, 77.25 and -1.0.
        assertEquals("Home" + 77.25 + -1.0, stops.get(0).getPlace() + stops.get(1).getPlace() + stops.get(0).getLng() + stops.get(1).getLat());
        assertEquals("green", main.getSharedPreferences("shortdistance", 0).getString("theme", null));
        // A single line gives fewer than two stops, and one bad number drops every stop; both must
        // start nothing and show the enter_stops toast.
        for (String wrong : new String[]{"Home,1,1", "Home,abc,1\nOffice,2,2"}) {
            assertNull(tapRoute(main, wrong, "red"));
            assertEquals(main.getString(R.string.enter_stops), getTextOfLatestToast());
            reset();
        }
    }

    @Test
    public void formatsAroundThresholds() {
        Route route = new Route();
        // 3599 s stays in minutes and seconds, while 3600 s switches to hours and minutes.
        assertEquals("59 Min, 59 Sec| 1 Hr, 00 Min", route.Timeformat(3599) + "|" + route.Timeformat(3600));
        // 99 m is shown in metres only, and 100 m switches to the kilometre form.
        assertEquals(" 99 M|  0 Km 100 M", route.Distanceformat(99) + "|" + route.Distanceformat(100));
    }

    @Test
    public void parsesDirections() throws Exception {
        // org.json accepts the unquoted keys and single-quoted strings in this template.
        String leg = "{distance:{value:%d},duration:{value:%d},steps:[{polyline:{points:'%s'}}]}";
        List<HashMap<String, String>> path = new DirectionsJSONParser().parse(new JSONObject("{routes:[{legs:["
                + String.format(leg, 100, 20, "_p~iF~ps|U_ulLnnqC") + "," + String.format(leg, 250, 30, "??") + "]}]}")).get(0);
        // The totals are 100+250 and 20+30. The second leg's "??" gives 0,0 because decoding
        // restarts for each string. HashMap's iteration order puts lng first here.
        assertEquals("[{distance=350}, {duration=50}, {lng=-120.2, lat=38.5}, {lng=-120.95, lat=40.7}, {lng=0.0, lat=0.0}]",
                path.toString());
        assertTrue(new DirectionsJSONParser().parse(new JSONObject("{routes:[]}")).isEmpty());
    }
}
