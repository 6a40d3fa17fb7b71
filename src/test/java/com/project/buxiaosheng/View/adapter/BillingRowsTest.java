/*
 * Robolectric tests that host billing adapters in a RowsHost and check bound rows. They check the
 * texts of price history rows, and that rebinding a product row with another product's data leaves
 * the first product's bean unchanged. They also check swipe rows: in a 60-row list scrolled to its
 * end, opening one row closes the row opened before it. The product and quantity adapters share
 * one swipe routine, swipeInScrolledList, which drives rows through the touch helper and reads
 * them back through row.
 */
package com.project.buxiaosheng.View.adapter;

import static com.project.buxiaosheng.RowsHost.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.project.buxiaosheng.Entity.BillHistoryPriceEntity;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity.ProductListBean;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity.ProductListBean.ItemListBean;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingRowsTest {

    @Test
    public void historyPriceRowsShowEachRecord() {
        // Two history records differ in singleType, so the same type field is checked for both
        // values: 0 is expected to read 大货 and 1 to read 板布.
        RowsHost h = new RowsHost(new BillingHistoryPriceAdapter(Arrays.asList(
                json("{createTime:'2024-01-05',customerName:'华美服饰',price:'12.5',singleType:0,colorName:'白色',unitName:'米'}", BillHistoryPriceEntity.class),
                json("{createTime:'2024-02-01',customerName:'锦绣布行',price:'11',singleType:1,colorName:'黑色',unitName:'码'}", BillHistoryPriceEntity.class))));
        // line joins the six row fields with single spaces, so this expects time, customer, price,
        // the singleType 0 text, colour and unit in that order.
        assertEquals("2024-01-05 华美服饰 12.5 大货 白色 米", line(h, 0));
        assertEquals("板布", h.text(1, R.id.tv_type));
    }

    private static String line(RowsHost h, int p) {
        return h.text(p, R.id.tv_time) + " " + h.text(p, R.id.tv_name) + " " + h.text(p, R.id.tv_price) + " "
                + h.text(p, R.id.tv_type) + " " + h.text(p, R.id.tv_color) + " " + h.text(p, R.id.tv_unit);
    }

    @Test
    public void productRowRedrawnForAnotherProductLeavesTheFirstAlone() {
        List<ProductListBean> products = Arrays.asList(json("{productId:1,productName:'府绸'}", ProductListBean.class), new ProductListBean());
        RowsHost h = new RowsHost(new CustomerBillingChilderAdapter(R.layout.item_customer_billing_child, products, 0, null));
        // Binds position 1's empty bean into row 0's holder, as RecyclerView does when it reuses a
        // row. The assertion then checks that product 0's name and id are still what it was parsed
        // with, so binding must not write into the bean it replaced.
        h.list.getAdapter().bindViewHolder(h.list.findViewHolderForAdapterPosition(0), 1);   // as a recycled row is
        assertEquals("府绸 1", products.get(0).getProductName() + " " + products.get(0).getProductId());
    }

    @Test
    public void openingOneProductRowClosesTheOtherInAScrolledList() {
        List<ProductListBean> products = new ArrayList<>();
        // Sixty rows are more than fit on screen, so scrolling to the end puts rows 57 and 58 on
        // screen while row 0 has gone.
        for (int i = 0; i < 60; i++) products.add(json("{productName:'品" + i + "'}", ProductListBean.class));
        swipeInScrolledList(new CustomerBillingChilderAdapter(R.layout.item_customer_billing_child, products, 1, null));
    }

    @Test
    public void openingOneQuantityRowClosesTheOtherInAScrolledList() {
        List<ItemListBean> items = new ArrayList<>();
        for (int i = 0; i < 60; i++) items.add(json("{stock:'A" + i + "',labelNumber:'1',unitName:'米'}", ItemListBean.class));
        swipeInScrolledList(new DirectQuantificationAdapter(R.layout.item_direct_quantification, items, null, 0, "", "米", 0));
    }

    /**
     * Needs an adapter with at least 60 items. It swipes row 57 open, then row 58, and expects 57
     * to be scrolled back to 0 and 58 to stay open with a positive scrollX.
     */
    static void swipeInScrolledList(BaseQuickAdapter<?, ?> adapter) {
        RowsHost h = new RowsHost(adapter);
        h.list.scrollToPosition(59);
        // scrollToPosition takes effect only on the next layout; without it, rows 57 and 58 have
        // no holders and row would throw on null.
        h.layout();
        touch(row(h, 57));
        touch(row(h, 58));
        assertEquals(0, row(h, 57).getScrollX());
        assertTrue(row(h, 58).getScrollX() > 0);
    }

    private static View row(RowsHost h, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers must lay out first.
        return h.list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Sends down at x 900, move to x 100 and up at the same y and time: an 800-pixel drag to the
     * left, which slides the row open.
     */
    private static void touch(View row) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10, 0));
    }
}
