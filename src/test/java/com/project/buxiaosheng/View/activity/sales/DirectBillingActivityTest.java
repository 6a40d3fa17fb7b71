/*
 * Drives DirectBillingActivity, where a customer is picked and products are billed from chosen
 * stock items. The tests check the customer and product pickers, history prices, and the settle
 * row that copies a row. They also check count and quantification edits, refusals, and what saving
 * writes to server.store. stockPicker and billOneProduct take the screen class and the add-product
 * control's id, so they can drive any DirectBillingActivity subclass through the same flow. Each
 * test keeps its ActivityController so close() can destroy the screen afterwards. layout() runs
 * queued main-looper work and lays the window out again before every row lookup.
 */
package com.project.buxiaosheng.View.activity.sales;

import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.lay;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.pick;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.popup;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.row;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class DirectBillingActivityTest extends AppTestCase {
    /**
     * The screen under test, built through controller in every test.
     */
    DirectBillingActivity a;
    ActivityController<? extends DirectBillingActivity> controller;
    /**
     * Id of the nested product list inside each order row.
     */
    int products = R.id.child_recycler;

    /** Off the EventBus, so a later screen alone takes its events. */
    @After
    public void close() {
        controller.destroy();
    }

    RecyclerView layout() {
        ShadowLooper.idleMainLooper();
        lay(a.getWindow().getDecorView());
        return a.findViewById(R.id.rv_list);
    }

    View product(int o, int p) {
        return row(row(layout(), o).findViewById(products), p);
    }

    /** Opens the screen, picks the first customer (华美服饰), adds the product found by name in its first colour and opens its stock picker. */
    public View stockPicker(Class<? extends DirectBillingActivity> screen, int addId, String name) {
        // setup() runs the screen through its lifecycle to resumed; the controller is kept so
        // close() can destroy it.
        a = (controller = Robolectric.buildActivity(screen).setup()).get();
        a.findViewById(R.id.tv_customer).performClick();
        // The customer list is shown in a dialog, not a popup window, so it is read through
        // ShadowDialog.
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_list), 0);
        // addId differs between screens, so the caller names the row's add-product control.
        row(layout(), 0).findViewById(addId).performClick();
        AutoCompleteTextView product = product(0, 0).findViewById(R.id.et_product_name);
        product.setText(name);
        // Calling the listener with position 0 picks the first suggestion for the typed name.
        product.getOnItemClickListener().onItemClick(null, null, 0, 0);
        product(0, 0).findViewById(R.id.tv_product_color).performClick();
        pick(popup().findViewById(R.id.lv_list), 0);
        // The stock picker is laid out so its rows can be found by position; popup() is read again
        // afterwards to return that same picker.
        lay(popup());
        return popup();
    }

    /** Bills 全棉府绸 白色 from its first two stock items. */
    void billOneProduct(Class<? extends DirectBillingActivity> screen, int addId) {
        View stock = stockPicker(screen, addId, "府绸");
        RecyclerView rows = stock.findViewById(R.id.rv_stock);
        ((CheckBox) row(rows, 0)).performClick();
        ((CheckBox) row(rows, 1)).performClick();
        stock.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void billsAPickedCustomerAtAHistoryPrice() {
        billOneProduct(DirectBillingActivity.class, R.id.view_add_product);
        assertEquals("华美服饰", text(a.getWindow().getDecorView(), R.id.tv_customer));
        assertEquals("98.5", text(product(0, 0), R.id.tv_count));
        assertEquals("1231.3", text(row(layout(), 0), R.id.tv_receivable_price));

        // earlier prices of this product, colour, customer and type, newest first; the tapped one becomes the row's price
        product(0, 0).findViewById(R.id.tv_history_price).performClick();
        RecyclerView prices = popup().findViewById(R.id.rv_list);
        lay(popup());
        assertEquals(2, prices.getAdapter().getItemCount());
        assertEquals("12.8", text(row(prices, 0), R.id.tv_price));
        // Tapping the second, older price of 12 makes it the row's price: 98.5 × 12 = 1182.
        row(prices, 1).performClick();
        assertEquals("12", text(product(0, 0), R.id.et_product_price));
        assertEquals("1182", text(row(layout(), 0), R.id.tv_receivable_price));

        // the settle row's price is the one billed and remembered
        a.findViewById(R.id.tv_add_settle).performClick();
        EditText settled = product(1, 0).findViewById(R.id.et_product_price);
        settled.requestFocus();
        // 98.5 at 11 is the 1083.5 saved as the bill's receivable.
        settled.setText("11");
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("开单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        Map<String, Object> bill = server.store.find("directBilling", "customerId", 1);
        assertEquals("1083.5", bill.get("receivablePrice"));
        // The history price row with id 7 is expected to hold the settled 11 after saving.
        assertEquals("11", server.store.find("historyPrice", "id", 7).get("price"));
    }

    @Test
    public void settleRowAndCountPopsEditAndDelete() {
        billOneProduct(DirectBillingActivity.class, R.id.view_add_product);
        a.findViewById(R.id.tv_add_settle).performClick();
        // With a settle row present, neither the screen nor the settle row offers to add more.
        assertEquals(View.GONE, a.findViewById(R.id.tv_add_settle).getVisibility());
        assertEquals(View.GONE, row(layout(), 1).findViewById(R.id.view_add_product).getVisibility());

        // the settle count pop edits the copy only
        row(layout(), 1).findViewById(R.id.tv_settle_number).performClick();
        assertEquals("修改结算数量", text(popup(), R.id.tv_title));
        EditText field = (EditText) ((ViewGroup) ((ViewGroup) popup().findViewById(R.id.ll_items)).getChildAt(0)).getChildAt(1);
        field.setText("40");
        popup().findViewById(R.id.tv_confirm).performClick();
        // Lowering item 0 to 40 takes 10 off the settle row, from 98.5 to 88.5, while row 0 keeps
        // 98.5.
        assertEquals("88.5", text(row(layout(), 1), R.id.tv_settle_number));
        assertEquals("98.5", text(row(layout(), 0), R.id.tv_settle_number));

        // a product's count pop 删除 takes it off its row
        product(0, 0).findViewById(R.id.tv_count).performClick();
        popup().findViewById(R.id.tv_delete).performClick();
        // Row 0, with no product left, is worth 0.
        assertEquals("0", text(row(layout(), 0), R.id.tv_receivable_price));

        row(layout(), 1).findViewById(R.id.iv_draft_delete).performClick();
        // Deleting the settle row leaves one row and brings back the add-settle control.
        assertEquals(1, layout().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_add_settle).getVisibility());
    }

    @Test
    public void row0RedrawnAsTheSettleRowOpensNoLabelPop() {
        // No customer or product is needed here; adding the settle row is enough to give position
        // 1 a row to bind.
        a = (controller = Robolectric.buildActivity(DirectBillingActivity.class).setup()).get();
        a.findViewById(R.id.tv_add_settle).performClick();
        RecyclerView.ViewHolder first = layout().findViewHolderForAdapterPosition(0);
        layout().getAdapter().bindViewHolder(first, 1);   // as a recycled row is
        first.itemView.findViewById(R.id.tv_label_number).performClick();
        // No popup window has been shown in this test, so null means the tap opened none.
        assertNull(Shadows.shadowOf(a.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void unitTapQuantifiesTheProductAndItsResultIsRecounted() {
        billOneProduct(DirectBillingActivity.class, R.id.view_add_product);
        product(0, 0).findViewById(R.id.tv_unit).performClick();
        // The unit tap starts DirectQuantificationActivity for a result, passing the product as
        // JSON in the entity extra.
        Intent started = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DirectQuantificationActivity.class.getName(), started.getComponent().getClassName());
        // The returned entity is the sent one with showNumber 50 changed to 40, as if that item
        // were edited on the quantification screen.
        String edited = started.getStringExtra("entity").replace("\"showNumber\":\"50\"", "\"showNumber\":\"40\"");
        Shadows.shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("entity", edited).putExtra("index", 0));
        // The result goes to index 0 and is recounted: 98.5 - 10 = 88.5.
        assertEquals("88.5", text(row(layout(), 0), R.id.tv_settle_number));
    }

    @Test
    public void mistakesAreToldAndNothingIsSaved() {
        a = (controller = Robolectric.buildActivity(DirectBillingActivity.class).setup()).get();
        a.findViewById(R.id.btn_save).performClick();
        // With no customer chosen, the save stops at once.
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());

        // a row with no product chosen: no history price, and the server refuses it
        row(layout(), 0).findViewById(R.id.view_add_product).performClick();
        product(0, 0).findViewById(R.id.tv_history_price).performClick();
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_customer).performClick();
        // Choosing customer 1 from the list leaves the empty product row as the only problem.
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_list), 1);
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Nothing reached the directBilling table.
        assertTrue(server.store.table("directBilling").isEmpty());
    }

    @Test
    public void emptyPriceBillsNothingAndLeavesNoHistoryPrice() {
        billOneProduct(DirectBillingActivity.class, R.id.view_add_product);
        EditText price = product(0, 0).findViewById(R.id.et_product_price);
        price.requestFocus();
        price.setText("");
        // An empty price bills the product at 0.
        assertEquals("0", text(row(layout(), 0), R.id.tv_receivable_price));
        a.findViewById(R.id.btn_save).performClick();
        assertTrue(a.isFinishing());
        // The save still goes through, and the historyPrice table is expected to hold 6 rows, with
        // no row written for the empty price.
        assertEquals(6, server.store.table("historyPrice").size());
    }
}
