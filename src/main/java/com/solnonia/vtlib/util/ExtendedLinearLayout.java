/*
 * A LinearLayout whose background is rebuilt as a GradientDrawable rectangle, with attributes read
 * from XML choosing rounded corners and square measurement. The constructor reads the attributes
 * first. Then init converts any solid-color background into a two-stop gradient of that color.
 * setBackgroundColor goes through the same path, so later color changes keep the corner radius.
 */
package com.solnonia.vtlib.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solnonia.vtlib.R;

public class ExtendedLinearLayout extends LinearLayout {
	private float cornerRadius;
	private boolean isSquare;
	private boolean hasBorderRadius;

	public ExtendedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before init, since setGradientColors reads hasBorderRadius and cornerRadius.
		setCustomAttributes(context, attrs);
		init();
	}
	
	private void setCustomAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedLinearLayout, 0, 0);
		try {
			// The default of 30 is used as-is, in pixels, when the attribute is absent.
			cornerRadius = a.getDimension(R.styleable.ExtendedLinearLayout_radius, 30);
			isSquare = a.getBoolean(R.styleable.ExtendedLinearLayout_isSquare, false);
			hasBorderRadius = a.getBoolean(R.styleable.ExtendedLinearLayout_hasBorderRadius, false);
		} finally {
			a.recycle();
		}
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isSquare) {
	        // This takes the MeasureSpec with the smaller size, comparing plain sizes and not the
	        // packed values that include the mode bits.
	        int size = MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)
	                ? widthMeasureSpec : heightMeasureSpec;
	        // Example: width 300 EXACTLY and height 500 AT_MOST give 300 by 300 EXACTLY.
	        super.onMeasure(size, size);
        } else {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
	
	private void init() {
		final Drawable backgroundDrawable = getBackground();
		int color = 0;
		
        // Any other background, such as an image, leaves color at 0, fully transparent, and is
        // replaced.
        if (backgroundDrawable instanceof ColorDrawable) {
            color = ((ColorDrawable) backgroundDrawable).getColor();
        }

        setGradientColors(color, color);
	}

    @Override
    public void setBackgroundColor(int color) {
		setGradientColors(color, color);
    }

    public void setGradientColors(int colorStart, int colorEnd) {
		final GradientDrawable gradientDrawableBackground = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{colorStart, colorEnd});
		
		gradientDrawableBackground.setShape(GradientDrawable.RECTANGLE);
		
		if (hasBorderRadius) {
			gradientDrawableBackground.setCornerRadius(cornerRadius);
		}
		
		setBackground(gradientDrawableBackground);
	}

}
