/*
 * Drives DirectQuantificationActivity, which edits a product's stock items one by one, switches
 * them between units at the product's rate, and shows a piece and amount total. The screen is
 * opened either from CustomerBillingActivity's unit tap or with a JSON entity passed directly.
 * Results go back through the billing screen's receiveResult, and the billing rows are then read
 * to check the product's unit, count and amount. Some totals appear only after work posted to the
 * main looper, so waitForTotal polls for them. One test instead counts update_total posts on the
 * default EventBus to show each edit recounts once, and at once.
 */
package com.project.buxiaosheng.View.activity.sales;

import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.lay;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.pick;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.popup;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.row;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DirectQuantificationActivityTest extends AppTestCase {
    /**
     * Screen set by open().
     */
    private DirectQuantificationActivity q;
    /**
     * Number of update_total posts seen while this test is registered.
     */
    private int totals;

    @Subscriber(tag = "update_total")
    private void countTotal(String s) {
        totals++;
    }

    private View item(int position) {
        // Lays out before each lookup so rows rebound after a delete or a unit switch are found.
        lay(q.getWindow().getDecorView());
        return row(q.findViewById(R.id.rv_list), position);
    }

    /** Waits for the total shown, running what the main looper holds. */
    private void waitForTotal(String total) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about two seconds. Sleeping lets work on other threads
        // progress, and idling then runs whatever it queued on the main looper.
        for (int i = 0; i < 100 && !total.equals(text(q.getWindow().getDecorView(), R.id.tv_num)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Checked again after the loop so a timeout fails showing the expected and the displayed
        // text.
        assertEquals(total, text(q.getWindow().getDecorView(), R.id.tv_num));
    }

    private DirectQuantificationActivity open(Intent intent) {
        return q = Robolectric.buildActivity(DirectQuantificationActivity.class, intent).setup().get();
    }

    @Test
    public void productRowOpensItRescalesAndGetsTheRowBack() throws Exception {
        Intent intent = new Intent(context, CustomerBillingActivity.class).putExtra("id", 1L);
        CustomerBillingActivity a = Robolectric.buildActivity(CustomerBillingActivity.class, intent).setup().get();
        lay(a.getWindow().getDecorView());
        RecyclerView orders = a.findViewById(R.id.rv_list);
        row(row(orders, 0).findViewById(R.id.recycler), 1).findViewById(R.id.tv_unit).performClick();
        Intent started = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DirectQuantificationActivity.class.getName(), started.getComponent().getClassName());
        // The index extra is the product's position within its order row, so the result can be
        // routed back to that product.
        assertEquals(1, started.getIntExtra("index", -1));

        open(started);
        // Product 1 arrives as one piece of 25 公斤.
        assertEquals("合计：1件  25公斤", text(q.getWindow().getDecorView(), R.id.tv_num));
        ((EditText) item(0).findViewById(R.id.et1)).setText("30");
        waitForTotal("合计：1件  30公斤");

        item(0).findViewById(R.id.tv_unit).performClick();
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_list), 0);
        // The first unit choice converts 30 at rate 3.2 to 96 米.
        assertEquals("96", text(item(0), R.id.et1));
        assertEquals("米", text(item(0), R.id.tv_unit));
        waitForTotal("合计：1件  96米");

        q.findViewById(R.id.btn_confirm).performClick();
        // The quantification screen's result intent is handed to the billing screen as the answer
        // to the request it started.
        Shadows.shadowOf(a).receiveResult(started, Activity.RESULT_OK, Shadows.shadowOf(q).getResultIntent());
        lay(a.getWindow().getDecorView());
        View product = row(row(orders, 0).findViewById(R.id.recycler), 1);
        assertEquals("米", text(product, R.id.tv_unit));
        assertEquals("96", text(product, R.id.tv_count));
        // The product keeps its unit price of 35 (875 for 25). 96 × 35 = 3360, plus product 0's
        // 1231.3, makes 4591.3.
        assertEquals("4591.3", text(row(orders, 0), R.id.tv_about_total));

        // a count edit of the converted item keeps its value in 公斤: 64 米 at rate 3.2 is 20
        product.findViewById(R.id.tv_count).performClick();
        ((EditText) ((ViewGroup) ((ViewGroup) popup().findViewById(R.id.ll_items)).getChildAt(0)).getChildAt(1)).setText("64");
        popup().findViewById(R.id.tv_confirm).performClick();
        lay(a.getWindow().getDecorView());
        row(row(orders, 0).findViewById(R.id.recycler), 1).findViewById(R.id.tv_unit).performClick();
        // Opening the unit again sends the current entity, whose stored value is what the
        // assertion inspects.
        String entity = Shadows.shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("entity");
        assertTrue(entity.contains("\"value\":\"20\""));
    }

    @Test
    public void countPopEditIsWhatTheUnitSwitchRescales() throws Exception {
        Intent intent = new Intent(context, CustomerBillingActivity.class).putExtra("id", 2L).putExtra("isUpdate", true);
        CustomerBillingActivity a = Robolectric.buildActivity(CustomerBillingActivity.class, intent).setup().get();
        lay(a.getWindow().getDecorView());
        // Order 2, opened for update; products is the first order row's product list.
        RecyclerView products = row(a.findViewById(R.id.rv_list), 0).findViewById(R.id.recycler);
        row(products, 0).findViewById(R.id.tv_count).performClick();
        ((EditText) ((ViewGroup) ((ViewGroup) popup().findViewById(R.id.ll_items)).getChildAt(0)).getChildAt(1)).setText("20");
        popup().findViewById(R.id.tv_confirm).performClick();
        lay(a.getWindow().getDecorView());
        row(products, 0).findViewById(R.id.tv_unit).performClick();

        open(Shadows.shadowOf(a).getNextStartedActivityForResult().intent);
        item(0).findViewById(R.id.tv_unit).performClick();
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_list), 0);
        // The switched total is expected to include the 20 set in the count pop, not the value
        // first loaded.
        waitForTotal("合计：2件  142.4米");
    }

    @Test
    public void redrawnRowsKeepTheirOwnNumbers() throws Exception {
        // Two items, 50 and 48.55, with no rate.
        open(new Intent().putExtra("type", 0).putExtra("entity", "{productName:'全棉府绸',unitName:'米',unitBefore:'米',rateType:0,itemList:["
                + "{stock:'A001',value:'50',labelNumber:'50',showNumber:'50',total:1,unitName:'米',canUpdateData:true},{stock:'A002',value:'48.55',labelNumber:'48.55',showNumber:'48.55',total:1,unitName:'米',canUpdateData:true}]}"));
        item(0).findViewById(R.id.tv_delete).performClick();
        // Deleting item 0 redraws the former item 1 in row 0, shown to one decimal.
        assertEquals("48.6", text(item(0), R.id.et1));
        Thread.sleep(300); // lets a number write started by the redraw finish, if any
        q.findViewById(R.id.btn_confirm).performClick();
        // The stored value is still the exact 48.55, not the displayed 48.6.
        assertTrue(Shadows.shadowOf(q).getResultIntent().getStringExtra("entity").contains("\"value\":\"48.55\""));
    }

    @Test
    public void metresInKilosAreDividedByTheRateAndEachEditCountsOnceAtOnce() {
        open(new Intent().putExtra("type", 0).putExtra("entity", "{productName:'全棉府绸',unitName:'米',unitBefore:'米',rateType:1,rateValue:'3.2',itemList:["
                + "{stock:'A001',value:'64',labelNumber:'64',total:1,unitName:'米'},{stock:'A002',value:'32',labelNumber:'32',total:1,unitName:'米'}]}"));
        item(0).findViewById(R.id.tv_unit).performClick();
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_list), 0);
        // 64 米 at rate 3.2 shows as 20 公斤.
        assertEquals("20", text(item(0), R.id.et1));
        // Registered only around the next two edits, so totals counts just their posts.
        EventBus.getDefault().register(this);
        ((EditText) item(1).findViewById(R.id.et1)).setText("5");
        ((EditText) item(1).findViewById(R.id.et2)).setText("2");
        EventBus.getDefault().unregister(this);
        // One post per edit, each delivered before setText returns, so no waiting is needed.
        assertEquals(2, totals);
        // Amount 20 + 5 = 25 公斤, and pieces 1 + 2 = 3.
        assertEquals("合计：3件  25公斤", text(q.getWindow().getDecorView(), R.id.tv_num));
        item(0).findViewById(R.id.tv_unit).performClick();
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_list), 0);
        // Switching back multiplies by 3.2: 20 becomes 64 and 5 becomes 16.
        assertEquals("64 16", text(item(0), R.id.et1) + " " + text(item(1), R.id.et1));
    }

    @Test
    public void emptyPieceCountBecomesZeroAndDeletedRowsLeaveTheTotal() throws Exception {
        open(new Intent().putExtra("type", 0).putExtra("entity", "{productName:'针织汗布',unitName:'公斤',unitBefore:'公斤',rateType:0,itemList:["
                + "{stock:'C001',value:'25',labelNumber:'25',showNumber:'25',total:2,unitName:'公斤',canUpdateData:true},{stock:'C002',value:'5',labelNumber:'5',showNumber:'5',total:1,unitName:'公斤',canUpdateData:true}]}"));
        EditText pieces = item(0).findViewById(R.id.et2);
        pieces.setText("");
        // An emptied piece field is refilled with 0.
        assertEquals("0", pieces.getText().toString());
        // Pieces 0 + 1 = 1, and amount 25 + 5 = 30.
        waitForTotal("合计：1件  30公斤");

        item(1).findViewById(R.id.tv_delete).performClick();
        // Only item 0 remains, with 0 pieces and 25 公斤.
        waitForTotal("合计：0件  25公斤");

        // 公斤 without a rate offers no other unit
        item(0).findViewById(R.id.tv_unit).performClick();
        assertEquals("当前产品并没有设置量化值", ShadowToast.getTextOfLatestToast());
    }
}
