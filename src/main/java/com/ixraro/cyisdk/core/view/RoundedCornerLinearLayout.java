package com.ixraro.cyisdk.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

/**
 * LinearLayout whose background is a rounded rectangle with an optional stroke; children are
 * clipped to the rounded outline. Radius and stroke width are in dp.
 */
public class RoundedCornerLinearLayout extends LinearLayout {

    private final GradientDrawable background = new GradientDrawable();
    private int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;

    public RoundedCornerLinearLayout(Context context) {
        super(context);
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.TRANSPARENT);
        setBackground(background);
        setClipToOutline(true);
    }

    public void setRadius(int radiusDp) {
        background.setCornerRadius(dpToPx(radiusDp));
        invalidate();
    }

    public void setStrokeWidth(float widthDp) {
        strokeWidth = (int) (widthDp * getResources().getDisplayMetrics().density + 0.5f);
        background.setStroke(strokeWidth, strokeColor);
    }

    /**
     * @param color a Color.parseColor colour, e.g. "#902cc4"
     */
    public void setStrokeColor(String color) {
        strokeColor = Color.parseColor(color);
        background.setStroke(strokeWidth, strokeColor);
    }

    /**
     * Fills the rounded background instead of replacing it with a square one.
     */
    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
        if (getBackground() != background) {
            setBackground(background);
        }
    }

    protected int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
