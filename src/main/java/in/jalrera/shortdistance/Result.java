/*
 * All fields are final and set only by the constructor. The points list is stored by reference,
 * not copied, so later changes to the caller's list show through getPoints.
 */
package in.jalrera.shortdistance;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/** One leg's answer: its polyline points, metres, seconds and the stops it joins. */
public class Result {

    private final ArrayList<LatLng> points;
    private final long distance, duration;
    private final Place place;

    public Result(ArrayList<LatLng> points, long distance, long duration, Place place) {
        this.points = points;
        this.distance = distance;
        this.duration = duration;
        this.place = place;
    }

    public ArrayList<LatLng> getPoints() { return points; }

    public long getDistance() { return distance; }

    public long getDuration() { return duration; }

    public Place getPlace() { return place; }
}
