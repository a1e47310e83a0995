/*
 * Renders a MaterialRippleLayout with native graphics into a 100 × 100 bitmap and reads back a
 * pixel. The check therefore covers the actual drawing order, not just view state.
 */
package com.velvilix.biubiu.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.velvilix.biubiu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A ripple layout drawing its ripple over its child still keeps its ripple background behind the
 * child.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialRippleLayoutTest {

	@Test
	public void theBackgroundStaysBehindTheChildWhenTheRippleIsOnTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Overlay mode puts the ripple over the child, and the red ripple background must still be
		// drawn before the child.
		MaterialRippleLayout layout = new MaterialRippleLayout(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.mrl_rippleOverlay, "true")
				.addAttribute(R.attr.mrl_rippleBackground, "#ffff0000").build());
		View child = new View(activity);
		child.setBackgroundColor(Color.BLUE);
		layout.addView(child);
		layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 100, 100);

		Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		layout.draw(new Canvas(drawn));
		// The centre pixel being the child's blue and not red shows that the child was drawn over
		// the background.
		assertEquals(Color.BLUE, drawn.getPixel(50, 50));
	}
}
