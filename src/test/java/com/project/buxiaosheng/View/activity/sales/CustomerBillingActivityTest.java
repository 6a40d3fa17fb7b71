/*
 * Drives CustomerBillingActivity under Robolectric, opened on a stored order billing id. The
 * screen shows order rows, each with a nested product list. The tests check loaded values, price,
 * product, colour and count edits, deletions, and what saving writes to server.store. Every lookup
 * goes through layout(), which runs the main looper's queued work and lays the window out again,
 * so rows bound since the last call can be found. The static helpers lay, row, text, popup and
 * pick are shared with the other billing test classes and keep no state; they expect the views
 * they read to exist and be laid out.
 */
package com.project.buxiaosheng.View.activity.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class CustomerBillingActivityTest extends AppTestCase {
    /**
     * Set by open(); layout() and product() read the screen it holds.
     */
    private CustomerBillingActivity a;

    private RecyclerView open(long id) {
        // isUpdate true opens the stored billing for editing. Id 99 names no stored order.
        Intent intent = new Intent(context, CustomerBillingActivity.class).putExtra("id", id).putExtra("isUpdate", true);
        a = Robolectric.buildActivity(CustomerBillingActivity.class, intent).setup().get();
        return layout();
    }

    /** Lays the screen out again so changed rows are bound, and returns the order list. */
    private RecyclerView layout() {
        // Runs work queued on the main looper, such as loaded data reaching the list, before the
        // layout pass.
        ShadowLooper.idleMainLooper();
        lay(a.getWindow().getDecorView());
        return a.findViewById(R.id.rv_list);
    }

    static View row(RecyclerView list, int position) {
        // Returns null for a position that is not laid out, so callers lay the window out first.
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View v, int id) {
        // Reads the displayed text, so assertions compare what the user sees rather than model
        // values.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Product row p of order row o. */
    private View product(int o, int p) {
        return row(row(layout(), o).findViewById(R.id.recycler), p);
    }

    static void lay(View v) {
        // Exact 1080 by 1920 specs give the RecyclerViews a size to bind rows into. Without this
        // pass, row() finds nothing.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    public static View popup() {
        // Returns the content of the latest popup window the app has shown. It fails with a
        // NullPointerException when none has been shown.
        return Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static void pick(ListView list, int position) {
        // Uses a new item view from the adapter as the clicked view and the position as its id, so
        // the list's item-click listener receives the same arguments a tap gives.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void loadsOrderBillingEditsPriceAndSaves() {
        RecyclerView list = open(1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2106.3", text(row(list, 0), R.id.tv_about_total));
        View first = product(0, 0);
        assertEquals("全棉府绸", text(first, R.id.et_product_name));
        assertEquals("98.5", text(first, R.id.tv_count));

        EditText price = first.findViewById(R.id.et_product_price);
        price.requestFocus();
        price.setText("10");
        // The row drops 246.3, from 2106.3 to 1860. Product 0's 98.5 at price 10 is 985, and the
        // other product keeps its 875.
        assertEquals("1860", text(row(list, 0), R.id.tv_about_total));

        a.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Reads what the save sent: the stored billing for order 1 and its orderList entries.
        List<?> saved = (List<?>) server.store.find("orderBilling", "orderId", 1).get("orderList");
        assertEquals("1860", ((Map<?, ?>) saved.get(0)).get("receivablePrice"));
    }

    @Test
    public void addedProductIsSearchedGivenAColourAndStock() {
        open(1);
        row(layout(), 0).findViewById(R.id.ll_add_product).performClick();
        // the new row copies the last product; its colours are checked against the row's others
        View added = product(0, 2);
        assertEquals("针织汗布", text(added, R.id.et_product_name));
        added.findViewById(R.id.tv_product_color).performClick();
        pick(popup().findViewById(R.id.lv_list), 0);
        // Colour 0 repeats a colour already in the row, so it is refused with a toast and nothing
        // changes.
        assertEquals("该品名颜色已存在，请检查", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView name = added.findViewById(R.id.et_product_name);
        name.setText("雪纺");
        // Typing filters the product suggestions. The listener is then called directly with
        // position 0 to pick the first suggestion.
        assertEquals("涤纶雪纺", name.getAdapter().getItem(0));
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        added = product(0, 2);
        // Picking a product loads its price and unit into the row.
        assertEquals("8.8", text(added, R.id.et_product_price));
        assertEquals("码", text(added, R.id.tv_unit));

        added.findViewById(R.id.tv_product_color).performClick();
        pick(popup().findViewById(R.id.lv_list), 0);
        View stock = popup();
        RecyclerView rows = stock.findViewById(R.id.rv_stock);
        lay(stock);
        ((CheckBox) row(rows, 0)).performClick();
        stock.findViewById(R.id.tv_confirm).performClick();
        added = product(0, 2);
        assertEquals("米白", text(added, R.id.tv_product_color));
        assertEquals("30", text(added, R.id.tv_count));
        // 30 at 8.8 adds 264 to the row: 2106.3 + 264 = 2370.3.
        assertEquals("2370.3", text(row(layout(), 0), R.id.tv_about_total));
    }

    @Test
    public void productRetypedWithoutAPickIsNotSaved() {
        open(1);
        ((EditText) product(0, 0).findViewById(R.id.et_product_name)).setText("府绸");
        a.findViewById(R.id.btn_save).performClick();
        // Text that matches no pick leaves no product chosen, so the save stops with a toast and
        // the screen stays open.
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anotherProductPickedRecountsTheOrder() {
        open(1);
        AutoCompleteTextView name = product(0, 0).findViewById(R.id.et_product_name);
        name.setText("雪纺");
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The new pick brings no count of its own, leaving product 1's single piece and its 875.
        assertEquals("1", text(row(layout(), 0), R.id.tv_total_num));
        assertEquals("875", text(row(layout(), 0), R.id.tv_about_total));
    }

    @Test
    public void countPopsEditAndDeleteProducts() {
        open(1);
        product(0, 0).findViewById(R.id.tv_count).performClick();
        // Each item row of the count pop holds its editable number as child 1.
        EditText field = (EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) popup().findViewById(R.id.ll_items)).getChildAt(0)).getChildAt(1);
        field.setText("40");
        popup().findViewById(R.id.tv_confirm).performClick();
        // Item 0 going to 40 takes 10 off the row's count, from 123.5 to 113.5.
        assertEquals("113.5", text(row(layout(), 0), R.id.tv_use_num));

        product(0, 0).findViewById(R.id.tv_count).performClick();
        popup().findViewById(R.id.tv_delete).performClick();
        assertEquals(1, ((RecyclerView) row(layout(), 0).findViewById(R.id.recycler)).getAdapter().getItemCount());
        // Deleting product 0 from its pop leaves product 1's 875.
        assertEquals("875", text(row(layout(), 0), R.id.tv_about_total));

        // the settle row's count pop over all its products: 删除 empties that row
        row(layout(), 1).findViewById(R.id.tv_use_num).performClick();
        assertEquals("修改结算数量", text(popup(), R.id.tv_title));
        popup().findViewById(R.id.tv_delete).performClick();
        // The settle row's amount falls to 0 once its products are gone.
        assertEquals("0", text(row(layout(), 1), R.id.tv_about_total));
    }

    @Test
    public void emptyPriceLeavesTheProductOutOfTheAmount() {
        open(1);
        EditText price = product(0, 0).findViewById(R.id.et_product_price);
        price.requestFocus();
        price.setText("");
        assertEquals("875", text(row(layout(), 0), R.id.tv_about_total));
        assertEquals("123.5", text(row(layout(), 0), R.id.tv_use_num));
    }

    @Test
    public void deletedSettleRowIsSavedWithoutIt() {
        open(1);
        row(layout(), 1).findViewById(R.id.delete).performClick();
        // The delete control on row 1 removes that whole order row.
        assertEquals(1, layout().getAdapter().getItemCount());
        product(0, 0).findViewById(R.id.tv_delete).performClick();
        a.findViewById(R.id.btn_save).performClick();
        assertEquals(1, ((List<?>) server.store.find("orderBilling", "orderId", 1).get("orderList")).size());
        // the out-order lists the last row's first product and count
        assertEquals("25公斤", server.store.find("outOrder", "id", 1).get("number"));
        assertEquals("针织汗布", server.store.find("outOrder", "id", 1).get("productName"));
    }

    @Test
    public void unknownOrderShowsTheServersWordAndIsNotSaved() {
        // An unknown id loads no rows and shows the server's message as a toast.
        assertEquals(0, open(99).getAdapter().getItemCount());
        assertEquals("开单不存在", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_save).performClick();
        // Saving sends the request again and gets the same refusal, so the screen stays open.
        assertEquals("开单不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
