/*
 * Drives ReworkReceiptActivity with Robolectric against the fake server. A new rework receipt is
 * filled through its factory, warehouse and product pickers and through the ReworkProductActivity,
 * ReworkReceiptInfoActivity and ReworkCostActivity screens, then sent to an approver; an approval
 * opened by approvalId is confirmed. Taps go through tap, which runs the main looper for 100 ms of
 * virtual time before and after each click, so posted and delayed work settles between steps.
 * Child screens are run by screen, which builds the activity the last tap started and feeds its
 * result back. Assertions read the reworkReceipt, reworkApproval and stock tables and the latest
 * toast.
 */
package com.project.buxiaosheng.View.activity.weaving;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public class ReworkReceiptActivityTest extends AppTestCase {
    /**
     * This is the screen under test, replaced by each open; every helper below reads from it.
     */
    private ReworkReceiptActivity a;

    private void open(Intent intent) {
        // setClass fills in the component, so callers pass only the extras.
        a = Robolectric.buildActivity(ReworkReceiptActivity.class, intent.setClass(context, ReworkReceiptActivity.class)).setup().get();
        idle();
    }

    private void idle() {
        // Advances the paused main looper by 100 ms, which runs tasks posted or delayed within
        // that window; a plain idle would leave the delayed ones waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void tap(View view) {
        // Idling first lets earlier delayed work finish before the click, and idling after lets
        // the click's own posted work run.
        idle();
        view.performClick();
        idle();
    }

    private TextView view(int id) {
        return a.findViewById(id);
    }

    /** A view of the first row (child -1) or of its detail child. */
    private View row(int child, int id) {
        // Idling first makes the list bind its rows before view holders are looked up.
        idle();
        View row = ((RecyclerView) a.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView;
        // A child below 0 gives a view of row 0 itself. Otherwise the view comes from the detail
        // at that position in the row's nested rv_detail list.
        return child < 0 ? row.findViewById(id) : ((RecyclerView) row.findViewById(R.id.rv_detail)).findViewHolderForAdapterPosition(child).itemView.findViewById(id);
    }

    private static void pick(ListView list, int... positions) {
        // Clicks each position in order, so one call can check several items of a multi-choice
        // list.
        for (int p : positions) shadowOf(list).performItemClick(p);
    }

    private static ListView popupList() {
        // This is the latest PopupWindow, used by the factory, colour and batch pickers.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
    }

    private static ListView dialogList() {
        // This is the latest dialog's list, used by the warehouse, product, payment type and
        // approver pickers.
        return ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
    }

    /** Runs the screen the last tap opened: fill fills it, 确定 is tapped, its result comes back. */
    private void screen(Class<? extends Activity> type, java.util.function.Consumer<Activity> fill) {
        // This is the activity the last tap started. Its intent is reused as the request when the
        // result is handed back.
        Intent intent = shadowOf(a).getNextStartedActivity();
        Activity s = Robolectric.buildActivity(type, intent).setup().get();
        fill.accept(s);
        s.findViewById(R.id.tv_comfirm).performClick();
        // The child screen's result code and data reach the receipt screen as they would after it
        // finishes.
        shadowOf(a).receiveResult(intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        idle();
    }

    /** Factory, warehouse, one row with one detail: batch, stock, receipt info and cost. */
    private void fillNewReceipt() {
        // Receipt 1 is opened as a new entry. The factory is picked first because the rework
        // product screen refuses to open without one.
        open(new Intent().putExtra("id", 1L));
        tap(view(R.id.tv_factory));
        pick(popupList(), 0);
        tap(view(R.id.tv_house));
        pick(dialogList(), 1);
        tap(row(-1, R.id.tv_product));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_search)).setText("全棉");
        // The search text filters the product dialog, so position 0 is the first 全棉 product.
        pick(dialogList(), 0);
        tap(row(-1, R.id.tv_color));
        pick(popupList(), 1);
        // Adding a detail creates detail 0 under row 0, which the next taps fill.
        tap(row(-1, R.id.tv_add_detail));
        tap(row(0, R.id.tv_batch));
        pick(popupList(), 1);
        tap(row(0, R.id.tv_rework_product));
        // Two stock entries are picked, so the detail later carries two houseJson entries.
        screen(ReworkProductActivity.class, s -> pick(s.findViewById(R.id.lv_list), 0, 1));
        tap(row(0, R.id.tv_receipt_info));
        // Received values 40 and 39.5 make 79.5 over 2 pieces; the delivered values are entered
        // separately.
        screen(ReworkReceiptInfoActivity.class, s -> {
            ((TextView) s.findViewById(R.id.et_values)).setText("40 39.5");
            ((TextView) s.findViewById(R.id.et_delivery)).setText("40 40");
        });
        tap(row(0, R.id.tv_cost));
        // A price of 2 plus 10.5 other cost gives the total 2 × 79.5 + 10.5 = 169.5.
        screen(ReworkCostActivity.class, s -> {
            ((TextView) s.findViewById(R.id.et_price)).setText("2");
            ((TextView) s.findViewById(R.id.et_other)).setText("10.5");
        });
    }

    /** Taps the add tile, picks the album and returns a new image file from it. */
    private void addPhoto() throws Exception {
        RecyclerView rv = a.findViewById(R.id.rv_imgs);
        // The add tile is the last child of the image list.
        tap(rv.getChildAt(rv.getChildCount() - 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        // The file is named photo* in the cache dir so unreadablePhotoIsReported can find and
        // delete it.
        File file = File.createTempFile("photo", ".png", a.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album answer carries the file's Uri as its data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private Map<String, Object> lastReceipt() {
        // The newest reworkReceipt row is taken as the one just sent.
        List<Map<String, Object>> t = server.store.table("reworkReceipt");
        return t.get(t.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> firstDetail(Map<String, Object> receipt) {
        // Takes the first item's first detail; the tests fill one row with one detail.
        Map<String, Object> item = ((List<Map<String, Object>>) receipt.get("items")).get(0);
        return ((List<Map<String, Object>>) item.get("detailList")).get(0);
    }

    @Test
    public void newReceiptIsFilledThroughItsScreensAndSentToAnApprover() throws Exception {
        fillNewReceipt();
        // Reopening the product screen and confirming it unchanged must keep both picks.
        tap(row(0, R.id.tv_rework_product));   // reopened, its picks stay checked
        screen(ReworkProductActivity.class, s -> { });
        assertEquals("宏达印染厂", view(R.id.tv_factory).getText().toString());
        assertEquals("全棉府绸", ((TextView) row(-1, R.id.tv_product)).getText().toString());
        assertEquals("收货：79.5/2匹", ((TextView) row(0, R.id.tv_receipt_info)).getText().toString());
        assertEquals("169.5", view(R.id.tv_total_price).getText().toString());   // 2 × 79.5 + 10.5
        view(R.id.et_trim_price).setText("-9.5");
        view(R.id.et_settle_num).setText("60");
        // Should pay is the total plus the trim, 169.5 − 9.5 = 160, and arrears are 160 − 60
        // settled = 100.
        assertEquals("160", view(R.id.tv_should_pay_price).getText().toString());
        assertEquals("100", view(R.id.tv_arrear_price).getText().toString());
        tap(view(R.id.tv_payType));
        pick(dialogList(), 0);
        addPhoto();
        tap(view(R.id.tv_comfirm));
        pick(dialogList(), 1);   // approver 李主管

        assertEquals("新增返修收货成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> receipt = lastReceipt();
        // Warehouse pick 1 is stored as houseId 2, and this table holds its values as text.
        assertEquals("2", receipt.get("houseId"));
        assertEquals("1", receipt.get("bankId"));
        assertEquals("169.5", receipt.get("receivableAmount"));
        assertTrue(String.valueOf(receipt.get("imgs")).contains("/uploads/"));
        Map<String, Object> detail = firstDetail(receipt);
        assertEquals("B20240102", detail.get("batchNumber"));
        assertEquals(2, ((List<?>) detail.get("houseJson")).size());
        // proAmount is 2 × 79.5 = 159, the price times the received amount without the other cost.
        assertEquals("159|米|1", detail.get("proAmount") + "|" + detail.get("settleUnit") + "|" + detail.get("settleUnitId"));
        assertEquals("2", server.store.find("reworkApproval", "receiptId", receipt.get("id")).get("approverId"));
        assertTrue(a.isFinishing());

        open(new Intent().putExtra("approvalId", 2));   // its approval: the cost screen has the product's unit
        tap(row(0, R.id.tv_cost));
        Intent cost = shadowOf(a).getNextStartedActivity();
        // The cost screen gets the product's unit id 1 in its intent.
        assertEquals(1, cost.getIntExtra("unitId", 0));
        assertEquals("全棉府绸 黑色  收货79.5米", ((TextView) Robolectric.buildActivity(ReworkCostActivity.class, cost).setup().get().findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void withoutAFactoryNothingIsSentAndStockIsPickedOnce() {
        open(new Intent().putExtra("id", 1L));
        // Adding a detail works without a factory, but picking its rework product is refused.
        tap(row(-1, R.id.tv_add_detail));
        tap(row(0, R.id.tv_rework_product));
        assertEquals("请先输入选择厂商", ShadowToast.getTextOfLatestToast());
        tap(view(R.id.tv_comfirm));
        assertEquals("请选择厂商", ShadowToast.getTextOfLatestToast());
        // The refused confirm adds no receipt row.
        assertEquals(1, server.store.table("reworkReceipt").size());

        tap(view(R.id.tv_factory));
        pick(popupList(), 0);
        tap(row(-1, R.id.tv_add_detail));
        tap(row(0, R.id.tv_rework_product));
        // Detail 0 takes stock entry 0.
        screen(ReworkProductActivity.class, s -> pick(s.findViewById(R.id.lv_list), 0));
        tap(row(1, R.id.tv_rework_product));   // stock 11 is the first detail's already (and starts checked)
        screen(ReworkProductActivity.class, s -> pick(s.findViewById(R.id.lv_list), 1));
        assertEquals("返修产品：1项", ((TextView) row(1, R.id.tv_rework_product)).getText().toString());
    }

    @Test
    public void retriesAfterTheApproverPickerIsClosedSendEachPhotoOnce() throws Exception {
        // Uploads already present are counted first, so only this test's uploads are compared.
        int uploaded = server.uploads.list().length;
        fillNewReceipt();
        addPhoto();
        tap(view(R.id.tv_comfirm));
        // Closing the approver dialog leaves the receipt unsent, and the next confirm starts over
        // with one more photo.
        ShadowDialog.getLatestDialog().dismiss();   // no approver picked
        addPhoto();
        tap(view(R.id.tv_comfirm));
        ShadowDialog.getLatestDialog().dismiss();
        // The third confirm picks approver 0 and sends the receipt.
        tap(view(R.id.tv_comfirm));
        pick(dialogList(), 0);

        String[] imgs = String.valueOf(lastReceipt().get("imgs")).split(",");
        // Two distinct URLs and exactly two new upload files mean each photo was uploaded once
        // over three confirms.
        assertEquals(2, imgs.length);
        assertNotEquals(imgs[0], imgs[1]);
        assertEquals(uploaded + 2, server.uploads.list().length);
    }

    @Test
    public void unreadablePhotoIsReported() throws Exception {
        fillNewReceipt();
        addPhoto();
        // Deleting the files the album picks came from leaves the upload nothing to read.
        for (File f : a.getCacheDir().listFiles((dir, name) -> name.startsWith("photo"))) f.delete();
        tap(view(R.id.tv_comfirm));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Holds the last event posted under tag update_approval, set by onApproval while this test is
     * registered.
     */
    private Object approved;

    @Subscriber(tag = "update_approval")
    private void onApproval(Integer event) {
        approved = event;
    }

    @Test
    public void approvalLoadsTheStoredReceiptAndConfirmsItEdited() {
        // The test is registered only around the approval, so onApproval receives its
        // update_approval event.
        EventBus.getDefault().register(this);
        open(new Intent().putExtra("approvalId", 1));
        // As an approval, the confirm button reads 确认 and the stored warehouse and arrears are
        // shown.
        assertEquals("确认", view(R.id.tv_comfirm).getText().toString());
        assertEquals("成品仓", view(R.id.tv_house).getText().toString());
        assertEquals("180", view(R.id.tv_arrear_price).getText().toString());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv_imgs)).getAdapter().getItemCount());   // none stored: no tile
        view(R.id.et_trim_price).setText("-30");
        // Arrears follow the edited trim price at once.
        assertEquals("170", view(R.id.tv_arrear_price).getText().toString());
        List<Map<String, Object>> stock = server.store.table("stock");
        // The stock size is taken before confirm, so only the rows this approval adds are
        // compared.
        int stocked = stock.size();
        tap(view(R.id.tv_comfirm));
        EventBus.getDefault().unregister(this);

        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        // The approval event carries 1.
        assertEquals(1, approved);
        Map<String, Object> receipt = server.store.find("reworkReceipt", "id", 1);
        assertEquals("-30", receipt.get("trimPrice"));
        assertEquals("1", receipt.get("status"));
        assertEquals("118", firstDetail(receipt).get("inNumber"));   // what came in, not the 120 delivered
        assertEquals("1", server.store.find("reworkApproval", "id", 1).get("status"));
        // Three new stock rows for the stored batch in house 1 sum to 40 + 39 + 39 = 118, which
        // matches inNumber.
        assertEquals("[1 1 B20240101 40, 1 1 B20240101 39, 1 1 B20240101 39]", String.valueOf(stock.subList(stocked, stock.size()).stream()
                .map(c -> c.get("houseId") + " " + c.get("productColorId") + " " + c.get("stock") + " " + c.get("value")).collect(java.util.stream.Collectors.toList())));
    }
}
