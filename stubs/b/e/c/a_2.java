/*
 * Stand-in for a support-library helper that can't be had under this name: hands back the
 * drawable of an id from the context's resources.
 */
package b.e.c;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class a_2 {
    @SuppressWarnings("deprecation")
    public static Drawable c(Context context, int id) {
        return context.getResources().getDrawable(id);
    }
}
