// Stand-in for MPAndroidChart's PieChart: a view that draws the slices of its PieData as a pie,
// each slice's angle in proportion to its value, with the slice's label at its middle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this draws nothing; the library writes its no-data text in the chart
        // instead.
        if (data == null || data.getDataSet() == null) return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry e : entries) total += Math.max(0, e.getValue());
        if (total <= 0) return;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2;
        float cx = getPaddingLeft() + w / 2, cy = getPaddingTop() + h / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float start = -90;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.max(0, entries.get(i).getValue()) / total * 360;
            slicePaint.setColor(set.getColor(i));
            // Slices are drawn as full wedges, with no centre hole, legend, description or value
            // text, all of which the library draws by default.
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            String label = entries.get(i).getLabel();
            if (label != null && sweep > 0) {
                double mid = Math.toRadians(start + sweep / 2);
                canvas.drawText(label, cx + (float) Math.cos(mid) * r * 0.6f,
                        cy + (float) Math.sin(mid) * r * 0.6f, textPaint);
            }
            start += sweep;
        }
    }
}
