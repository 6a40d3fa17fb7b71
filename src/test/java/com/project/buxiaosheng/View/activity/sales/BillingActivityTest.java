/*
 * Drives BillingActivity under Robolectric through its list of entries, each holding a nested list
 * of products. It checks how price edits, count and label pops, item and entry deletion and saving
 * change each entry's receivable amount and the screen's total. entries() builds the screen once
 * per test and lays it out again on every call, so rows bound after an edit exist before product()
 * looks them up. The lay, row, text and popup helpers come from CustomerBillingActivityTest. One
 * test registers this class on the default EventBus to collect billing-data posts, and
 * unregister() takes it off after every test.
 */
package com.project.buxiaosheng.View.activity.sales;

import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.lay;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.popup;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.row;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.Entity.EventBillingObject;
import com.project.buxiaosheng.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class BillingActivityTest extends AppTestCase {
    /**
     * Built lazily by entries(); setting it back to null makes the next entries() call open a
     * fresh screen.
     */
    private BillingActivity a;
    /**
     * One "parent/child" string per post tagged update_billing_data, in arrival order.
     */
    private final List<String> events = new ArrayList<>();

    @Subscriber(tag = "update_billing_data")
    private void onBillingData(EventBillingObject e) {
        events.add(e.getParentPosition() + "/" + e.getChildPosition());
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private RecyclerView entries() {
        if (a == null) a = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // findViewByPosition only finds rows that have been laid out, so every call measures and
        // lays out the whole window first.
        lay(a.getWindow().getDecorView());
        return a.findViewById(R.id.rv_list);
    }

    private View product(int entry, int p) {
        // Entry rows hold their products in a nested list with id TableView; p indexes that inner
        // list.
        return row(row(entries(), entry).findViewById(R.id.TableView), p);
    }

    private String sum() {
        return text(a.getWindow().getDecorView(), R.id.tv_sum);
    }

    @Test
    public void priceEditsChangeTheEntryAndTheTotal() {
        assertEquals(2, entries().getAdapter().getItemCount());
        assertEquals("应收合计：2726.6", sum());
        EditText price = product(0, 0).findViewById(R.id.etPrice);
        price.requestFocus();
        price.setText("10");
        assertEquals("1249", text(row(entries(), 0), R.id.tv_receivablePrice));
        // At price 10 entry 0 reads 1249 and the total falls by 246.3, from 2726.6 to 2480.3. The
        // whole drop comes from entry 0, the only one edited.
        assertEquals("应收合计：2480.3", sum());
        // an emptied price leaves that product out of the amount
        price.setText("");
        // The other products of entry 0 make up 264, so product 0 contributed 1249 - 264 = 985 at
        // price 10.
        assertEquals("264", text(row(entries(), 0), R.id.tv_receivablePrice));
    }

    @Test
    public void savedEditsAreWhatReopeningShows() {
        EditText price = product(0, 0).findViewById(R.id.etPrice);
        price.requestFocus();
        price.setText("10");
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("开单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Dropping the screen makes entries() build a new one, which must read back what the save
        // stored.
        a = null;
        assertEquals("10", text(product(0, 0), R.id.etPrice));
        assertEquals("应收合计：2480.3", sum());
    }

    @Test
    public void countAndLabelPopsRecountAndPostBillingData() {
        EventBus.getDefault().register(this);
        // The out-number tap opens a pop with one editable field per stock item.
        product(0, 1).findViewById(R.id.etOutNumber).performClick();
        ViewGroup items = popup().findViewById(R.id.ll_items);
        ((EditText) items.getChildAt(0).findViewById(R.id.et_number)).setText("20");
        popup().findViewById(R.id.tv_confirm).performClick();
        // Entry 0's label number is recounted from the edited item. With product 0 at 98.5 (985 at
        // price 10), 98.5 + 20 gives 118.5.
        assertEquals("118.5", text(row(entries(), 0), R.id.tvLabelNumber));
        assertEquals("20", text(product(0, 1), R.id.etOutNumber));

        row(entries(), 0).findViewById(R.id.tvLabelNumber).performClick();
        assertEquals("修改标签数量", text(popup(), R.id.tv_title));
        popup().findViewById(R.id.tv_confirm).performClick();
        // Each confirm posts once. The product pop's post carries child 1, and the entry-level
        // label pop's post carries -1.
        assertEquals("[0/1, 0/-1]", events.toString());
    }

    @Test
    public void entry0sRowRedrawnForEntry1OpensNoLabelPop() {
        RecyclerView.ViewHolder first = entries().findViewHolderForAdapterPosition(0);
        // Holder 0's views were made for entry 0, but the tap must act on entry 1, the entry bound
        // last, and that entry opens no pop.
        entries().getAdapter().bindViewHolder(first, 1);   // as a recycled row is
        first.itemView.findViewById(R.id.tvLabelNumber).performClick();
        // No pop has been shown earlier in this test, so null means the tap opened none.
        assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void deletedItemsDropTheirProductAndEntriesCanBeDeleted() {
        product(0, 1).findViewById(R.id.etOutNumber).performClick();
        ((ViewGroup) popup().findViewById(R.id.ll_items)).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Deleting item 0 takes product 1 off the entry, so the pop closes.
        assertFalse(shadowOf(a.getApplication()).getLatestPopupWindow().isShowing()); // nothing left to confirm
        assertEquals(1, ((RecyclerView) row(entries(), 0).findViewById(R.id.TableView)).getAdapter().getItemCount());
        // Entry 0 was 1249 + 246.3 = 1495.3; without product 1's 264 it reads 1231.3.
        assertEquals("1231.3", text(row(entries(), 0), R.id.tv_receivablePrice));

        row(entries(), 1).findViewById(R.id.btn_delete).performClick();
        assertEquals(1, entries().getAdapter().getItemCount());
        // With entry 1 gone, the total equals entry 0's 1231.3.
        assertEquals("应收合计：1231.3", sum());
        product(0, 0).findViewById(R.id.etOutNumber).performClick();
        ((ViewGroup) popup().findViewById(R.id.ll_items)).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // After one of product 0's items is deleted, both the product's piece count and its
        // entry's piece count read 1.
        assertEquals("1", text(product(0, 0), R.id.tv_total));
        assertEquals("1", text(row(entries(), 0), R.id.tv_total));
    }
}
