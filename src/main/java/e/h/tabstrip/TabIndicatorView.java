/*
 * Tab strip container that draws a colored indicator under the selected child and a thin border
 * along its bottom edge. Callers set selectedPosition and positionOffset, and onDraw reads them.
 * During a scroll the indicator's edges and color are interpolated linearly between the selected
 * tab and the next one. Colors come from colorProvider when set, otherwise from a single default
 * color.
 */
package e.h.tabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.velvavel.slidingTabView.SlidingTabLayout;

public class TabIndicatorView extends LinearLayout {
	public final int bottomBorderThickness;
	public final Paint bottomBorderPaint;

	public final int indicatorThickness;
	public final Paint indicatorPaint;

	public final int borderColor;

	public SlidingTabLayout.TabColorizer colorProvider;

	public final IndicatorColors defaultColors;

	public int selectedPosition;
	public float positionOffset;

	public TabIndicatorView(Context context) {
		super(context, null);
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
		final int themeForegroundColor = outValue.data;

		// Alpha 38 of 255, about 15% opacity, of the theme's foreground color.
		borderColor = Color.argb(38, Color.red(themeForegroundColor),
				Color.green(themeForegroundColor), Color.blue(themeForegroundColor));

		defaultColors = new IndicatorColors();
		defaultColors.colors = new int[] { 0xFF33B5E5 };

		// Density scaling gives 2dp and 5dp; at density 2.0 these are 4 and 10 pixels.
		bottomBorderThickness = (int) (2 * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(borderColor);

		indicatorThickness = (int) (5 * density);
		indicatorPaint = new Paint();
	}

	@Override
	public void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();

		final SlidingTabLayout.TabColorizer colors = colorProvider != null ? colorProvider : defaultColors;
		if (childCount > 0) {
			// selectedPosition must be a valid child index whenever children exist, or getChildAt
			// returns null.
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = colors.getIndicatorColor(selectedPosition);

			// Interpolation needs a next tab, so the last tab never blends.
			if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = colors.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					// The ratio weights nextColor: at offset 0.25, red channels 200 (next) and 100
					// (current) give 200*0.25 + 100*0.75 = 125.
					color = blendColors(nextColor, color, positionOffset);
				}

				// Draw the selection partway between the tabs
				View nextTitle = getChildAt(selectedPosition + 1);
				// At offset 0.25, with the current left edge at 0 and the next at 100, the
				// indicator's left edge is 25; the right edge is computed the same way.
				left = (int) (positionOffset * nextTitle.getLeft() +
						(1.0f - positionOffset) * left);
				right = (int) (positionOffset * nextTitle.getRight() +
						(1.0f - positionOffset) * right);
			}

			indicatorPaint.setColor(color);

			canvas.drawRect(left, height - indicatorThickness, right,
					height, indicatorPaint);
		}

		// Thin underline along the entire bottom edge
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
	}

	/**
	 * Blend {@code color1} and {@code color2} using the given ratio.
	 *
	 * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
	 *              0.0 will return {@code color2}.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		// Color.rgb builds an opaque color, so any alpha in the inputs is dropped.
		return Color.rgb((int) r, (int) g, (int) b);
	}

	public static class IndicatorColors implements SlidingTabLayout.TabColorizer {
		public int[] colors;

		@Override
		public final int getIndicatorColor(int position) {
			// The modulo repeats the palette across tabs; colors must be non-empty or the division
			// fails.
			return colors[position % colors.length];
		}
	}

}
