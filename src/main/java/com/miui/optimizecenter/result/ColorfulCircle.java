/*
 * Draws a ring, or a pie in FILL style, split into coloured segments sized by a set of values.
 * init checks the values, turns them into sweep angles and asks for a redraw. onDraw then lays the
 * segments end to end from startAngle. Nothing is drawn until a call to init has succeeded.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.miui.alterel.R;

public class ColorfulCircle extends View {

	/**
	 * These defaults are never drawn: isValidated starts false, and a successful init replaces
	 * both arrays.
	 */
	private int[] roundColors = new int[] { Color.BLACK, Color.RED,Color.BLUE, Color.CYAN };

	private long[] values = new long[]{(long) 57,(long) 57,(long) 57,(long) 57,(long) 57};

	/**
	 * After a successful init this holds the sum of the raw values, before they are scaled to
	 * degrees.
	 */
	private long max = 1;
	boolean isValidated = false;

	private Paint paint;
	private float roundWidth;
	private float startAngle;

	private int style;
	public static final int STROKE = 0;
	public static final int FILL = 1;

	RectF oval;

	public ColorfulCircle(Context context) {
		this(context, null);
	}

	public ColorfulCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The ring thickness defaults to 5, the style to STROKE and the start angle to 0 when the
	 * layout leaves them out.
	 */
	public ColorfulCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ColorfulCircle);
		roundWidth = mTypedArray.getDimension(
				R.styleable.ColorfulCircle_roundWidth, 5);
		style = mTypedArray
				.getInt(R.styleable.ColorfulCircle_style, STROKE);
		startAngle = mTypedArray.getFloat(
				R.styleable.ColorfulCircle_startAngle, 0);
		mTypedArray.recycle();

	}

	/**
	 * Returns false and keeps the old arrays when either array is null or the lengths differ. On
	 * success the caller's values array is kept and overwritten in place with degrees. For
	 * example, 1, 1, 2 gives max 4 and then 85, 85, 170. If every value is 0, the array is left as
	 * zeros.
	 */
	public boolean init(int[] colors, long[] values) {
		if (colors == null || values == null || colors.length != values.length) {
			isValidated = false;
		} else {
			isValidated = true;
			this.roundColors = colors;
			this.values = values;
			max = 0;
			for (int i = 0; i < values.length; i++) {
				max += values[i];
			}
			if (max != 0) {
				// scale each value to its share of 340 degrees
				for (int i = 0; i < values.length; i++) { 
					// The multiplication is done in long before dividing, and the division
					// truncates, so the scaled sweeps can add up to less than 340.
					int sweep = (int) (340L * values[i] / max);
					this.values[i] = sweep;
				}
			}
		}
		invalidate();
		return isValidated;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isValidated) {
			return;
		}
		// Only the width is used, so the ring's diameter follows the width. The radius is pulled
		// in by half the stroke so the stroke stays inside: a width of 200 with roundWidth 10
		// gives centre 100 and radius 95.
		int centre = getWidth() / 2; 
		int radius = (int) (centre - roundWidth / 2); 
		paint.setStrokeWidth(roundWidth); 
		// The oval is built on the first draw and then kept, so a later change in size does not
		// move or resize the ring.
		if (oval == null)
			oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		float start = 0;
		float sweep = 0;
		for (int i = 0; i < values.length; i++) {
			paint.setColor(roundColors[i]);
			// The last segment takes whatever is left up to 360 so the ring closes. Every earlier
			// segment is widened by 15 degrees without passing 360, so 85, 85, 170 draws as 100,
			// 100 and 160.
			if (i == values.length - 1) {
				sweep = 360.0f - start;
			}else {
				sweep = Math.min((long) (values[i]+15), 360.0f - start);
			}
			// STROKE draws an open arc outline, while FILL draws a filled wedge back to the
			// centre.
			switch (style) {
			case STROKE:
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawArc(oval, start + startAngle, sweep, false, paint);
				break;
			case FILL:
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawArc(oval, start + startAngle, sweep, true, paint);
				break;
			}
			// Adding each sweep to start makes every segment begin where the previous one ended.
			start+=sweep;
		}
	}

	/**
	 * Returns the raw-value total from the last successful init as a float.
	 */
	public synchronized float getMax() {
		return max;
	}

}
