/*
 * Opens the customer analysis screen in the fragment host. It checks the pie chart of each
 * customer's share of sales, the header line, and the per-customer rows that the detail link
 * reveals, both with and without profit. A second test clears the saved user first and expects the
 * server's refusal and an empty chart. Rows are laid out by hand, because the RecyclerView binds
 * its rows only once it has been measured and laid out.
 */
package com.project.buxiaosheng.View.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.FragmentHostActivity;
import com.project.buxiaosheng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.SignIn;

public class CustomerAnalysisFragmentTest extends AppTestCase {
    /**
     * Hosts the fragment with no arguments.
     */
    private Activity open() {
        return Robolectric.buildActivity(FragmentHostActivity.class,
                FragmentHostActivity.intent(context, CustomerAnalysisFragment.class, null)).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCustomerSharesAndTheirDetailRows() {
        Activity a = open();
        // company 1 sold 5641.25 in all: 华联制衣 2010, 华美服饰 1875, 锦绣布行 1006.25, 新星童装 750
        List<PieEntry> slices = ((PieChart) a.findViewById(R.id.chart)).getData().getDataSet().getEntries();
        assertEquals(4, slices.size());
        assertEquals("华联制衣", slices.get(0).getLabel());
        // 2010 / 5641.25 = 35.63%.
        assertEquals(35.63f, slices.get(0).getValue(), 0.001);
        assertEquals("新星童装", slices.get(3).getLabel());
        // 750 / 5641.25 = 13.2949…%, shown as 13.29. The slices run from the largest sale down.
        assertEquals(13.29f, slices.get(3).getValue(), 0.001);
        assertEquals("共4位客户，销售总额5641.25", ((TextView) a.findViewById(R.id.tv_top_text)).getText().toString());

        RecyclerView rows = a.findViewById(R.id.rv_list);
        assertEquals(View.GONE, rows.getVisibility());
        a.findViewById(R.id.tv_look_product_detail).performClick();
        layout(rows);
        // Row 1 is the second-largest customer, so the rows follow the chart's order.
        View row = rows.getLayoutManager().findViewByPosition(1);
        assertEquals("华美服饰", text(row, R.id.tv_name));
        assertEquals("160", text(row, R.id.tv_num));
        assertEquals("3条", text(row, R.id.tv_bill));
        assertEquals("1875", text(row, R.id.tv_charge));
        assertEquals("265", text(row, R.id.tv_profit));
        // 1875 / 5641.25 = 33.24%.
        assertEquals("33.24%", text(row, R.id.tv_sales));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_profit).getVisibility());

        // a user who may not see profit gets the rows without it
        server.store.find("user", "id", 1).put("profitVisible", 0);
        // Signs in again after the stored user changed, so that the next load runs with profit
        // hidden.
        SignIn.signIn(context);
        ShadowLooper.idleMainLooper(); // lets the debounced link take a tap again
        a.findViewById(R.id.tv_look_product_detail).performClick();
        layout(rows);
        assertEquals(View.GONE, rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_profit).getVisibility());
    }

    @Test
    public void refusedCallShowsTheServerMessageAndNoSlices() {
        // Clearing the saved user leaves no login, so the call is refused.
        context.getSharedPreferences("user", 0).edit().clear().commit();
        Activity a = open();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // After the refusal no data is set on the chart.
        assertNull(((PieChart) a.findViewById(R.id.chart)).getData());
    }

    private static void layout(View v) {
        // Exact 1080×1920 specs give the list a fixed size, so it binds the rows the test reads.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
