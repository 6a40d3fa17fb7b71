/*
 * Tests the direct-storage entry screen: choosing a warehouse, filling product rows with product,
 * colour, shelf, unit, counts and price, the derived amounts and the screen total, and submitting.
 * It also covers fine codes added through AddCodeActivity, editing and deleting those codes, and
 * combined rows (type 1) that carry base cloth. Its static helpers lay, row, text and pick are
 * shared with other tests in the package. They run the looper and lay out the window so
 * RecyclerView rows are bound before a test reads them. Stored results are checked through the
 * productJson string the server keeps for each submission.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.sales.DirectBillingActivity;
import com.project.buxiaosheng.View.activity.sales.DirectBillingActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DirectStorageActivityTest extends AppTestCase {
    /**
     * This is the activity most recently opened by open(); the private helpers act on it.
     */
    private DirectStorageActivity a;
    /**
     * Counts "update_total" events, but only while this test object is registered with EventBus.
     */
    private int totals;

    @Subscriber(tag = "update_total")
    private void countTotal(String s) {
        // EventBus calls this once for each post tagged "update_total" while the test is
        // registered.
        totals++;
    }

    private DirectStorageActivity open(int type) {
        // A type of 0 gives plain rows; 1 gives combined rows with a base-cloth section, as the
        // last test shows.
        return a = Robolectric.buildActivity(DirectStorageActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    static void lay(View root) {
        // Exact specs force the window to a 1080 by 4000 size, tall enough to bind every row these
        // tests use.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    static View row(RecyclerView list, int position) {
        // Pending adapter changes are applied first; otherwise the position may be unbound and the
        // view holder lookup returns null.
        ShadowLooper.idleMainLooper();
        lay(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(int position) {
        return row(a.findViewById(R.id.rv_list), position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the option called name in a list popup (the latest dialog, else the latest popup window). */
    static void pick(String name) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A dialog is used only while it is showing, so a popup window opened after a dismissed
        // dialog is still found.
        View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : w.getContentView();
        ListView list = root.findViewById(R.id.lv_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are compared with the name using equals, so only items that equal the
            // string match.
            if (name.equals(list.getAdapter().getItem(i))) {
                // The click is sent with a null view and the position as its id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when the option is absent, instead of silently skipping the pick.
        throw new AssertionError("no option " + name);
    }

    private void choose(int position, int id, String name) {
        row(position).findViewById(id).performClick();
        pick(name);
    }

    private void type(int position, int id, String text) {
        ((EditText) row(position).findViewById(id)).setText(text);
    }

    @Test
    public void rowEditsAreStoredInTheChosenWarehouse() {
        open(0);
        a.findViewById(R.id.tv_house).performClick();
        pick("面料仓");
        choose(0, R.id.product_name, "针织汗布");
        choose(0, R.id.product_color, "灰色");
        // Choosing the colour fills the shelf from that colour's stock in the chosen warehouse.
        assertEquals("C-01", text(row(0), R.id.shelves));
        choose(0, R.id.price_unit, "公斤");
        type(0, R.id.count_ev_1, "25.5");
        type(0, R.id.count_ev_2, "3");
        type(0, R.id.basic_price_tv, "12");
        type(0, R.id.price_edit, "B2401");
        // The stored quantity follows count_ev_1; count_ev_2 (3) is stored as "total" in the JSON
        // checked below.
        assertEquals("25.5", text(row(0), R.id.house_num_tv));
        // The payable amount is 25.5 times the price of 12, which is 306.
        assertEquals("306", text(row(0), R.id.receivable_amount_tv));
        assertEquals("入库数量：25.5  应付金额：306", text(a.getWindow().getDecorView(), R.id.tv_total));

        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("入库成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        String json = (String) server.store.find("directStorage", "id", 1).get("productJson");
        assertTrue(json, json.contains("\"unit\":\"公斤\"") && json.contains("\"batchNumber\":\"B2401\"")
                && json.contains("\"settlementNum\":\"25.5\"") && json.contains("\"total\":3"));

        // billing 针织汗布 灰色 lists it among that colour's stock
        DirectBillingActivityTest billing = new DirectBillingActivityTest();
        // The billing test's stock picker searches for a product by keyword, so the batch just
        // stored can be listed.
        RecyclerView stock = billing.stockPicker(DirectBillingActivity.class, R.id.view_add_product, "汗布").findViewById(R.id.rv_stock);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < stock.getAdapter().getItemCount(); i++) items.append(((CheckBox) row(stock, i)).getText()).append("|");
        // The new batch B2401 appears after the three seeded batches, with its 25.5 in the fabric
        // warehouse.
        assertEquals("C001  面料仓  25公斤|C002  面料仓  24.5公斤|C003  面料仓  50公斤|B2401  面料仓  25.5公斤|", items.toString());
        // Closes the billing screen the stock picker opened.
        billing.close();
    }

    @Test
    public void emptyNumbersCountAsZero() {
        open(0);
        type(0, R.id.basic_price_tv, "10");
        type(0, R.id.count_ev_1, "4");
        type(0, R.id.count_ev_2, "2");
        // The amount is 4 times 10, which is 40; count_ev_2 does not multiply it.
        assertEquals("40", text(row(0), R.id.receivable_amount_tv));
        type(0, R.id.count_ev_1, "");
        type(0, R.id.count_ev_2, "");
        // Blank counts are read as 0, so both the quantity and the amount drop to 0.
        assertEquals("0", text(row(0), R.id.house_num_tv));
        assertEquals("0", text(row(0), R.id.receivable_amount_tv));
        type(0, R.id.basic_price_tv, "");
        type(0, R.id.buy_num_edit, "3");
        // A blank price is read as 0, so the amount stays 0 even with a settlement of 3.
        assertEquals("0", text(row(0), R.id.receivable_amount_tv));
        assertEquals("入库数量：0  应付金额：0", text(a.getWindow().getDecorView(), R.id.tv_total));
    }

    @Test
    public void submitNeedsAWarehouseAndAProductInEveryRow() {
        open(0);
        // The shelf field is refused until a warehouse is chosen.
        row(0).findViewById(R.id.shelves).performClick();
        assertEquals("请先选择入库仓", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请先选择入库仓", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_house).performClick();
        pick("成品仓");
        choose(0, R.id.product_name, "全棉府绸");
        // The added row has no product, so submit is refused and nothing is stored.
        a.findViewById(R.id.tv_add).performClick();
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("directStorage").isEmpty());

        row(0).findViewById(R.id.handle).performClick();
        // Row 0's handle refuses with the keep-one toast even though two rows exist; the added
        // row's handle removes it.
        assertEquals("最少需要保留一条", ShadowToast.getTextOfLatestToast());
        row(1).findViewById(R.id.handle).performClick();
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void shelvesComeFromTheChosenWarehouseAndColoursNeedAProduct() {
        open(0);
        row(0).findViewById(R.id.product_color).performClick();
        assertEquals("请先选择产品", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_house).performClick();
        pick("成品仓");
        AutoCompleteTextView shelves = row(0).findViewById(R.id.shelves);
        shelves.performClick();
        // Once a warehouse is chosen, the shelf field becomes focusable so a shelf can be typed.
        assertTrue(shelves.isFocusable());
        shelves.setText("A");
        // Typing "A" filters that warehouse's shelves to two, and "A-02" is the second.
        assertEquals(2, shelves.getAdapter().getCount());
        assertEquals("A-02", shelves.getAdapter().getItem(1));
        choose(0, R.id.product_name, "针织汗布");
        choose(0, R.id.product_color, "墨绿");
        // A colour with no shelf in the chosen warehouse gives this toast.
        assertEquals("该产品暂无货架号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codesComeBackFromAddCodeAndAreEditedAndDeleted() {
        open(0);
        choose(0, R.id.product_name, "全棉府绸");
        type(0, R.id.basic_price_tv, "2");
        // The delete view of a codes product opens AddCodeActivity for a result, carrying the row
        // index.
        row(0).findViewById(R.id.delete).performClick();
        ShadowActivity sa = shadowOf(a);
        Intent add = sa.getNextStartedActivityForResult().intent;
        assertEquals(AddCodeActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(0, add.getIntExtra("index", -1));
        AddCodeActivity codes = Robolectric.buildActivity(AddCodeActivity.class, add).setup().get();
        // The screen starts with one code line, and tv_add adds a second.
        codes.findViewById(R.id.tv_add).performClick();
        LinearLayout rows = codes.findViewById(R.id.ll_codes);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_value)).setText("10");
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_pin)).setText("P1");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_value)).setText("15.5");
        codes.findViewById(R.id.tv_comfirm).performClick();
        // Result code 1 with the result intent gives row 0 its two codes.
        sa.receiveResult(add, 1, shadowOf(codes).getResultIntent());
        row(0).findViewById(R.id.spread).performClick();
        // There are 2 codes, and 10 plus 15.5 makes 25.5, which also becomes the settlement; the
        // amount is 25.5 times 2, which is 51.
        assertEquals("(总条数:2,总数量:25.5)", text(row(0), R.id.dibu_intr_tv));
        assertEquals("(总条数:2,总数量:25.5)", text(row(0), R.id.rele_summary));
        assertEquals("25.5", text(row(0), R.id.buy_num_edit));
        assertEquals("51", text(row(0), R.id.receivable_amount_tv));
        View code = row(row(0).findViewById(R.id.goods_goods_rv), 0);
        assertEquals("10", text(code, R.id.et));
        // A pin number is shown in parentheses, and the label is hidden for a code without one.
        assertEquals("(P1)", text(code, R.id.tv1));
        assertEquals(View.GONE, row(row(0).findViewById(R.id.goods_goods_rv), 1).findViewById(R.id.tv1).getVisibility());

        row(row(0).findViewById(R.id.goods_goods_rv), 1).performClick();
        Intent edit = sa.getNextStartedActivityForResult().intent;
        // Tapping a code opens the editor with that code's value.
        assertEquals("15.5", edit.getStringExtra("num"));
        sa.receiveResult(edit, 1, new Intent().putExtra("index", 0).putExtra("position", 1).putExtra("lists", "[{value:'16',pinNumber:'P2'}]"));
        // The result replaces code 1 with 16, so the quantity becomes 10 plus 16, which is 26.
        assertEquals("26", text(row(0), R.id.house_num_tv));

        row(row(0).findViewById(R.id.goods_goods_rv), 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("已删除细码：10", ShadowToast.getTextOfLatestToast());
        // Deleting the code 10 leaves one code of 16.
        assertEquals("(总条数:1,总数量:16)", text(row(0), R.id.dibu_intr_tv));
        assertEquals("16", text(row(0), R.id.buy_num_edit));

        // 入库数量 opens the codes to correct them; the settlement then keeps what it was
        row(0).findViewById(R.id.house_num_tv).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) ((LinearLayout) pop.findViewById(R.id.ll_items)).getChildAt(0)).setText("14");
        pop.findViewById(R.id.tv_confirm).performClick();
        assertEquals("14", text(row(0), R.id.house_num_tv));
        // Correcting the codes changes the quantity to 14, while the settlement keeps the 16 it
        // had.
        assertEquals("16", text(row(0), R.id.buy_num_edit));
    }

    @Test
    public void aPickedShelfAndAKeptSettlementOutlastARedraw() {
        open(0);
        a.findViewById(R.id.tv_house).performClick();
        pick("成品仓");
        choose(0, R.id.product_name, "针织汗布");
        AutoCompleteTextView shelves = row(0).findViewById(R.id.shelves);
        shelves.setText("A-02"); // the dropdown writes the name, then tells the row which one it was
        // After "A-02" is typed, the filter leaves only that shelf, so position 0 is shelf id 2 in
        // the stored JSON.
        shelves.getOnItemClickListener().onItemClick(null, null, 0, 0);
        type(0, R.id.count_ev_1, "25.55");
        assertEquals("25.5", text(row(0), R.id.count_ev_1)); // typing keeps one decimal
        type(0, R.id.buy_num_edit, "20");
        row(0).findViewById(R.id.house_num_tv).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) ((LinearLayout) pop.findViewById(R.id.ll_items)).getChildAt(0)).setText("24.55");
        pop.findViewById(R.id.tv_confirm).performClick(); // redraws every row
        // The code keeps 24.55, the quantity shows it rounded to 24.6, and the typed settlement of
        // 20 survives the redraw.
        assertEquals("24.55 24.6 20", text(row(0), R.id.count_ev_1) + " " + text(row(0), R.id.house_num_tv)
                + " " + text(row(0), R.id.buy_num_edit));
        EventBus.getDefault().register(this);
        type(0, R.id.basic_price_tv, "2");
        EventBus.getDefault().unregister(this);
        // One price edit posts exactly one "update_total" event.
        assertEquals(1, totals);
        a.findViewById(R.id.btn_submit).performClick();
        String json = (String) server.store.find("directStorage", "id", 1).get("productJson");
        assertTrue(json, json.contains("\"shelvesId\":2") && json.contains("\"settlementNum\":\"20\""));
    }

    @Test
    public void aCodesProductPickedInAnAddedRowStartsWithNoCodes() {
        open(0);
        choose(0, R.id.product_name, "针织汗布");
        type(0, R.id.count_ev_1, "25.5");
        a.findViewById(R.id.tv_add).performClick();
        choose(1, R.id.product_name, "全棉府绸");
        row(1).findViewById(R.id.delete).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("index", 1).putExtra("lists", "[{value:'50'},{value:'48.5'},{value:'30'}]"));
        row(1).findViewById(R.id.spread).performClick();
        // The three codes add up: 50 plus 48.5 plus 30 makes 128.5.
        assertEquals("(总条数:3,总数量:128.5)", text(row(1), R.id.dibu_intr_tv));
        row(row(1).findViewById(R.id.goods_goods_rv), 2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("已删除细码：30", ShadowToast.getTextOfLatestToast());
        // another product picked for the counted row leaves its count out of the total
        choose(0, R.id.product_name, "涤纶雪纺");
        // Row 1's remaining codes add up to 50 plus 48.5, which is 98.5; row 0's 25.5 is no longer
        // counted, and no price was set, so the amount is 0.
        assertEquals("入库数量：98.5  应付金额：0", text(a.getWindow().getDecorView(), R.id.tv_total));
    }

    @Test
    public void combinedRowsPickBaseClothAndItsColour() {
        open(1);
        // Type 1 shows the base-cloth section on each row.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.dibu_layout).getVisibility());
        // Adds a base-cloth line to row 0.
        row(0).findViewById(R.id.img_add_2).performClick();
        RecyclerView cloths = row(0).findViewById(R.id.goods_dibu_rv);
        row(cloths, 0).findViewById(R.id.tv_color).performClick();
        assertEquals("请先选择底布", ShadowToast.getTextOfLatestToast());
        row(cloths, 0).findViewById(R.id.tv_product).performClick();
        pick("涤纶雪纺");
        // Each pick redraws the row, so the nested list is looked up again before it is used.
        cloths = row(0).findViewById(R.id.goods_dibu_rv);
        row(cloths, 0).findViewById(R.id.tv_color).performClick();
        pick("粉红");
        cloths = row(0).findViewById(R.id.goods_dibu_rv);
        assertEquals("涤纶雪纺", text(row(cloths, 0), R.id.tv_product));
        assertEquals("粉红", text(row(cloths, 0), R.id.tv_color));
        open(0);
        // A type 0 screen hides the base-cloth section.
        assertEquals(View.GONE, row(0).findViewById(R.id.dibu_layout).getVisibility());
    }
}
