/*
 * Draws one frame of a scaled horizon sketch onto a fresh bitmap and shows it in an image view.
 * Each run multiplies every length by angle raised to the renderer's frameNo. It then paints, in
 * order, the observer figure, the view line, the earth body and the swept arc. On the last frame
 * it also writes the azimuth as degrees, minutes and seconds. All drawing goes through the static
 * canvas, paint and points of SketchRenderer, so these must be set before run, and each run
 * overwrites their state. After each drawn frame, run advances the renderer's shared frameNo by
 * one.
 */
package app.horizon;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import horizont.vm.horizont.R;

import vm.horizont.MyApplication;

public class SketchAnimationFrame implements Runnable {
        public final double baseLength;
        public final double widthScale;
        public final double heightScale;
        public final double scale;
        public final double angle;
        public final double centerX;
        public final double baseY;
        public final double azimuth;
        public final double viewLength;
        public final Bitmap bitmap;
        public final ImageView imageView;
        /**
         * steps is the frame number on which the azimuth text is drawn.
         */
        public final int steps;

        public final SketchRenderer sketch;

        public SketchAnimationFrame(SketchRenderer sketch, int steps, double baseLength, double scale,
                                    double angle, double widthScale, double heightScale,
                                    double viewLength,
                                    Bitmap bitmap, double centerX, double baseY, double azimuth,
                                    ImageView imageView) {
            this.sketch = sketch;
            this.steps = steps;
            this.baseLength = baseLength;
            this.scale = scale;
            this.angle = angle;
            this.widthScale = widthScale;
            this.heightScale = heightScale;
            this.viewLength = viewLength;
            this.bitmap = bitmap;
            this.centerX = centerX;
            this.baseY = baseY;
            this.azimuth = azimuth;
            this.imageView = imageView;
        }

        @Override
        public void run() {
        Log.d("Jorin", "my_animation_no: " + sketch.myAnimation + ", active_animation_no: " + SketchRenderer.activeAnimation + ", animation_frame: " + sketch.frameNo + ", animation_steps: " + steps);
        // A renderer whose myAnimation no longer matches the static activeAnimation returns here
        // without drawing or advancing frameNo, so its frames stop.
        if (sketch.myAnimation != SketchRenderer.activeAnimation) return;

        // Each length is base times scale times angle^frameNo; for example, baseLength 10, scale
        // 2, angle 1.1 and frameNo 2 give 10 * 2 * 1.21 = 24.2.
        double observerHeight = baseLength * scale * Math.pow(angle, sketch.frameNo);

        double viewHeight = widthScale * scale * Math.pow(angle, sketch.frameNo);
        double viewCoreRadius = heightScale * scale * Math.pow(angle, sketch.frameNo);
        double viewWalk = viewLength * scale * Math.pow(angle, sketch.frameNo);

        Log.d("Jorin", "ViewLength: " + viewWalk);

            // Create bitmap for new frame
            Bitmap resultImg = bitmap.copy(bitmap.getConfig(), true);
            // The copy only takes the source bitmap's size and config; erasing it to fully
            // transparent drops its pixels.
            resultImg.eraseColor(0x00000000);

            // Attach canvas to the bitmap
            SketchRenderer.canvas.setBitmap(resultImg);

            // Clear
            SketchRenderer.canvas.drawColor(Color.argb(0, 0, 0, 0));

            // Sketch type drawing parameters
            SketchRenderer.paint.setAntiAlias(true);
            SketchRenderer.paint.setStrokeJoin(Paint.Join.ROUND);
            SketchRenderer.paint.setStrokeCap(Paint.Cap.BUTT);
            Log.d("Jorin debug info:", "U drawSketchView: " + "f1 = " + 1.0);

            // Draw observer
            {
                // Prepare starting observer drawing
                SketchRenderer.paint.setColor(sketch.observerHeightColor);
                SketchRenderer.paint.setStyle(Paint.Style.FILL);
                SketchRenderer.paint.setStrokeWidth(1.2f);

                // A small triangle base sits around the origin with its apex observerHeight above
                // it; negative y is up on the canvas.
                SketchRenderer.pointA.set(-2.3f, 1.15f);
                SketchRenderer.pointB.set(0f, -((float) observerHeight * 1.0f));
                SketchRenderer.pointC.set(2.3f, 1.15f);

                PointF f0, f1, f2;
                f0 = SketchRenderer.pointA;
                f1 = SketchRenderer.pointB;
                f2 = SketchRenderer.pointC;

                // Perform observer axis rotation
                sketch.rotate(f0, 0);
                sketch.rotate(f1, 0);
                sketch.rotate(f2, 0);

                // Move them slightly
                sketch.translate(f0, centerX, baseY);
                sketch.translate(f1, centerX, baseY);
                sketch.translate(f2, centerX, baseY);

                // Load observer image
                Drawable res;
                // Context.getDrawable(int) exists only from API level 21. Below that, the two
                // triangle sides are drawn as lines and the drawable is loaded through b.e.c.a_2.c
                // instead.
                if (Build.VERSION.SDK_INT < 21)
                {
                    SketchRenderer.drawLine(sketch, SketchRenderer.canvas, f0, f1, SketchRenderer.paint);
                    SketchRenderer.drawLine(sketch, SketchRenderer.canvas, f2, f1, SketchRenderer.paint);
                    res = b.e.c.a_2.c(MyApplication.appContext, sketch.drawableResource());
                } else {
                    res = MyApplication.appContext.getDrawable(sketch.drawableResource());
                }

                // Bounds example: centerX 100, baseY 200, observerHeight 50 and viewHeight 20 put
                // f0 at (97.7, 201.15) and f1 at (100, 150). Then a = 22 and b = 51.15 give left
                // 97 - 17 = 80, top 150 - 5 = 145, right 102 + 4 = 106 and bottom 201.
                double a = viewHeight * 1.1;
                double b = f0.y - f1.y;

                // Modify image boundaries according to height
                res.setBounds((int)f0.x - (int)(a * .8),
                                (int)f1.y - (int)(b * .1),
                                (int)f2.x + (int)(a * .2),
                                  (int)f0.y);

                // Draw image over canvas within specified boundaries
                res.draw(SketchRenderer.canvas);
            }

            // Draw observer view
            {
                SketchRenderer.paint.setColor(sketch.observerViewColor);
                SketchRenderer.paint.setStyle(Paint.Style.FILL);
                SketchRenderer.paint.setStrokeWidth(1.2f);
                SketchRenderer.pointA.set(0f, 0f);
                SketchRenderer.pointB.set(0f, -((float) viewWalk * 1.0f));

                PointF f0, f1;
                f0 = SketchRenderer.pointA;
                f1 = SketchRenderer.pointB;

                // Perform rotation
                sketch.rotate(f0, azimuth + 90);
                sketch.rotate(f1, azimuth + 90);

                // Move
                sketch.translate(f0, centerX, baseY - observerHeight); // extra line height
                sketch.translate(f1, centerX, baseY - observerHeight);

                // Draw line
                SketchRenderer.drawLine(sketch, SketchRenderer.canvas, f0, f1, SketchRenderer.paint);
            }

            // Draw earth core
            {
                SketchRenderer.paint.setColor(sketch.earthCoreColor);
                SketchRenderer.paint.setStyle(Paint.Style.FILL);
                SketchRenderer.paint.setStrokeWidth(1.0f);

                // The circle is centred viewCoreRadius below baseY, so its top touches the base
                // line. Once the radius exceeds 70 times the bitmap width, a rectangle from baseY
                // to the bitmap's bottom edge is drawn instead.
                if (viewCoreRadius <= bitmap.getWidth()*70)
                {
                    SketchRenderer.canvas.drawCircle((float)centerX, (float)(baseY + viewCoreRadius), (float)viewCoreRadius, SketchRenderer.paint);
                } else { // Otherwise render rectangle instead
                    SketchRenderer.canvas.drawRect(0,
                            (float)baseY, (float)bitmap.getWidth(), (float)bitmap.getHeight(),
                            SketchRenderer.paint);
                }
            }

            // Draw earth walk
            {
                SketchRenderer.paint.setColor(sketch.earthWalkColor);
                SketchRenderer.paint.setStyle(Paint.Style.STROKE);

                SketchRenderer.paint.setStrokeWidth(25);

                // The arc's oval uses the same square box as the circle above.
                RectF rectangle = new RectF 	((float) (centerX - viewCoreRadius),
                        (float) (baseY),
                        (float) (centerX + viewCoreRadius),
                        (float) (baseY + viewCoreRadius*2));

                // Sweeps azimuth degrees clockwise from the 3 o'clock direction; useCenter true
                // with the 25-pixel stroke outlines a wedge that includes both radii.
                SketchRenderer.canvas.drawArc (rectangle, 0, (float) azimuth, true, SketchRenderer.paint);
            }

            // Display text
            {
                // Text appears only on the frame whose number equals steps; earlier and later
                // frames skip it.
                if (sketch.frameNo == steps) {
                    SketchRenderer.paint.setTextSize((float)observerHeight*.4f);
                    SketchRenderer.paint.setTextAlign(Paint.Align.LEFT);
                    SketchRenderer.paint.setColor(MyApplication.appContext.getResources().getColor(R.color.golden_display));
                    SketchRenderer.paint.setTextScaleX(.8f);
                    // The font is loaded from assets again on every final frame.
                    final Typeface font = Typeface.createFromAsset(MyApplication.appContext.getAssets(), "digital-7 (italic).ttf");
                    SketchRenderer.paint.setTypeface(font);
                    SketchRenderer.paint.setStyle(Paint.Style.FILL);
                    // Example: azimuth 2.5625 gives fraction 0.5625, then 33.75 minutes with
                    // fraction 0.75, so the text reads -2º 33' 45". Whole parts are cut by int
                    // casts, not rounded.
                    double zeroAzimuth = azimuth - (int) azimuth; // part, non-whole
                    double azimuthMinutes = zeroAzimuth * 60;
                    azimuthMinutes = azimuthMinutes - (int) azimuthMinutes; // part, non-whole
                    String text = "-"+String.valueOf((int) azimuth)+"\u00ba "+String.valueOf((int) (zeroAzimuth*60))+"' "+String.valueOf((int) (azimuthMinutes*60))+"\"";
                    // The text is placed with the unscaled widthScale and baseLength, 2 pixels
                    // above baseY - baseLength.
                    SketchRenderer.canvas.drawText(text, (float)(centerX + widthScale*.5), (float)((baseY - baseLength) - 2), SketchRenderer.paint);
                }
            }
            // Set imageView to new frame
            imageView.setImageBitmap(resultImg);
            // Advances the shared counter, so the next run draws with one more power of angle.
            sketch.frameNo++;
        }
    }
