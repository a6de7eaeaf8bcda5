// Stand-in for MPAndroidChart 2's BarChart: draws one bar per entry, scaled to the largest value,
// with the x labels under the bars, the data set's label and the description; animateY grows the
// bars from zero.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "";
    private float phaseY = 1f;

    /**
     * Only this constructor exists here; MPAndroidChart's BarChart also has (Context) and
     * (Context, AttributeSet, int) constructors.
     */
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(0x42, 0xA5, 0xF5));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, whereas MPAndroidChart shows its no-data text.
        if (data == null) {
            return;
        }
        float text = textPaint.getTextSize();
        float top = text * 2, bottom = getHeight() - text * 2;
        int count = data.getXVals().size();
        float slot = (float) getWidth() / Math.max(count, 1);
        float max = 0;
        for (BarEntry entry : data.getDataSet().getYVals()) {
            max = Math.max(max, entry.getVal());
        }
        for (BarEntry entry : data.getDataSet().getYVals()) {
            float height = max > 0 ? (bottom - top) * entry.getVal() / max * phaseY : 0;
            float left = slot * entry.getXIndex() + slot * 0.1f;
            canvas.drawRect(left, bottom - height, left + slot * 0.8f, bottom, barPaint);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawText(data.getXVals().get(i), slot * i + slot * 0.1f, bottom + text, textPaint);
        }
        canvas.drawText(data.getDataSet().getLabel(), 0, text, textPaint);
        float width = textPaint.measureText(description);
        canvas.drawText(description, getWidth() - width, getHeight() - text / 4, textPaint);
    }
}
