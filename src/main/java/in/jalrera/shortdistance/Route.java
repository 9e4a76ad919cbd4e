/*
 * Shows an ordered list of places as a multi-leg route on a map. It fetches directions for each
 * consecutive pair of places and draws each leg as a coloured line. Each leg also gets a marker
 * whose info window shows the next stop, the leg distance and the leg time. Setup in onCreate
 * applies the theme, ads, a blocking progress dialog and the map. The map callbacks then chain:
 * onMapReady configures the map and registers onMapLoaded, which places the final marker and
 * starts one ParserTask per leg. Each task downloads and parses its leg off the UI thread and adds
 * to shared running totals and a shared bounds builder; its onPostExecute draws the leg, refits
 * the camera and updates the totals text.
 */
package in.jalrera.shortdistance;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import in.jalrera.shortdistance.MapRoute.DirectionsJSONParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Acts as its own map-ready, map-loaded and info-window callback, so every stage of map setup and
 * every marker's window calls back into this activity.
 */
public class Route extends AppCompatActivity implements OnMapReadyCallback, GoogleMap
        .OnMapLoadedCallback,GoogleMap.InfoWindowAdapter {

    private GoogleMap mMap;
    /**
     * Replaced in onCreate by the list passed in the intent; its order defines the legs, and its
     * last entry is the destination.
     */
    ArrayList<Value> data = new ArrayList<>();
    /**
     * Reassigned to a fresh list by each ParserTask run, and that list is handed on inside its
     * Result.
     */
    ArrayList<LatLng> points=new ArrayList<>();
    private ParserTask parserTask;
    /**
     * Set to the index of the last leg started in onMapLoaded; onPostExecute compares it with
     * data.size()-2 to decide when to dismiss the progress dialog.
     */
    int going=0;
    /**
     * Running totals summed over every leg and route parsed so far; the formatters treat them as
     * metres and seconds.
     */
    long distance,duration;
    /**
     * Collects every route point from all legs, so each camera refit frames the whole route drawn
     * so far.
     */
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    TextView t_current,t_next,t_distance,t_duration,dist_text;
    View view;
    private AdView mAdView;
    ProgressDialog pg;
    private InterstitialAd mInterstitialAd;
    private SharedPreferences pref;

    /**
     * 26 line colours; each leg picks one at random, so two legs can share a colour.
     */
    int color[] = {Color.parseColor("#B71C1C"),Color.parseColor("#EF5350"),
            Color.parseColor("#E91E63"),Color.parseColor("#880E4F"),
            Color.parseColor("#9C27B0"),Color.parseColor("#4A148C"),
            Color.parseColor("#D500F9"),Color.parseColor("#673AB7"),
            Color.parseColor("#311B92"),Color.parseColor("#3949AB"),
            Color.parseColor("#651FFF"),Color.parseColor("#29B6F6"),
            Color.parseColor("#0091EA"),Color.parseColor("#00B8D4"),
            Color.parseColor("#006064"),Color.parseColor("#00BCD4"),
            Color.parseColor("#009688"),Color.parseColor("#4CAF50"),
            Color.parseColor("#33691E"),Color.parseColor("#827717"),
            Color.parseColor("#F57F17"),Color.parseColor("#FFC107"),
            Color.parseColor("#E65100"),Color.parseColor("#3E2723"),
            Color.parseColor("#000000"),Color.parseColor("#263238")};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be applied before setContentView so the inflated views and the action-bar
        // size attribute pick it up; an unknown stored value keeps the manifest theme.
        pref = getSharedPreferences("shortdistance", MODE_PRIVATE);
        String theme = pref.getString("theme", "default");
        switch (theme)
        {
            case "default":
                setTheme(R.style.AppTheme_NoActionBar);
                break;
            case "red":
                setTheme(R.style.red_NoActionBar);
                break;
            case "green":
                setTheme(R.style.green_NoActionBar);
                break;
            case "blue":
                setTheme(R.style.blue_NoActionBar);
                break;
            default:
                break;
        }

        setContentView(R.layout.activity_route);


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Not cancelable, so it blocks the screen until onPostExecute dismisses it.
        pg=new ProgressDialog(this);
        pg.setMessage("Map Loading...");
        pg.setCancelable(false);
        pg.show();

        // Initialize the InterstitialAd
        mInterstitialAd = new InterstitialAd(this);
        // Defined in res/values/strings.xml
        mInterstitialAd.setAdUnitId(getString(R.string.Interstitial));
        AdRequest ad = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(ad);

        // The listener shows the interstitial as soon as it finishes loading, on top of the map.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Call show() to display the ad when it's loaded
                if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            }
        });

        // Requires at least one entry: with exactly one, onMapLoaded places only the destination
        // marker and starts no leg.
        data = getIntent().getParcelableArrayListExtra("address_list");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // Starts the callback chain: onMapReady, then onMapLoaded, which starts the directions
        // downloads.
        mapFragment.getMapAsync(this);
        parserTask = new ParserTask();

        dist_text = findViewById(R.id.distance);
        // Get the my-location button view
        View locationButton = ((View) mapFragment.getView().findViewById(Integer.parseInt("1"))
                .getParent()).findViewById(Integer.parseInt("2"));
        // Move it to the top, below the action bar
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // The rule is first set to 0 and then to TRUE, so the button ends up pinned to the top of
        // its parent, pushed down by the action-bar height.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        rlp.setMargins(0,actionbar_size(),0,0);

        // Get the compass view
        View locationCompass = ((View) mapFragment.getView().findViewById(Integer.parseInt("1"))
                .getParent()).findViewById(Integer.parseInt("5"));
        // Move it to the top, below the action bar
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationCompass
                .getLayoutParams();
        // Same placement as the location button: pinned to the top, with a top margin equal to the
        // action-bar height.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        layoutParams.setMargins(0,actionbar_size(),0,0);

    }

    /**
     * Resolves the theme's action-bar height to pixels for the current display. It returns 0 if
     * the attribute does not resolve, which leaves the buttons with no top margin.
     */
    public int actionbar_size()
    {
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            return TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        return 0;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setInfoWindowAdapter(this);

        mMap.setOnMapLoadedCallback(this);

        // The my-location layer is enabled only when a location permission is already granted;
        // otherwise permissions are requested and the layer stays off.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest
                    .permission.ACCESS_NETWORK_STATE,Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.INTERNET},102);
        }
        else
        {
            mMap.setMyLocationEnabled(true);
        }

        mMap.setTrafficEnabled(true);
        mMap.setIndoorEnabled(true);
        mMap.setBuildingsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
    }

    @Override
    public void onMapLoaded() {
        // Reuses the dialog opened in onCreate, so it stays up through the downloads.
        pg.setMessage("Directions Loading.....");
        // The destination gets "null" in the three trailing title fields, which tells
        // getInfoWindow to show only its name.
        Value val = data.get(data.size()-1);
        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(val.getLat(),val.getLng())).title(val.getPlace()+"``null``null``null")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

        // One task per consecutive pair: with 3 places, legs 0→1 and 1→2 are fetched. A new
        // ParserTask is made each time because an AsyncTask instance can be executed only once.
        for(int i=0;i<data.size()-1;i++)
        {
            parserTask = new ParserTask();
            going = i;
            parserTask.execute(new Place(data.get(i),data.get(i+1)));
        }


        Log.e("onmaploaded","after execute");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Finishes this activity and also navigates to the parent activity.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
            NavUtils.navigateUpFromSameTask(this);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a new window for each marker from its title, split on the double backtick into place,
     * next place, distance text and duration text.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        view = getLayoutInflater().inflate(R.layout.marker_item,null);
        String[] title = marker.getTitle().split("``");
        LinearLayout to_layout = view.findViewById(R.id.to_layout);
        LinearLayout next_layout = view.findViewById(R.id.next_layout);
        LinearLayout distance_layout = view.findViewById(R.id.distance_layout);
        t_current = view.findViewById(R.id.place);
        t_next = view.findViewById(R.id.place_next);
        t_distance = view.findViewById(R.id.distance);
        t_duration = view.findViewById(R.id.duration);

        t_current.setText(title[0]);
        // The literal "null" marks the destination marker, whose window hides the next-stop,
        // distance and duration rows.
        if(title[1].equals("null"))
        {
            to_layout.setVisibility(View.GONE);
            next_layout.setVisibility(View.GONE);
            distance_layout.setVisibility(View.GONE);
            t_next.setVisibility(View.GONE);
        }
        else
        {
            to_layout.setVisibility(View.VISIBLE);
            next_layout.setVisibility(View.VISIBLE);
            distance_layout.setVisibility(View.VISIBLE);
            t_next.setVisibility(View.VISIBLE);
            t_next.setText(title[1]);
            t_distance.setText(title[2]);
            t_duration.setText(title[3]);
        }

        return view;

    }

    @Override
    public View getInfoContents(Marker marker) {

        // Toggles the marker's window: it hides a shown window and shows a hidden one; the null
        // return supplies no contents view.
        if (marker != null && marker.isInfoWindowShown())
            marker.hideInfoWindow();
        else if(marker != null)
        marker.showInfoWindow();

        return null;
    }

    /**
     * Takes seconds. Under an hour it shows minutes and leftover seconds (125 gives " 2 Min, 05
     * Sec"); from an hour up it shows hours and leftover minutes and drops seconds (3725 gives " 1
     * Hr, 02 Min").
     */
    public String Timeformat(long value)
    {
        String format;
        if(value<60*60)
        {
            format = String.format("%2d Min, %02d Sec",
                    TimeUnit.SECONDS.toMinutes(value),
                    value - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS
                    .toMinutes(value))
            );
        }
        else
        format = String.format("%2d Hr, %02d Min",TimeUnit.SECONDS.toHours(value),
                TimeUnit.SECONDS.toMinutes(value) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS
                        .toHours(value)));

        return format;

    }

    /**
     * Takes metres. Below 100 it shows metres only (42 gives " 42 M"); otherwise it shows
     * kilometres and leftover metres (1250 gives "  1 Km 250 M", 450 gives "  0 Km 450 M").
     */
    public String Distanceformat(long value)
    {
        String result;
        if(value<100) {
            result = String.format("%3d M", value);
        }
        else
        {
            result=String.format("%3d Km %3d M",value/1000,value%1000);
        }

        return result;
    }

    /**
     * Fetches and parses one leg in the background, then draws it on the UI thread; the Place it
     * receives is returned inside Result so the marker matches its own leg.
     */
    class ParserTask extends AsyncTask<Place,Integer,Result> {

        @Override
        protected Result doInBackground(Place... places) {

            long c_distance=0,c_duration=0;
            Value next = places[0].getNext();
            Value current = places[0].getCurrent();

            // The query carries origin and destination as "lat,lng" pairs; the base URL comes from
            // preferences under "directions_url", with a default, and has "json?" appended.
            String str_origin = "origin="+current.getLat()+","+current.getLng();
            String str_dest = "destination="+next.getLat()+","+next.getLng();
            String sensor="sensor=false";
            String parameters = str_origin+"&"+str_dest+"&"+sensor;
            String output = "json";
            String web=pref.getString("directions_url","https://maps.googleapis.com/maps/api/directions/")+output+"?"+parameters;

            HttpURLConnection urlConnection = null;

            BufferedReader br = null;
            String data;
            Log.e("url",web);
            try
            {
                URL url = new URL(web);
                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.connect();
                InputStream iStream = urlConnection.getInputStream();
                br = new BufferedReader(new InputStreamReader(iStream));
                StringBuffer sb = new StringBuffer();
                String line = "";
                while( (line = br.readLine()) != null){
                    sb.append(line);
                }
                // The whole response body is read into one string before it is parsed as JSON.
                data = sb.toString();
                br.close();
                iStream.close();

                JSONObject jObject = new JSONObject(data);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                List<List<HashMap<String, String>>> routes = parser.parse(jObject);

                // With no routes, nothing is drawn for this leg; onPostExecute raises a short
                // "No Points" toast on the UI thread.
                if(routes.size()<1){
                    return null;
                }

                // Traversing through all the routes
                points = new ArrayList<>();
                // With several routes, the totals grow by every route, while c_distance and
                // c_duration keep the last route's values for this leg's marker.
                for(int i=0;i<routes.size();i++){
                    List<HashMap<String, String>> path = routes.get(i);
                    // First entry holds the distance, second the duration, the rest are points
                    for(int j=0;j<path.size();j++){
                        HashMap<String,String> point = path.get(j);
                        if(j==0)
                        {
                            c_distance = Long.parseLong(point.get("distance"));
                            distance+=c_distance;
                            continue;
                        }
                        else if(j==1){
                            c_duration = Long.parseLong(point.get("duration"));
                            duration+=c_duration;
                            continue;
                        }
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                        builder.include(position);
                    }
                }
            }
            catch(Exception e){
                Log.d(" while downloading url", e.toString());
                return null;
            }
            finally {
                if(urlConnection!=null) urlConnection.disconnect();
            }

            return new Result(points,c_distance,c_duration,places[0]);
        }



        @Override
        protected void onPostExecute(Result result) {
            Log.e("going", String.valueOf(going));
            // onPostExecute runs on the UI thread only after onMapLoaded's loop has returned, so
            // going already equals data.size()-2 and the first leg to finish dismisses the dialog.
            if(going==data.size()-2)
                pg.dismiss();
            if(result==null){
                Toast.makeText(getBaseContext(), "No Points", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("data",result.toString());

            // The Place travels inside Result, which ties this marker to its own leg.
            Value next = result.getPlace().getNext();
            Value current = result.getPlace().getCurrent();
            String place = current.getPlace();
            // An empty place name is shown as "Your Location".
            if(current.getPlace().equals(""))
                place="Your Location";
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(current.getLat(),current.getLng())).title(place+"``"+next.getPlace()
                            +"``"+Distanceformat(result.getDistance())+"``"
                            +Timeformat(result.getDuration()))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));


            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.addAll(result.getPoints());
            lineOptions.width(15);
            Random random = new Random();
            int clr = random.nextInt(color.length);
            lineOptions.color(color[clr]);

            mMap.addPolyline(lineOptions);


            // The bounds cover the points of every leg parsed so far, with 40 pixels of padding,
            // so each finished leg refits the camera to the route drawn so far.
            LatLngBounds bounds = builder.build();
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));

            // Shows the running totals of all legs and routes summed so far, not only this leg's
            // values.
            dist_text.setText("Distance: "+Distanceformat(distance)
                    +", Duration: "+Timeformat(duration));

        }


    }
}
