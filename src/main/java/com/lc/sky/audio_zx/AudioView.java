package com.lc.sky.audio_zx;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lc.sky.bean.message.ChatMessage;

import java.io.File;

/**
 * A voice message as a bar of its loudness, one stroke a second (the message's objectId); an
 * indicator view beside it marks where playback is and can be dragged to seek.
 */
public class AudioView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String source;
    private int[] levels = new int[0];
    private float progress;
    private ValueAnimator indicatorAnimator;

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays the local file when there is one, else the message's URL.
     */
    public void bindAudio(ChatMessage message) {
        String path = message.getFilePath();
        source = path != null && new File(path).exists() ? path : String.valueOf(message.getContent()).split("APP_APPENDING")[0];
        String[] parts = String.valueOf(message.getObjectId()).split(",");
        levels = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                levels[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                levels[i] = 0;
            }
        }
        progress = 0;
        invalidate();
    }

    public String getSource() {
        return source;
    }

    /**
     * Drags the indicator by offset pixels, kept over the bar; the running sweep stops.
     */
    public void moveIndicator(int offset, View indicator) {
        stopSweep();
        int left = Math.max(getLeft(), Math.min(getRight() - indicator.getWidth(), indicator.getLeft() + offset));
        placeIndicator(indicator, left);
    }

    /**
     * Sweeps the indicator from where it stands to the bar's end in duration ms.
     */
    void startIndicator(View indicator, long duration) {
        stopSweep();
        indicator.setVisibility(VISIBLE);
        indicatorAnimator = ValueAnimator.ofInt(indicator.getLeft(), getRight() - indicator.getWidth());
        indicatorAnimator.setDuration(Math.max(0, duration));
        indicatorAnimator.setInterpolator(new LinearInterpolator());
        indicatorAnimator.addUpdateListener(a -> placeIndicator(indicator, (Integer) a.getAnimatedValue()));
        indicatorAnimator.start();
    }

    /**
     * Playback ended: the indicator goes back to the start and hides.
     */
    void stopIndicator(View indicator) {
        stopSweep();
        placeIndicator(indicator, getLeft());
        indicator.setVisibility(GONE);
    }

    private void stopSweep() {
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
            indicatorAnimator = null;
        }
    }

    private void placeIndicator(View indicator, int left) {
        indicator.offsetLeftAndRight(left - indicator.getLeft());
        progress = getWidth() == 0 ? 0 : (left - getLeft()) / (float) getWidth();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int max = 1;
        for (int level : levels) {
            max = Math.max(max, level);
        }
        float slot = getWidth() / (float) Math.max(1, levels.length);
        for (int i = 0; i < levels.length; i++) {
            float height = getHeight() * (0.2f + 0.8f * levels[i] / max);
            paint.setColor((i + 0.5f) / levels.length <= progress ? 0xff2e7d32 : 0xff9e9e9e);
            canvas.drawRect(i * slot + slot * 0.2f, (getHeight() - height) / 2, (i + 1) * slot - slot * 0.2f, (getHeight() + height) / 2, paint);
        }
    }
}
