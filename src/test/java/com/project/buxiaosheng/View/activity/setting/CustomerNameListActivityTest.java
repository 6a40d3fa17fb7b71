/*
 * Checks the customer product-name list opened from the product form and its swipe-to-reveal
 * delete. It checks that the count left after the delete returns to the form, and that the
 * supplier-name list shows its rows. It also checks that in a long, scrolled list, opening one row
 * closes another. The screen helpers come from AddProductActivityTest. RowsHost takes a bare
 * adapter and exposes its list and a layout step.
 */
package com.project.buxiaosheng.View.activity.setting;

import static com.project.buxiaosheng.RowsHost.json;
import static com.project.buxiaosheng.View.activity.setting.AddProductActivityTest.click;
import static com.project.buxiaosheng.View.activity.setting.AddProductActivityTest.open;
import static com.project.buxiaosheng.View.activity.setting.AddProductActivityTest.row;
import static com.project.buxiaosheng.View.activity.setting.AddProductActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.Entity.ProductCustomerListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;
import com.project.buxiaosheng.View.adapter.CustomerNameListAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CustomerNameListActivityTest extends AppTestCase {

    private static void swipe(View row) {
        // All three events share one timestamp. They drag from x 900 to x 100 at y 10, an
        // 800-pixel leftward swipe on the row itself.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10, 0));
    }

    @Test
    public void productScreenOpensCustomerNamesAndGetsTheCountLeftAfterASwipeDelete() {
        AddProductActivity a = open(AddProductActivity.class, new Intent(context, AddProductActivity.class).putExtra("id", 11));
        click(a, R.id.ll_customer);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        CustomerNameListActivity c = (CustomerNameListActivity) open(CustomerNameListActivity.class, started);
        assertEquals("弹力牛仔布 客户品名", text(c, R.id.tv_title));
        RecyclerView list = c.findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("华美服饰", ((TextView) row(list, 0).findViewById(R.id.tv_customer_name)).getText().toString());

        swipe(row(list, 0));
        click(row(list, 0).findViewById(R.id.tv_delete));
        // The delete removes productName record 1 on the server.
        assertNull(server.store.find("productName", "id", 1));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("HL弹力牛仔", ((TextView) row(list, 0).findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals(0, row(list, 0).getScrollX()); // the reused row shows closed

        // The list's result is handed to the product form, which then shows the remaining count.
        shadowOf(a).receiveResult(started, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("共1个", text(a, R.id.tv_customer_num));
    }

    @Test
    public void supplierScreenListsTheSuppliersNames() {
        Activity s = open(SupplyNameListActivity.class, new Intent(context, SupplyNameListActivity.class).putExtra("productId", 11));
        RecyclerView list = s.findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("宏达织造", ((TextView) row(list, 0).findViewById(R.id.tv_customer_name)).getText().toString());
        // The result intent already holds num 1, matching the one row shown.
        assertEquals(1, shadowOf(s).getResultIntent().getIntExtra("num", 0));
    }

    @Test
    public void openingOneRowClosesTheOtherInAScrolledList() {
        List<ProductCustomerListEntity> rows = new ArrayList<>();
        // 60 rows are more than fit at 1920 pixels, so the list has to scroll to reach the last
        // rows.
        for (int i = 0; i < 60; i++) {
            rows.add(json("{id:" + i + ",customerName:'客户" + i + "',productName:'品名" + i + "'}", ProductCustomerListEntity.class));
        }
        RowsHost h = new RowsHost(new CustomerNameListAdapter(rows));
        h.list.scrollToPosition(59);
        // Scrolling to the end and then laying out gives rows 57 and 58 view holders.
        h.layout();
        View r57 = h.list.findViewHolderForAdapterPosition(57).itemView, r58 = h.list.findViewHolderForAdapterPosition(58).itemView;
        swipe(r57);
        swipe(r58);
        // Swiping row 58 closed row 57, leaving its scrollX at 0, while row 58 stays open.
        assertEquals(0, r57.getScrollX());
        assertTrue(r58.getScrollX() > 0);
    }
}
