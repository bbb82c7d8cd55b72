// Stand-in for the PanoramaImageView library's view: a centre-cropped ImageView whose picture is
// shifted sideways, within its cropped margin, by the progress its GyroscopeObserver reports.
package com.gjiazhe.panoramaimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PanoramaImageView extends ImageView {

    private float progress;

    public PanoramaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setGyroscopeObserver(GyroscopeObserver observer) {
        if (observer != null) observer.addView(this);
    }

    void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Centre-crop scales the picture to the larger of the two ratios; what sticks out on each
        // side horizontally is the room the picture can move.
        float scale = Math.max((float) width / d.getIntrinsicWidth(), (float) height / d.getIntrinsicHeight());
        float margin = Math.max(0, (d.getIntrinsicWidth() * scale - width) / 2);
        canvas.save();
        canvas.translate(progress * margin, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
