/*
 * Holds per-renderer colours and frame counters plus static drawing objects shared by all frames.
 * It supplies the point transforms, line drawing and altitude-based image choice that
 * SketchAnimationFrame uses.
 */
package app.horizon;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import horizont.vm.horizont.R;

import vm.horizont.HorizontActivity;
import vm.horizont.MyApplication;

public final class SketchRenderer {

    /**
     * Compared with the static activeAnimation on every frame; frames draw only while the two are
     * equal.
     */
    public int myAnimation = 0;
    public static int activeAnimation;
    public int frameNo;
    public static Paint paint;
    public static Canvas canvas;

    public int earthWalkColor;
    public int earthCoreColor;
    public int observerHeightColor;
    public int observerViewColor;

    public static PointF pointA;
    public static PointF pointB;
    public static PointF pointC;

    public SketchRenderer()
    {
        // Colours are read once from resources at construction, so MyApplication.appContext must
        // be set first.
        earthWalkColor = MyApplication.appContext.getResources().getColor(R.color.earthwalkcolour);
        earthCoreColor = MyApplication.appContext.getResources().getColor(R.color.earthcorecolour);
        observerHeightColor = MyApplication.appContext.getResources().getColor(R.color.observerheightcolour);
        observerViewColor = MyApplication.appContext.getResources().getColor(R.color.observerviewcolour);
    }

    public final void translate(PointF p, double tx, double ty) {
        if (p != null) {
            p.x += tx;
            p.y += ty;
        }
    }

    /**
     * Rotates the point in place about the origin by degrees. The new y needs the old x, hence the
     * temporary nx. Example: (1, 0) at 90 becomes (0, 1), a clockwise quarter turn on the y-down
     * canvas.
     */
    public final void rotate(PointF p, double rotationAngle) {
        if (p != null && (rotationAngle != 0)) {
            double cos = Math.cos(Math.toRadians(rotationAngle));
            double sin = Math.sin(Math.toRadians(rotationAngle));
            double nx = ((p.x * cos) - (p.y * sin));
            p.y = (float) ((p.x * sin) + (p.y * cos));
            p.x = (float) nx;
        }
    }

    // Specify proper drawable according to altitude
    public final int drawableResource() {
        // Bounds are inclusive: altitude 3000 gives the observer image, 15000 the airplane, 160000
        // the rocket, and anything above 160000 the satellite.
        if (HorizontActivity.altitude <= 3000) {
            return R.drawable.observer_2;
        } else if (HorizontActivity.altitude <= 15000) {
            return R.drawable.airplane;
        } else if (HorizontActivity.altitude <= 160000) {
            return R.drawable.rocket;
        } else if (HorizontActivity.altitude > 160000) {
            return R.drawable.satellite;
        } else {
            return R.drawable.observer_2;
        }
    }

    public static void drawLine(SketchRenderer sketch, Canvas canvas , PointF f0, PointF f1, Paint paint)
    {
        canvas.drawLine(f0.x, f0.y, f1.x, f1.y, paint);
    }
}
