/*
 * Draws a row of rounded bars whose heights follow a list of scores, with the newest bar in a
 * solid colour and the rest in a dimmer one. setScores keeps the last five entries in order and
 * pads any missing ones on the left with a baseline value. It then calls invalidate, which leads
 * to onDraw. onDraw splits the view width into equal bars separated by density-scaled gaps, and
 * clamps each height to a minimum and maximum fraction of the view height.
 */
package com.talvaria.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class MiniBarChartView extends View {
    private final Paint dimBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint latestBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every bar on each draw, so onDraw creates no rectangle per bar.
     */
    private final RectF barRect = new RectF();

    // Default bars shown until real scores are set
    private int[] scores = new int[]{30, 48, 42, 65, 80};

    public MiniBarChartView(Context context) {
        super(context);
        init();
    }

    public MiniBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiniBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor so both paints are set up however the view is inflated.
     */
    private void init() {
        dimBarPaint.setStyle(Paint.Style.FILL);
        dimBarPaint.setColor(Color.parseColor("#4D28D763")); // Semi-transparent Connection Green
        
        latestBarPaint.setStyle(Paint.Style.FILL);
        latestBarPaint.setColor(Color.parseColor("#28D763")); // Solid Connection Green
    }

    public void setScores(List<Integer> recentScores) {
        int[] newScores = new int[5];
        int size = recentScores != null ? recentScores.size() : 0;
        // Fill up to 5 items, truncating older if needed
        for (int i = 0; i < 5; i++) {
            // Keeps the newest five entries in their original order. With size 7, i=0 gives index
            // 2 and i=4 gives index 6. With size 3, i=0 and i=1 give -2 and -1 and get the
            // placeholder, then i=2..4 read indices 0..2.
            int srcIdx = size - (5 - i);
            if (srcIdx >= 0 && srcIdx < size) {
                // The value is unboxed into an int, so every element read here must be non-null.
                newScores[i] = recentScores.get(srcIdx);
            } else {
                newScores[i] = 22; // Placeholder baseline
            }
        }
        this.scores = newScores;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        // Before layout the size can be zero, and dividing space among the bars would then make no
        // sense.
        if (w <= 0 || h <= 0) return;

        float density = getResources().getDisplayMetrics().density;
        int barCount = scores.length;
        float barSpacing = 6f * density;
        float totalSpacing = (barCount - 1) * barSpacing;
        // For example, with w=300px and density 2, each gap is 12px, the gaps total 48px, and each
        // bar is 50.4px wide.
        float barWidth = (w - totalSpacing) / barCount;
        float cornerRadius = 4f * density;

        for (int i = 0; i < barCount; i++) {
            // Compute percentage height (minimum height of 22% to render clean bars)
            float scorePercent = Math.max(0.22f, Math.min(1.0f, scores[i] / 100f));
            float barHeight = h * scorePercent;

            // Bars touch the bottom edge, and the last bar's right edge falls exactly at w.
            float left = i * (barWidth + barSpacing);
            float top = h - barHeight;
            float right = left + barWidth;
            float bottom = h;

            barRect.set(left, top, right, bottom);
            
            // Highlight the most recent bar as solid green, previous 4 as dim translucent
            Paint activePaint = (i == barCount - 1) ? latestBarPaint : dimBarPaint;
            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, activePaint);
        }
    }
}
