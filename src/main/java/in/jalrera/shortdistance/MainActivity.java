/*
 * Parsing is all or nothing: any malformed line, or fewer than two stops, leaves the user on this
 * screen with a toast. Otherwise the spinner's theme is saved to the shortdistance preferences and
 * the stops go to Route as a parcelable list under address_list.
 */
package in.jalrera.shortdistance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

/** Collects the stops, one "place,lat,lng" a line, and the theme, then opens Route on them. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.route).setOnClickListener(v -> route());
    }

    void route() {
        ArrayList<Value> stops = new ArrayList<>();
        try {
            // Blank lines fold into the separator after the trim, so "A,1,2\n\nB,3,4" gives two
            // lines; an empty box gives one empty line, which fails the three-part check.
            for (String line : ((EditText) findViewById(R.id.stops)).getText().toString().trim().split("\\s*\n\\s*")) {
                String[] parts = line.split(",", -1);
                if (parts.length != 3)
                    throw new NumberFormatException(line);
                // Double.parseDouble skips surrounding whitespace itself, so only the name needs
                // trim; an empty name such as ",-1,2" is kept.
                stops.add(new Value(parts[0].trim(), Double.parseDouble(parts[1]), Double.parseDouble(parts[2])));
            }
        } catch (NumberFormatException e) {
            stops.clear();
        }
        if (stops.size() < 2) {
            Toast.makeText(this, R.string.enter_stops, Toast.LENGTH_LONG).show();
            return;
        }
        getSharedPreferences("shortdistance", MODE_PRIVATE).edit()
                .putString("theme", ((Spinner) findViewById(R.id.theme)).getSelectedItem().toString()).apply();
        startActivity(new Intent(this, Route.class).putParcelableArrayListExtra("address_list", stops));
    }
}
