/*
 * Checks two virtual-order row adapters with one set of helpers. Each id array lists the same six
 * views, name, colour, unit, quantity, price and delete, in the same order. show starts with one
 * empty and one filled row and registers the test on EventBus, so update_total and update_price
 * posts are recorded in order. The tests cover product search and picking, colour and unit popups,
 * edits that post recount events, refusals with toasts, rows bound twice, and late search answers.
 * Late answers are produced by redirecting IO work through RxJavaPlugins.
 */
package com.project.buxiaosheng.View.adapter;

import static com.project.buxiaosheng.RowsHost.json;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.pick;
import static com.project.buxiaosheng.View.activity.sales.CustomerBillingActivityTest.popup;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity.ProductListBean;
import com.project.buxiaosheng.Entity.VirtualOrderEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;

public class VirtualOrderRowsTest extends AppTestCase {
    /**
     * Ids for the virtual-order row layout, indexed as name 0, colour 1, unit 2, quantity 3, price
     * 4 and delete 5.
     */
    private static final int[] VIRTUAL = {R.id.name_ev, R.id.select_color_tv, R.id.unit_tv, R.id.number_ev, R.id.price_ev, R.id.del};
    /**
     * The same six roles in the electronic layout, in the same order.
     */
    private static final int[] ELECTRONIC = {R.id.edit_item_virtual_order_product, R.id.text_item_virtual_order_color, R.id.text_item_virtual_order_company,
            R.id.text_item_virtual_order_count, R.id.text_item_virtual_order_price, R.id.text_item_virtual_order_delete};
    /**
     * Tags of posted events, in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    private final List<VirtualOrderEntity> rows = new ArrayList<>();

    @Subscriber(tag = "update_total")
    private void total(String s) {
        events.add("total");
    }

    @Subscriber(tag = "update_price")
    private void price(String s) {
        events.add("price");
    }

    /**
     * The caller's function builds the adapter from the shared rows and an activity's decor view,
     * which is passed to its constructor.
     */
    private RowsHost show(BiFunction<List<VirtualOrderEntity>, View, BaseQuickAdapter<?, ?>> adapter) {
        rows.add(new VirtualOrderEntity());
        rows.add(json("{productName:'针织汗布',productId:3,number:'2',price:'35'}", VirtualOrderEntity.class));
        View anchor = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
        EventBus.getDefault().register(this);
        return new RowsHost(adapter.apply(rows, anchor));
    }

    /** Search, pick, colour, unit, quantity and delete, with the row's views named by ids. */
    private void editsARow(RowsHost h, int[] id) {
        AutoCompleteTextView name = h.view(0, id[0]);
        name.setText("雪纺");
        // Typing 雪纺 offers 涤纶雪纺 first. Picking it sets product id 2 and price 8.8 and shows the
        // unit 码.
        assertEquals("涤纶雪纺", name.getAdapter().getItem(0));
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        VirtualOrderEntity row = rows.get(0);
        assertEquals(2, row.getProductId());
        assertEquals("8.8", row.getPrice());
        assertEquals("码", h.text(0, id[2]));

        h.click(0, id[1]);
        pick(popup().findViewById(R.id.lv_list), 0);
        assertEquals("米白", row.getProductColor());
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);   // a product picked again, or
        assertEquals("", row.getProductColor());
        row.setProductColor("米白");
        name.setText("丝绒");                                            // another name typed, drops the colour
        assertEquals("", row.getProductColor());
        // The unit popup's third entry, 公斤, is stored in the row and shown.
        h.click(0, id[2]);
        pick(popup().findViewById(R.id.lv_list), 2);
        assertEquals("公斤", row.getUnitName());
        assertEquals("公斤", h.text(0, id[2]));

        events.clear();
        // A quantity edit is stored and posts update_total before update_price.
        this.<TextView>view(h, 0, id[3]).setText("12");
        assertEquals("12", row.getNumber());
        assertEquals("[total, price]", events.toString());

        events.clear();
        h.click(1, id[5]);                                              // a delete recounts the totals
        assertEquals("1 [total, price]", rows.size() + " " + events);
    }

    /** An emptied price counts as 0; a search matching nothing offers nothing; no colour before a name. */
    private void mistakes(RowsHost h, int[] id) {
        this.<TextView>view(h, 1, id[4]).setText("");
        assertEquals("0", rows.get(1).getPrice());
        AutoCompleteTextView name = h.view(0, id[0]);
        // 丝绒 replaces the earlier search and matches nothing, so no suggestions remain.
        name.setText("府绸");
        name.setText("丝绒");
        assertEquals(0, name.getAdapter().getCount());
        name.setText("");
        h.click(0, id[1]);
        assertEquals("请先输入品名", ShadowToast.getTextOfLatestToast());
    }

    /** A row drawn again keeps one watcher a field: an edit searches or posts once. */
    private void drawnAgain(RowsHost h, int[] id) {
        h.list.getAdapter().notifyDataSetChanged();
        h.layout();
        int[] searches = {0};
        // Counts each request for the IO scheduler, while trampoline runs the work at once, so a
        // count of one means one search.
        RxJavaPlugins.setIoSchedulerHandler(s -> {
            searches[0]++;
            return Schedulers.trampoline();
        });
        events.clear();
        this.<TextView>view(h, 1, id[0]).setText("雪纺");
        this.<TextView>view(h, 1, id[4]).setText("40");
        // One name edit makes one search, and one price edit posts one update_price; more would
        // mean the rebind stacked watchers.
        assertEquals("1 [price]", searches[0] + " " + events);
    }

    /** The answer for older text, come last, is dropped. */
    private void lateAnswer(BaseQuickAdapter<?, ?> adapter, int nameId) {
        List<Runnable> queued = new ArrayList<>();
        // IO tasks are queued instead of run, so the test chooses the order in which answers
        // arrive.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(queued::add));
        AutoCompleteTextView name = new RowsHost(adapter).view(0, nameId);
        name.setText("府绸");
        name.setText("丝绒");
        // Running the queue backwards delivers the answer for 府绸 after the one for 丝绒. The empty
        // list shows the older answer was dropped.
        for (int i = queued.size() - 1; i >= 0; i--) queued.get(i).run();
        assertEquals(0, name.getAdapter().getCount());
    }

    /**
     * Typed access to a row view, so a call can name the view type, as in this.<TextView>view.
     */
    private <V extends View> V view(RowsHost h, int position, int id) {
        return h.view(position, id);
    }

    @Test
    public void virtualOrderRowIsEdited() {
        editsARow(show((l, v) -> new VirtualOrderAdapter(R.layout.item_virtual_order, l, v)), VIRTUAL);
    }

    @Test
    public void electronicVirtualOrderRowIsEdited() {
        editsARow(show((l, v) -> new ElectronicVirtualOrderAdapter(R.layout.item_electronic_virtual_order, l, v)), ELECTRONIC);
    }

    @Test
    public void virtualOrderRowMistakes() {
        mistakes(show((l, v) -> new VirtualOrderAdapter(R.layout.item_virtual_order, l, v)), VIRTUAL);
    }

    @Test
    public void electronicVirtualOrderRowMistakes() {
        mistakes(show((l, v) -> new ElectronicVirtualOrderAdapter(R.layout.item_electronic_virtual_order, l, v)), ELECTRONIC);
    }

    @Test
    public void virtualOrderRowDrawnAgain() {
        drawnAgain(show((l, v) -> new VirtualOrderAdapter(R.layout.item_virtual_order, l, v)), VIRTUAL);
    }

    @Test
    public void electronicVirtualOrderRowDrawnAgain() {
        drawnAgain(show((l, v) -> new ElectronicVirtualOrderAdapter(R.layout.item_electronic_virtual_order, l, v)), ELECTRONIC);
    }

    @Test
    public void aLateSearchAnswerForOlderTextIsDropped() {
        // One empty row shared by both virtual adapters, built here with a null anchor view.
        rows.add(new VirtualOrderEntity());
        lateAnswer(new VirtualOrderAdapter(R.layout.item_virtual_order, rows, null), VIRTUAL[0]);
        lateAnswer(new ElectronicVirtualOrderAdapter(R.layout.item_electronic_virtual_order, rows, null), ELECTRONIC[0]);
        lateAnswer(new CustomerBillingChilderAdapter(R.layout.item_customer_billing_child, Collections.singletonList(new ProductListBean()), 0, null), R.id.et_product_name);
    }

    @Test
    public void openingOneRowClosesTheOtherInAScrolledList() {
        // Sixty empty rows make the list scroll, and the electronic adapter gets its own copy of
        // the list.
        for (int i = 0; i < 60; i++) rows.add(new VirtualOrderEntity());
        BillingRowsTest.swipeInScrolledList(new VirtualOrderAdapter(R.layout.item_virtual_order, rows, null));
        BillingRowsTest.swipeInScrolledList(new ElectronicVirtualOrderAdapter(R.layout.item_electronic_virtual_order, new ArrayList<>(rows), null));
    }
}
