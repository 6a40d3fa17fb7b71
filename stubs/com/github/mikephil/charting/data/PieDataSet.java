// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie and the colours they cycle through.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final List<Integer> colors = new ArrayList<>();

    /** label names the set in a legend, which this stand-in does not draw. */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        for (int c : new int[]{0xFF4A90E2, 0xFFF5A623, 0xFF7ED321, 0xFFD0021B, 0xFF9013FE}) colors.add(c);
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    /** The colour of slice i; colours repeat when there are fewer colours than slices. */
    public int getColor(int i) {
        return colors.isEmpty() ? 0xFF4A90E2 : colors.get(i % colors.size());
    }
}
