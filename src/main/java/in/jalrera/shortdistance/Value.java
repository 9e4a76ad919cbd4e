/*
 * Makes a stop parcelable, so MainActivity can pass a list of stops to Route as an Intent extra.
 * writeToParcel writes the name, the latitude and then the longitude, and CREATOR reads them back
 * in that same order; changing one order without the other would swap or corrupt the fields.
 */
package in.jalrera.shortdistance;

import android.os.Parcel;
import android.os.Parcelable;

/** One stop of the route: a place name and its latitude and longitude. */
public class Value implements Parcelable {

    private final String place;
    private final double lat, lng;

    public Value(String place, double lat, double lng) {
        this.place = place;
        this.lat = lat;
        this.lng = lng;
    }

    public String getPlace() { return place; }

    public double getLat() { return lat; }

    public double getLng() { return lng; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(place);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    public static final Creator<Value> CREATOR = new Creator<Value>() {
        @Override
        public Value createFromParcel(Parcel in) { return new Value(in.readString(), in.readDouble(), in.readDouble()); }

        @Override
        public Value[] newArray(int size) { return new Value[size]; }
    };
}
