/*
 * Turns a typed altitude into horizon geometry and a screen scale, then plays a sketch animation
 * through SketchAnimationFrame on the main thread. onCreate must run first: it fills
 * SketchRenderer's static Paint, Canvas and PointF fields and wires the draw and tips buttons.
 * showTips opens three popups once and gives every dismiss listener all three.
 */
package vm.horizont;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.horizon.DismissPopupsOnButtonClickListener;
import app.horizon.DismissPopupsOnClickListener;
import app.horizon.DismissPopupsOnTouchListener;
import app.horizon.DismissPopupsOnViewClickListener;
import app.horizon.SketchAnimationFrame;
import app.horizon.SketchRenderer;

import horizont.vm.horizont.R;

/**
 * The app's main activity: takes an altitude and sketches the horizon seen from it.
 */
public class HorizontActivity extends Activity {
    /** Earth's radius in metres. */
    static final double EARTH_RADIUS = 6371000;
    static final int STEPS = 25;
    /**
     * Delay between posted frames in milliseconds, so the STEPS frames after the first take 25 ×
     * 40 = 1000 ms.
     */
    static final long FRAME_DELAY = 40;

    /** The observer's altitude in metres, read by SketchRenderer.drawableResource. */
    public static double altitude;
    /** Set while the three tips are shown; the DismissPopups* listeners reset it. */
    public boolean tipsShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizont);
        SketchRenderer.paint = new Paint();
        SketchRenderer.canvas = new Canvas();
        SketchRenderer.pointA = new PointF();
        SketchRenderer.pointB = new PointF();
        SketchRenderer.pointC = new PointF();
        findViewById(R.id.draw).setOnClickListener(v -> draw());
        findViewById(R.id.tips).setOnClickListener(v -> showTips());
    }

    private void draw() {
        EditText field = findViewById(R.id.altitude);
        double h;
        try {
            h = Double.parseDouble(field.getText().toString());
        } catch (NumberFormatException e) {
            h = Double.NaN;
        }
        // Parse failures become NaN, and NaN > 0 is false, so empty text, "." and 0 all get the
        // error and no drawing.
        if (!(h > 0)) {
            field.setError(getString(R.string.bad_altitude));
            return;
        }
        altitude = h;
        // Angle at Earth's centre between the observer and the point where the line of sight
        // touches the surface; h = 3000 gives about 1.76°.
        double azimuth = Math.toDegrees(Math.acos(EARTH_RADIUS / (EARTH_RADIUS + h)));
        // Tangent length, since (R + h)² − R² = h(2R + h): about 195.5 km for h = 3000.
        double distance = Math.sqrt(h * (2 * EARTH_RADIUS + h));

        ImageView view = findViewById(R.id.sketch);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        double baseY = bitmap.getHeight() / 2.0;
        // On the last frame, where the factor is 1, the observer stands a quarter of the height.
        double baseLength = bitmap.getHeight() / 4.0;
        double pixelsPerMetre = baseLength / h;
        // Earth's radius in pixels at the final scale: an 800 px tall view and h = 3000 give 200 /
        // 3000 px per metre and about 424,700 px.
        double heightScale = EARTH_RADIUS * pixelsPerMetre;
        // Frame 0 shows the whole Earth below baseY.
        double scale = Math.min(bitmap.getWidth(), bitmap.getHeight() - baseY) / (2 * heightScale);
        // Chosen so that scale × angle^STEPS = 1; a 480 × 800 view at h = 3000 gives scale ≈
        // 0.000471 and angle ≈ 1.36.
        double angle = Math.pow(scale, -1.0 / STEPS);

        SketchRenderer sketch = new SketchRenderer();
        // Each draw takes a fresh number from the shared counter and records it on its own
        // renderer.
        sketch.myAnimation = ++SketchRenderer.activeAnimation;
        SketchAnimationFrame frame = new SketchAnimationFrame(sketch, STEPS, baseLength, scale, angle,
                baseLength / 2, heightScale, distance * pixelsPerMetre, bitmap,
                bitmap.getWidth() / 2.0, baseY, azimuth, view);
        Handler handler = new Handler(Looper.getMainLooper());
        // Posts the same frame STEPS + 1 times, at 0, 40, …, 1000 ms; its run() gets no step
        // index.
        for (int i = 0; i <= STEPS; i++) {
            handler.postDelayed(frame, i * FRAME_DELAY);
        }
    }

    private void showTips() {
        if (tipsShown) return;
        PopupWindow first = tip(R.string.tip_altitude);
        PopupWindow second = tip(R.string.tip_draw);
        PopupWindow third = tip(R.string.tip_sketch);
        // Every listener holds all three popups, so any one of them can close the whole set.
        first.getContentView().setOnClickListener(new DismissPopupsOnViewClickListener(this, first, second, third));
        second.getContentView().setOnClickListener(new DismissPopupsOnButtonClickListener(this, first, second, third));
        third.getContentView().setOnClickListener(new DismissPopupsOnClickListener(this, first, second, third));
        ImageView sketchView = findViewById(R.id.sketch);
        sketchView.setOnTouchListener(new DismissPopupsOnTouchListener(this, first, second, third));
        first.showAsDropDown(findViewById(R.id.altitude));
        second.showAsDropDown(findViewById(R.id.draw));
        third.showAtLocation(sketchView, Gravity.CENTER, 0, 0);
        tipsShown = true;
    }

    private PopupWindow tip(int text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(getResources().getColor(R.color.golden_display));
        return new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
