/*
 * Robolectric tests that render each progress view into a bitmap and check pixel colours at chosen
 * points. Native graphics mode makes the canvas actually draw, so getPixel sees the real output.
 */
package com.base.mclibrary.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.base.mclibrary.views.shape.LineProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The two progress views draw the value they are given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressViewsTest {

    private static Bitmap draw(View view, int w, int h) {
        // EXACTLY specs force the requested size, and layout and draw then fill a bitmap of that
        // same size.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void lineProgressView_fillsItsPercentOfTheTrack() {
        LineProgressView view = new LineProgressView(RuntimeEnvironment.getApplication());
        view.setPercent(25);
        Bitmap bitmap = draw(view, 400, 40);
        // 25% of a 400 px view ends the fill near x=100. So x 60 and 90 show the fill colour, and
        // 110 and 300 show the track colour.
        assertEquals(0xffff4000, bitmap.getPixel(60, 20));
        assertEquals(0xffff4000, bitmap.getPixel(90, 20));
        assertEquals(0xffe5e5e5, bitmap.getPixel(110, 20));
        assertEquals(0xffe5e5e5, bitmap.getPixel(300, 20));

        // Values over 100 are clamped: getPercent reads 100, and the fill reaches x=380 near the
        // right end.
        view.setPercent(150);
        assertEquals(100f, view.getPercent(), 0f);
        assertEquals(0xffff4000, draw(view, 400, 40).getPixel(380, 20));
    }

    @Test
    public void customProgressBar_drawsTheArcOverTheRing() {
        CustomProgressBar view = new CustomProgressBar(RuntimeEnvironment.getApplication());
        view.setmFirstColor(Color.BLUE);
        view.setmSecondColor(Color.RED);
        view.setmCircleWidth(20);
        // On a 200 px view with a 20 px ring, the ring crosses x=10 and x=190 at mid-height and
        // leaves the centre transparent.
        view.setProgress(50);
        Bitmap bitmap = draw(view, 200, 200);
        // the arc runs clockwise from 12 o'clock: half of it covers the right side of the ring
        assertEquals(Color.RED, bitmap.getPixel(190, 100));
        assertEquals(Color.RED, bitmap.getPixel(100, 190));
        // The left side lies beyond the half arc, so only the first (ring) colour shows there.
        assertEquals(Color.BLUE, bitmap.getPixel(10, 100));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(100, 100));
    }
}
