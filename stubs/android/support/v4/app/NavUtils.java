// Stand-in for the support library's NavUtils, handing on to the framework.
package android.support.v4.app;

import android.app.Activity;

public class NavUtils {
    public static void navigateUpFromSameTask(Activity activity) { activity.navigateUpTo(activity.getParentActivityIntent()); }
}
