package vm.horizont;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context for the drawing classes.
 */
public class MyApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
