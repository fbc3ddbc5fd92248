package com.talvaria.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws rings, a gradient core and 15 bars. It reads VoclAudioService every frame and keeps
 * animating except in "paused" and "error".
 */
public class VoiceOrbView extends View {

    // Offset factor lookup weights for 15 equalizer bars so it resembles an organic audio wave
    private static final float[] BASE_BAR_WEIGHTS = new float[]{
            0.18f, 0.28f, 0.42f, 0.34f, 0.62f, 0.80f, 0.72f, 1.0f, 0.72f, 0.80f, 0.62f, 0.34f, 0.42f, 0.28f, 0.18f
    };

    private final Paint outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint midRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coreFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coreBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF barRect = new RectF();

    /**
     * Strings matching no switch case render with the "listening" colors and motion.
     */
    private String state = "connecting";
    /**
     * A moving average that starts at 0.15 and decays toward the live level. In silence it shrinks
     * by a factor of 0.8 each frame.
     */
    private float smoothedLevel = 0.15f;

    /**
     * Width 0 never matches a drawn frame, because onDraw returns early for that size. So the
     * first draw always builds the gradient.
     */
    private int lastGradientWidth = 0;
    private int lastGradientHeight = 0;
    private String lastGradientState = "";

    public VoiceOrbView(Context context) {
        super(context);
        init();
    }

    public VoiceOrbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceOrbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeWidth(1.0f * density);

        midRingPaint.setStyle(Paint.Style.STROKE);
        midRingPaint.setStrokeWidth(1.1f * density);

        coreBorderPaint.setStyle(Paint.Style.STROKE);
        coreBorderPaint.setStrokeWidth(1.3f * density);

        coreFillPaint.setStyle(Paint.Style.FILL);
        barPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Null is treated as "listening". Only a change invalidates, and that invalidation restarts
     * the frame loop after "paused" or "error".
     */
    public void setOrbState(String newState) {
        String normalized = (newState != null) ? newState : "listening";
        if (!normalized.equals(state)) {
            state = normalized;
            invalidate();
        }
    }

    /**
     * Builds a new RadialGradient only when width, height or state changes, not every frame.
     */
    private void updateCoreGradient(float cx, float cy, float coreRadius) {
        if (getWidth() == lastGradientWidth && getHeight() == lastGradientHeight && state.equals(lastGradientState)) {
            return; // gradient already matches current size and state
        }
        lastGradientWidth = getWidth();
        lastGradientHeight = getHeight();
        lastGradientState = state;

        int centerColor, edgeColor;
        switch (state) {
            case "speaking": // Blue
            case "connecting":
                centerColor = Color.parseColor("#0F2D54"); // Core center blue-glow
                edgeColor = Color.parseColor("#040C17"); // Cold dark blue edge
                break;
            case "analyzing": // Amber
            case "reconnecting":
                centerColor = Color.parseColor("#2E1E08");
                edgeColor = Color.parseColor("#0E0902");
                break;
            case "paused": // Gray
                centerColor = Color.parseColor("#1D1D22");
                edgeColor = Color.parseColor("#0B0B0D");
                break;
            case "error": // Red
                centerColor = Color.parseColor("#2E0E0C");
                edgeColor = Color.parseColor("#110404");
                break;
            case "listening": // Green
            default:
                centerColor = Color.parseColor("#0B2A18"); // Core center organic green
                edgeColor = Color.parseColor("#030E08"); // Cold dark green edge
                break;
        }

        coreFillPaint.setShader(new RadialGradient(
                cx,
                cy - (coreRadius * 0.12f), // shift highlight upward
                coreRadius,
                centerColor,
                edgeColor,
                Shader.TileMode.CLAMP
        ));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Returning here also skips postInvalidateOnAnimation, so animation resumes only on a
        // later invalidate.
        if (w <= 0 || h <= 0) return;

        float density = getResources().getDisplayMetrics().density;
        float cx = w * 0.5f;
        float cy = h * 0.5f;
        // Leaves a 4dp margin. At density 2, a 200px square gives 100 − 8 = 92px.
        float maxRadius = Math.min(w, h) * 0.5f - (4.0f * density);

        long nowMs = SystemClock.uptimeMillis();
        float t = nowMs / 1000.0f;

        // Fetch reactive energy. If no session is active, treat input as silent.
        float liveRms = VoclAudioService.isSessionActive() ? VoclAudioService.getCurrentAudioLevel() : 0f;
        
        // Smooth active input energy transitions
        smoothedLevel = (smoothedLevel * 0.80f) + (liveRms * 0.20f);

        int outerRingColor, barBaseColor;
        switch (state) {
            case "speaking":
            case "connecting":
                outerRingColor = Color.parseColor("#0A84FF");
                barBaseColor = Color.parseColor("#BAE6FD");
                break;
            case "analyzing":
            case "reconnecting":
                outerRingColor = Color.parseColor("#FF9F0A");
                barBaseColor = Color.parseColor("#FDE68A");
                break;
            case "paused":
                outerRingColor = Color.parseColor("#8E8E93");
                barBaseColor = Color.parseColor("#A1A1AA");
                break;
            case "error":
                outerRingColor = Color.parseColor("#FF453A");
                barBaseColor = Color.parseColor("#FCA5A5");
                break;
            case "listening":
            default:
                outerRingColor = Color.parseColor("#28D763");
                barBaseColor = Color.parseColor("#BBF7D0");
                break;
        }

        // Calculate expanding pulse multipliers based on audio power
        // A +/-2.2% sine breathing keeps the orb moving even when quiet
        float breathe = 0.022f * (float) Math.sin(t * 2.4f) + (smoothedLevel * 0.04f);

        // With level 1.0, the outer ring spans 0.948 to 1.032 of maxRadius, so it can extend into
        // the margin.
        float outerRingR = maxRadius * (0.97f + breathe);
        float midRingR = maxRadius * (0.83f + breathe * 0.7f);
        float coreR = maxRadius * 0.69f;

        // 1. Draw Outer Pulse Ring
        outerRingPaint.setColor(outerRingColor);
        // Alpha is set after setColor because setColor replaces the alpha too.
        outerRingPaint.setAlpha(45);
        canvas.drawCircle(cx, cy, outerRingR, outerRingPaint);

        // 2. Draw Middle Crisp Trace Ring
        midRingPaint.setColor(outerRingColor);
        midRingPaint.setAlpha(90);
        canvas.drawCircle(cx, cy, midRingR, midRingPaint);

        // 3. Draw Solid Dark Core Fill
        updateCoreGradient(cx, cy, coreR);
        canvas.drawCircle(cx, cy, coreR, coreFillPaint);

        // 4. Draw Crisp Core Border Ring
        coreBorderPaint.setColor(outerRingColor);
        coreBorderPaint.setAlpha(140);
        canvas.drawCircle(cx, cy, coreR, coreBorderPaint);

        // 5. Draw 15-element Audio Equalizers with smooth glowing capsules
        int barCount = BASE_BAR_WEIGHTS.length;
        float barWidth = 3.5f * density;
        float spacing = 4.6f * density;
        
        // 15 × 3.5dp + 14 × 4.6dp = 116.9dp of bars, centred on cx.
        float totalWidth = barCount * barWidth + (barCount - 1) * spacing;
        float startX = cx - (totalWidth * 0.5f);
        float maxBarHeight = coreR * 0.88f;
        float minBarHeight = 8.0f * density;

        // Meander speed based on active state
        float speed;
        // Multiplies seconds inside the sine, so higher values make the wave travel faster.
        if ("speaking".equals(state)) {
            speed = 6.2f;
        } else if ("analyzing".equals(state)) {
            speed = 7.5f;
        } else {
            speed = 3.6f; // calm idle breathing/listening
        }

        for (int i = 0; i < barCount; i++) {
            float weight = BASE_BAR_WEIGHTS[i];
            
            // Phase-shifted sine per bar gives a travelling wave across the bars
            float waveOffset = (float) Math.sin(t * speed + (i * 0.55f));
            
            // Scale heights by combined voice power and offset waves
            float heightMult = 0.72f + (0.28f * waveOffset);
            float boost = 1.0f + smoothedLevel * 0.75f; // boost jumps up when user speaks loudly
            
            // Quench animations if paused or has error
            if ("paused".equals(state) || "error".equals(state)) {
                // Frozen bars are 0.38 × weight of max, and the outer ones clamp up to 8dp.
                heightMult = 0.38f;
                boost = 1.0f;
            }

            // The center bar at full wave and level 1.0 gives 1.75 × max, clamped to max. The edge
            // bar (0.18 × 0.44) gives about 0.08 × max, raised to the minimum.
            float barHeight = maxBarHeight * weight * heightMult * boost;
            barHeight = Math.max(minBarHeight, Math.min(maxBarHeight, barHeight));

            float left = startX + i * (barWidth + spacing);
            float top = cy - (barHeight * 0.5f);
            barRect.set(left, top, left + barWidth, top + barHeight);

            // Peak-height highlight (brightest for center bars)
            int distFromCenter = Math.abs(i - (barCount / 2));
            if (distFromCenter <= 1) {
                barPaint.setColor(Color.WHITE); // high peak
            } else if (distFromCenter <= 3) {
                barPaint.setColor(barBaseColor); // bright inner
            } else {
                barPaint.setColor(outerRingColor); // core body
            }

            // A corner radius of half the width rounds the ends into capsules.
            canvas.drawRoundRect(barRect, barWidth * 0.5f, barWidth * 0.5f, barPaint);
        }

        // Redraw to keep pulsing unless paused or in error
        if (!"paused".equals(state) && !"error".equals(state)) {
            // Each frame schedules the next. Paused and error draw one static frame until
            // setOrbState changes state.
            postInvalidateOnAnimation();
        }
    }
}
