/*
 * Drives ProductCustomerColorAnalysisActivity under Robolectric against the seeded test server.
 * open starts it for one product with either a customer, giving rows per colour, or a colour,
 * giving rows per customer. The helpers read the totals, lay out the list and popups so their rows
 * bind, and tap popup rows. The tests cover totals and rows, paging, search, the goods-type and
 * store filter, and date ranges.
 */
package com.project.buxiaosheng.View.activity.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.sales.SalesStatisticalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Server;
import server.SignIn;

public class ProductCustomerColorAnalysisActivityTest extends AppTestCase {
    private ProductCustomerColorAnalysisActivity a;

    /** type 0: 全棉府绸 sold to 华美服饰, a row per colour; else 全棉府绸 in 白色, a row per customer. */
    private void open(int type) {
        Intent intent = new Intent(context, ProductCustomerColorAnalysisActivity.class).putExtra("type", type)
                .putExtra("productId", 1).putExtra("productName", "全棉府绸");
        intent = type == 0 ? intent.putExtra("customerId", 1).putExtra("customerName", "华美服饰")
                : intent.putExtra("colorId", 1).putExtra("colorName", "白色");
        // setup() runs the activity through create, start and resume, so its first load has
        // already been answered when open returns.
        a = Robolectric.buildActivity(ProductCustomerColorAnalysisActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String totals() {
        return text(R.id.tv_sale_num) + " " + text(R.id.tv_sale_total) + " " + text(R.id.tv_money) + " " + text(R.id.tv_profit) + " " + text(R.id.tv_rate);
    }

    /** The rows' texts (name quantity amount), after laying the list out tall enough to bind them all. */
    private List<String> rows() {
        RecyclerView list = a.findViewById(R.id.rv_list);
        // Laying out first makes every row's view exist, since findViewByPosition returns null for
        // a position with no laid-out view.
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            out.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_num)).getText()
                    + " " + ((TextView) row.findViewById(R.id.tv_money)).getText());
        }
        return out;
    }

    private static void layout(View v) {
        // AT_MOST 20000 lets the list grow to fit every row instead of binding only those that fit
        // one screen.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Lays the content out by hand so the RecyclerViews inside it have row views to find and
        // tap.
        layout(p.getContentView());
        return p.getContentView();
    }

    private static void tapRow(View popup, int listId, int position) {
        ((RecyclerView) popup.findViewById(listId)).getLayoutManager().findViewByPosition(position).performClick();
    }

    @Test
    public void showsTotalsAndColourRowsAndOpensTheRowsSalesStatistics() {
        open(0);
        assertEquals("全棉府绸 - 华美服饰", text(R.id.tv_title));
        assertEquals("颜色", text(R.id.tv_one));
        // Totals are the row sums: 100 + 50 + 10 = 160 and 1250 + 625 + 0 = 1875. The rate matches
        // profit over amount: 265 / 1875 = 14.13%.
        assertEquals("160 条数3 1875 265 盈利率14.13%", totals());
        assertEquals("[白色 100 1250, 黑色 50 625, 藏青 10 0]", rows().toString());

        ((RecyclerView) a.findViewById(R.id.rv_list)).getLayoutManager().findViewByPosition(1).performClick();
        // Row 1, 黑色, is expected to pass its colour and the screen's customer on as long extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(2L, next.getLongExtra("colorId", 0));
        assertEquals(1L, next.getLongExtra("customerId", 0));
        assertEquals("黑色", next.getStringExtra("colorName"));
        a = null;
        // The started intent is replayed into a real SalesStatisticalActivity to check that it
        // shows the same row: 50 sold and 105 / 625 = 16.8%.
        SalesStatisticalActivity s = Robolectric.buildActivity(SalesStatisticalActivity.class, next).setup().get();
        assertEquals("全棉府绸 - 黑色 - 华美服饰", ((TextView) s.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("50", ((TextView) s.findViewById(R.id.tv_sale_num)).getText().toString());
        assertEquals("105", ((TextView) s.findViewById(R.id.tv_profit)).getText().toString());
        assertEquals("盈利率16.8%", ((TextView) s.findViewById(R.id.tv_rate)).getText().toString());
    }

    @Test
    public void customerRowsComeFifteenAPage() {
        // Adds 16 customers with one sale each of quantity 1, amount 10 and cost 5, on top of the
        // three seeded customers who buy this product in 白色.
        for (int i = 0; i < 16; i++) {
            Map<String, Object> c = server.store.save("customer", Server.map("name", "新客户" + i, "companyId", 1));
            server.store.save("sale", Server.map("companyId", 1, "companyShopId", 1, "productId", 1, "colorId", 1, "customerId", c.get("id"),
                    "singleType", 0, "date", "2026-12-14", "number", 1, "amount", 10, "cost", 5));
        }
        open(1);
        assertEquals("客户", text(R.id.tv_one));
        RecyclerView list = a.findViewById(R.id.rv_list);
        assertEquals(15, list.getAdapter().getItemCount());
        layout(list); // the last row shown asks for page 2
        // Runs what the layout posted to the main looper, including the page-2 load, before the
        // count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(19, list.getAdapter().getItemCount());
        assertEquals("新客户15 1 10", rows().get(18));
        // Each new sale adds 1, 10 and a profit of 10 - 5 = 5: 200.5 + 16 = 216.5, 2506.25 + 160 =
        // 2666.25, 496.25 + 80 = 576.25, and 576.25 / 2666.25 = 21.61%.
        assertEquals("216.5 条数19 2666.25 576.25 盈利率21.61%", totals());
    }

    @Test
    public void searchNarrowsRowsAndTotalsAndANameMatchingNothingShowsNone() {
        open(0);
        EditText search = a.findViewById(R.id.et_search);
        search.setText("黑");
        // The search takes effect on the editor's search action, not on setText.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[黑色 50 625]", rows().toString());
        assertEquals("50 条数1 625 105 盈利率16.8%", totals());

        search.setText("墨绿");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, rows().size());
        assertEquals("0 条数0 0 0 盈利率0%", totals());

        // text typed but not searched narrows neither the rows nor the totals of a reload
        search.setText("黑");
        a.findViewById(R.id.ll_date).performClick();
        ((ViewGroup) popup().findViewById(R.id.ll_dates)).getChildAt(0).performClick(); // 全部
        // The reload through the date filter shows nothing, matching the last submitted search,
        // 墨绿.
        assertEquals(0, rows().size());
        assertEquals("0 条数0 0 0 盈利率0%", totals());
    }

    @Test
    public void filterByGoodsTypeAndStoreThenReset() {
        open(1);
        a.findViewById(R.id.tv_filter).performClick();
        View pop = popup();
        RecyclerView stores = pop.findViewById(R.id.selectRecyclerView);
        assertEquals(3, stores.getAdapter().getItemCount()); // 全部门店, 总店, 东门店
        tapRow(pop, R.id.recyclerView, 0);  // 大货
        tapRow(pop, R.id.selectRecyclerView, 2);  // 东门店
        pop.findViewById(R.id.textConfirm).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("[锦绣布行 80.5 1006.25]", rows().toString());
        assertEquals("80.5 条数1 1006.25 206.25 盈利率20.5%", totals());

        // Runs work left on the main looper, such as the re-enabling of clicks that AppTestCase
        // notes, so the next click on tv_filter is not dropped.
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.tv_filter).performClick();
        popup().findViewById(R.id.textReset).performClick();
        // Reset drops both choices, so all three rows return: 496.25 / 2506.25 = 19.8%.
        assertEquals(3, rows().size());
        assertEquals("200.5 条数3 2506.25 496.25 盈利率19.8%", totals());

        // outside store mode 1 there is no store list to choose from
        server.store.find("user", "id", 1).put("storeMode", 0);
        // Signs in again after storeMode changes on the server, so the signed-in user the app
        // holds carries the new value.
        SignIn.signIn(context);
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.tv_filter).performClick();
        assertEquals(View.GONE, popup().findViewById(R.id.storeLayout).getVisibility());
    }

    @Test
    public void customRangeThenAllDates() {
        open(1);
        a.findViewById(R.id.ll_date).performClick();
        ViewGroup presets = popup().findViewById(R.id.ll_dates);
        presets.getChildAt(presets.getChildCount() - 1).performClick(); // 自定义
        View range = popup();
        ((DatePicker) range.findViewById(R.id.dp_start)).updateDate(2026, 11, 1);
        ((DatePicker) range.findViewById(R.id.dp_end)).updateDate(2026, 11, 31);
        // DatePicker months start at 0, so month 11 above is December, giving the range 2026-12-01
        // to 2026-12-31.
        range.findViewById(R.id.tv_confirm).performClick();
        assertEquals("2026-12-01 至 2026-12-31", text(R.id.tv_time));
        assertEquals("[华联制衣 20 250, 锦绣布行 80.5 1006.25]", rows().toString());
        // Only two of the three customers bought in December: 250 + 1006.25 = 1256.25, and 246.25
        // / 1256.25 = 19.6%.
        assertEquals("100.5 条数2 1256.25 246.25 盈利率19.6%", totals());

        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.ll_date).performClick();
        ((ViewGroup) popup().findViewById(R.id.ll_dates)).getChildAt(0).performClick(); // 全部
        assertEquals("全部", text(R.id.tv_time));
        assertEquals(3, rows().size());
        assertEquals("200.5 条数3 2506.25 496.25 盈利率19.8%", totals());

        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.ll_date).performClick();
        presets = popup().findViewById(R.id.ll_dates);
        presets.getChildAt(presets.getChildCount() - 1).performClick(); // 自定义
        // Reset in the range picker also returns the label to 全部.
        popup().findViewById(R.id.tv_reset).performClick();
        assertEquals("全部", text(R.id.tv_time));
    }
}
