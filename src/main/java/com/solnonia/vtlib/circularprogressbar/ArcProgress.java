/*
 * Draws the clock from the fields its setters store; each setter calls invalidate so the view is
 * drawn again. onMeasure asks for a square. onDraw sizes everything from the smaller side of the
 * view on every frame, so the ring's stroke and both text sizes scale with it. The grey remainder
 * is drawn before the coloured finished part, so the coloured part lies over any overlap at their
 * join.
 */
package com.solnonia.vtlib.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An HOS clock: an open ring (270 degrees) filled in proportion to progress / max, with the time
 * left in its middle, an optional suffix after it, and a caption under it. State 1 is a running
 * clock; state 0 a stopped one (as the break clock while off duty), which its callers colour
 * as stopped.
 */
public class ArcProgress extends View {
	private static final float ARC_ANGLE = 270f;
	/**
	 * The colour of the part of the ring not yet filled.
	 */
	private static final int UNFINISHED_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();

	private int max = 100;
	private int progress;
	private int state = 1;
	private int finishedStrokeColor = Color.GRAY;
	private int textColor = Color.BLACK;
	private String valueText = "";
	private String suffixText = "";
	private boolean suffixDisplay;
	private String bottomSubtext = "";

	public ArcProgress(Context context) {
		this(context, null);
	}

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		invalidate();
	}

	/**
	 * True for a running clock (state 1), false for a stopped one (state 0).
	 */
	public void setState(boolean running) {
		setState(running ? 1 : 0);
	}

	public void setMax(int max) {
		// Zero or a negative max becomes 1, so onDraw never divides by zero.
		this.max = max > 0 ? max : 1;
		invalidate();
	}

	public void setProgress(int progress) {
		// Negative progress draws as an empty ring. Progress over max is capped in onDraw, where
		// it draws a full ring.
		this.progress = Math.max(0, progress);
		invalidate();
	}

	public void setFinishedStrokeColor(int color) {
		finishedStrokeColor = color;
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		invalidate();
	}

	public void setValueText(String text) {
		valueText = text == null ? "" : text;
		invalidate();
	}

	public void setSuffixText(String text) {
		suffixText = text == null ? "" : text;
		invalidate();
	}

	public void setSuffixDisplay(boolean display) {
		suffixDisplay = display;
		invalidate();
	}

	public void setBottomSubtext(String text) {
		bottomSubtext = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width given, the size falls back to 120 dp; at density 2.0 that is 240 pixels.
		int size = width > 0 ? width : (int) (120 * getResources().getDisplayMetrics().density);
		// A square, as wide as the room given.
		setMeasuredDimension(size, resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12f;
		// The arc's box is inset by half the stroke so the thick arc stays inside the view. For a
		// 240-pixel view the stroke is 20, and the box runs from 10 to 230.
		float left = (getWidth() - size) / 2f + stroke / 2f;
		float top = (getHeight() - size) / 2f + stroke / 2f;
		arcBounds.set(left, top, left + size - stroke, top + size - stroke);
		arcPaint.setStrokeWidth(stroke);

		// Canvas angles run clockwise from three o'clock. The ring therefore starts at 135 degrees
		// (lower left) and ends at 45 degrees (lower right), leaving its gap at the bottom.
		float startAngle = 270f - ARC_ANGLE / 2f;
		// For example, progress 30 of max 60 fills 270 * 30 / 60 = 135 degrees, which is half the
		// ring.
		float finishedAngle = ARC_ANGLE * Math.min(progress, max) / (float) max;
		arcPaint.setColor(UNFINISHED_COLOR);
		canvas.drawArc(arcBounds, startAngle + finishedAngle, ARC_ANGLE - finishedAngle, false, arcPaint);
		arcPaint.setColor(finishedStrokeColor);
		canvas.drawArc(arcBounds, startAngle, finishedAngle, false, arcPaint);

		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		textPaint.setColor(textColor);
		textPaint.setTextSize(size / 6f);
		String value = suffixDisplay ? valueText + " " + suffixText : valueText;
		// Moving the baseline down by a third of the text size puts the text roughly in the middle
		// of the ring.
		canvas.drawText(value, centerX, centerY + textPaint.getTextSize() / 3f, textPaint);
		textPaint.setTextSize(size / 12f);
		// The caption sits one stroke above the bottom of the arc's box, in the ring's open
		// bottom.
		canvas.drawText(bottomSubtext, centerX, arcBounds.bottom - stroke, textPaint);
	}
}
