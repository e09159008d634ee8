/*
 * Runs HorizontActivity under Robolectric with native graphics so real pixels can be read from the
 * sketch bitmap. Draws are driven by typing an altitude and clicking draw, and frames run by
 * idling the main looper they are posted to. Pixel probes reuse draw's half-height baseline and
 * quarter-height observer size.
 */
package vm.horizont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.horizon.DismissPopupsOnTouchListener;
import app.horizon.SketchRenderer;

import horizont.vm.horizont.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HorizontActivityTest {
    /**
     * The last frame is posted at STEPS × FRAME_DELAY = 1000 ms, so idling this long runs every
     * frame.
     */
    private static final Duration ANIMATION = Duration.ofMillis(HorizontActivity.STEPS * HorizontActivity.FRAME_DELAY);

    private HorizontActivity activity;
    private ImageView sketchView;

    @Before
    public void launch() {
        // setup() runs create, start, resume and visible, so the views are laid out and sized
        // before any draw.
        activity = Robolectric.buildActivity(HorizontActivity.class).setup().get();
        sketchView = activity.findViewById(R.id.sketch);
    }

    private void draw(String altitude) {
        ((EditText) activity.findViewById(R.id.altitude)).setText(altitude);
        activity.findViewById(R.id.draw).performClick();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) sketchView.getDrawable()).getBitmap();
    }

    private int colour(int id) {
        return activity.getColor(id);
    }

    /**
     * Counts exact ARGB matches over every pixel, so edge pixels in blended shades are not
     * counted.
     */
    private int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == colour) n++;
            }
        }
        return n;
    }

    @Test
    public void launchStartsTheApplicationAndShowsTheScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Robolectric created MyApplication and ran its onCreate, which stored the Application
        // itself as appContext.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.appContext);
        assertEquals("Draw", ((Button) activity.findViewById(R.id.draw)).getText().toString());
        assertTrue(sketchView.getWidth() > 0 && sketchView.getHeight() > 0);
    }

    @Test
    public void drawAnimatesToTheObserverWithTheDipInGold() {
        int[] altitudes = {3000, 100000};
        // Expected colour at a point half the observer's size above baseY and a quarter of it left
        // of centre; it differs because 3000 and 100000 fall in different art bands.
        int[] arts = {0xFF6A1B9A, 0xFFE65100};
        for (int i = 0; i < altitudes.length; i++) {
            draw(String.valueOf(altitudes[i]));
            shadowOf(Looper.getMainLooper()).idleFor(ANIMATION);
            assertEquals(altitudes[i], HorizontActivity.altitude, 0);
            Bitmap frame = shown();
            assertEquals(sketchView.getWidth(), frame.getWidth());
            int centerX = frame.getWidth() / 2;
            int baseY = frame.getHeight() / 2;
            int baseLength = frame.getHeight() / 4;
            assertEquals(arts[i], frame.getPixel(centerX - baseLength / 4, baseY - baseLength / 2));
            assertEquals(colour(R.color.earthcorecolour), frame.getPixel(1, frame.getHeight() - 2));
            // A threshold above 20 keeps a few stray matching pixels from passing as the gold
            // marking.
            assertTrue(count(frame, colour(R.color.golden_display)) > 20);
        }
    }

    @Test
    public void theCoreIsACircleAtFirstAndAFlatFillWhenHuge() {
        draw("3000");
        // idle() runs only what is due now, which is the frame posted with zero delay.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap first = shown();
        // Half of min(width, height / 2): 200 on a 480 × 800 view, putting the core probe 320 px
        // below the middle.
        int radius = Math.min(first.getWidth(), first.getHeight() / 2) / 2;
        int core = colour(R.color.earthcorecolour);
        assertEquals(core, first.getPixel(first.getWidth() / 2, first.getHeight() / 2 + radius * 8 / 5));
        // 0 is a fully transparent pixel: the first frame leaves this corner undrawn.
        assertEquals(0, first.getPixel(1, first.getHeight() - 2));
        assertEquals(colour(R.color.earthwalkcolour), first.getPixel(first.getWidth() / 2 + radius / 2, first.getHeight() / 2 + radius));
        shadowOf(Looper.getMainLooper()).idleFor(ANIMATION);
        assertEquals(core, shown().getPixel(1, shown().getHeight() - 2));
    }

    @Test
    public void redrawStopsTheOlderAnimation() {
        // Half a frame delay, so the first draw has shown only its frame 0 when the second starts.
        Duration half = Duration.ofMillis(HorizontActivity.FRAME_DELAY / 2);
        draw("3000");
        shadowOf(Looper.getMainLooper()).idleFor(half);
        draw("100000");
        // Now the older animation's last frame, with its text, would be the latest drawn.
        shadowOf(Looper.getMainLooper()).idleFor(ANIMATION.minus(half));
        assertEquals(0, count(shown(), colour(R.color.golden_display)));
        // Past 1020 ms the newer animation's last frame has run, and its gold is present.
        shadowOf(Looper.getMainLooper()).idleFor(ANIMATION);
        assertTrue(count(shown(), colour(R.color.golden_display)) > 20);
    }

    @Test
    public void aBadAltitudeIsRefused() {
        // Empty text and "." fail to parse; "0" parses but is not above zero.
        for (String altitude : new String[] {"", ".", "0"}) {
            draw(altitude);
            shadowOf(Looper.getMainLooper()).idleFor(ANIMATION);
            assertNotNull(((EditText) activity.findViewById(R.id.altitude)).getError());
            // No drawable at all: a refused draw never starts an animation.
            assertNull(sketchView.getDrawable());
        }
    }

    @Test
    public void tipsShowOnceAndAnyTipOrATouchOnTheSketchDismissesThemAll() {
        // Rounds 0 to 2 dismiss by clicking one tip each; round 3 touches the sketch instead, and
        // each round opens the tips first.
        for (int clicked = 0; clicked <= 3; clicked++) {
            activity.findViewById(R.id.tips).performClick();
            DismissPopupsOnTouchListener listener = (DismissPopupsOnTouchListener) shadowOf(sketchView).getOnTouchListener();
            PopupWindow[] tips = {listener.firstPopup, listener.secondPopup, listener.thirdPopup};
            // A second press must be ignored: the same touch listener stays installed.
            activity.findViewById(R.id.tips).performClick();
            assertSame(listener, shadowOf(sketchView).getOnTouchListener());
            assertTrue(activity.tipsShown);
            for (PopupWindow tip : tips) assertTrue(tip.isShowing());
            if (clicked < 3) {
                tips[clicked].getContentView().performClick();
            } else {
                sketchView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
            }
            assertFalse(activity.tipsShown);
            for (PopupWindow tip : tips) assertFalse(tip.isShowing());
        }
    }

    @Test
    public void theObserverArtFollowsTheAltitudeBand() {
        // Pairs just at and just above 3000, 15000 and 160000 m show that each bound belongs to
        // the lower band.
        double[] altitudes = {3000, 3000.5, 15000, 15000.5, 160000, 160000.5};
        int[] arts = {R.drawable.observer_2, R.drawable.airplane, R.drawable.airplane, R.drawable.rocket, R.drawable.rocket, R.drawable.satellite};
        SketchRenderer sketch = new SketchRenderer();
        for (int i = 0; i < altitudes.length; i++) {
            HorizontActivity.altitude = altitudes[i];
            assertEquals(arts[i], sketch.drawableResource());
        }
    }
}
