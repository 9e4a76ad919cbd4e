// Stand-in for the support library's AppCompatActivity, handing on to the framework.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.widget.Toolbar;

public class AppCompatActivity extends Activity {
    public void setSupportActionBar(Toolbar toolbar) { setActionBar(toolbar); }

    public ActionBar getSupportActionBar() { return getActionBar(); }

    public FragmentManager getSupportFragmentManager() { return getFragmentManager(); }
}
