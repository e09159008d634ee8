package vm.horizont;

import android.app.Activity;

/**
 * The app's main activity.
 */
public class HorizontActivity extends Activity {
    /** The observer's altitude in metres, read by SketchRenderer.drawableResource. */
    public static double altitude;
    /** Set while the three tips are shown; the DismissPopups* listeners reset it. */
    public boolean tipsShown;
}
