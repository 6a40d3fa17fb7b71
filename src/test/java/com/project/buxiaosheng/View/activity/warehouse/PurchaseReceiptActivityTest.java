/*
 * Drives PurchaseReceiptActivity through Robolectric for buy orders and production orders, both
 * when a receipt is first entered and when an approver opens it, and checks what lands in the fake
 * server's tables. Each test opens the screen through ReceiptSteps, taps rows, enters fine codes
 * on AddCodeActivity, picks from list popups and confirms. Records are then read back from
 * server.store, whose tables already hold rows such as buy order 1 and production collect 1 and 2.
 * Approval tests pass isApproval with approvalId and collectType; production tests pass
 * isProduction.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.ImageFileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import server.PurchaseRoutes;
import server.Server;

import static com.project.buxiaosheng.View.activity.warehouse.ReceiptSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseReceiptActivityTest extends AppTestCase {

    /**
     * ReceiptSteps.open lets the screen's first server answers arrive after onCreate, and makes
     * later answers run at once on the trampoline scheduler.
     */
    private PurchaseReceiptActivity open(Intent intent) {
        return ReceiptSteps.open(PurchaseReceiptActivity.class, intent);
    }

    /** Codes, unit, price and settlement number for each line of buy order 1. */
    private PurchaseReceiptActivity filled() {
        PurchaseReceiptActivity a = open(new Intent().putExtra("id", 1L));
        codes(a, 0, -1, "50", "48.5");
        codes(a, 1, -1, "60");
        for (int i = 0; i < 2; i++) {
            row(a, i, R.id.tv_unit).performClick();
            pick(i == 0 ? "码" : "米");
            type(a, i, R.id.et_price, "10");
            type(a, i, R.id.et_settlement, i == 0 ? "98.5" : "60");
        }
        return a;
    }

    @Test
    public void newBuyReceiptGoesToTheApproverWithItsLinesAndPayment() {
        PurchaseReceiptActivity a = filled();
        assertEquals("总数量：158.5", text(a, R.id.tv_total_num));
        codes(a, 0, 1, "48");   // a 总码 line's code
        type(a, 0, R.id.et_price, "12");
        type(a, 0, R.id.et_price, "10");   // the price shown at the last bind
        assertEquals("数量：300米", ReceiptSteps.<android.widget.TextView>row(a, 0, R.id.tv_number).getText().toString());
        assertEquals("总条数：3", text(a, R.id.tv_total_count));
        // The amount to pay comes from price × settlement number on each line, not from the codes:
        // 10 × 98.5 + 10 × 60 = 985 + 600 = 1585.
        assertEquals("1585", text(a, R.id.et_pay));
        set(a, R.id.et_pay_real, "500");
        set(a, R.id.et_trim_price, "5");
        assertEquals("1090", text(a, R.id.tv_arears));
        // Payment type and warehouse are picked first; confirm then opens the approver popup, and
        // picking 李主管 sends the receipt.
        click(a, R.id.ll_select_type);
        pick("微信");
        click(a, R.id.ll_storage);
        pick("面料仓");
        confirm(a);
        pick("李主管");

        // The new receipt is the last buyOrder row. Its two lines are the last two buyOrderProduct
        // rows, so the first line is second from the end.
        List<Map<String, Object>> receipts = server.store.table("buyOrder");
        Map<String, Object> r = receipts.get(receipts.size() - 1);
        // fields prints whole-number doubles without a fraction, so a stored 500.0 compares as
        // 500.
        assertEquals("0|2|3|500|1585|5|1", fields(r, "purchaseType", "approverId", "bankId", "realpayPrice", "copewithPrice", "trimPrice", "status"));
        List<Map<String, Object>> lines = server.store.table("buyOrderProduct");
        Map<String, Object> first = lines.get(lines.size() - 2);
        assertEquals("白色|98.5|985|码|2", fields(first, "productColorName", "settlementNum", "receivableAmount", "unitName", "unitId"));
        // Item 1 of the first line holds the edited 48, not the first-entered 48.5.
        assertEquals("48", ((List<Map<String, Object>>) first.get("itemList")).get(1).get("value"));
        // The approval row at index 2 points back at the new receipt's id.
        assertEquals(r.get("id"), server.store.table("purchaseApproval").get(2).get("buyOrderId"));
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void confirmWithoutWarehouseIsRefused() {
        PurchaseReceiptActivity a = filled();
        confirm(a);
        assertEquals("请选择入库仓", ShadowToast.getTextOfLatestToast());
        // A refused confirm adds no buyOrder row, so the table size does not grow.
        assertEquals(2, server.store.table("buyOrder").size());
    }

    /**
     * Collects houseId|value for each stock record whose field, read through fields, equals value,
     * in table order. The tests use it to see which codes were stocked and how many times.
     */
    private List<String> stock(String field, String value) {
        List<String> values = new java.util.ArrayList<>();
        for (Map<String, Object> rec : server.store.table("stock")) {
            if (value.equals(fields(rec, field))) values.add(fields(rec, "houseId", "value"));
        }
        return values;
    }

    @Test
    public void approvingBuyReceiptUpdatesItAndStocksTheEditedCodesOnce() throws Exception {
        // As approver, the stored order already shows 1000 to pay before any edit.
        PurchaseReceiptActivity a = open(new Intent().putExtra("id", 1L).putExtra("isApproval", true)
                .putExtra("approvalId", 1).putExtra("collectType", 0));
        assertEquals("1000", text(a, R.id.et_pay));
        codes(a, 0, 1, "52");
        // Position 1 is the add tile, which sits after the order's stored photo.
        photo(a, 1);
        // five tiles a row on a narrow list: each stays in its column, clear of the next one's ×
        RecyclerView tiles = a.findViewById(R.id.rv_imgs);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tiles.layout(0, 0, 360, tiles.getMeasuredHeight());
        assertTrue(tiles.getChildAt(0).getRight() <= tiles.getChildAt(1).getLeft());
        set(a, R.id.et_pay_real, "100");
        confirm(a);
        // A paid amount with no payment type is refused. The second confirm goes through after 现金
        // is picked.
        assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
        click(a, R.id.ll_select_type);
        pick("现金");
        confirm(a);

        Map<String, Object> receipt = server.store.find("buyOrder", "id", 1);
        // Images are stored as one comma-joined string: the order's stored upload first, then the
        // new photo under uploads/.
        String[] imgs = receipt.get("imgs").toString().split(",");
        assertEquals(2, imgs.length);
        assertEquals(server.url() + "uploads/seed.png", imgs[0]);
        assertTrue(imgs[1].startsWith(server.url() + "uploads/"));
        // Arrears are 1000 − 100 = 900, and 现金 is stored as bankId 1.
        assertEquals("100|1|900|2", fields(receipt, "realpayPrice", "bankId", "arrearsPrice", "status"));
        // Exactly two stock rows exist for order 1, both in house 1, carrying 50 and the edited
        // 52. Stocking twice would add more rows.
        assertEquals(java.util.Arrays.asList("1|50", "1|52"), stock("buyOrderId", "1"));
        assertEquals("1", fields(server.store.find("purchaseApproval", "id", 1), "status"));
        assertEquals("入库成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void approvalSendsTheBuyOrderUpdateOnce() {
        // A one-element array lets the lambda count calls. The route answers with the running
        // count.
        int[] updates = {0};
        server.on("purchase/updateBuyOrder", r -> Server.ok(updates[0]++));
        try {
            confirm(open(new Intent().putExtra("id", 1L).putExtra("isApproval", true).putExtra("approvalId", 1).putExtra("collectType", 0)));
        } finally {
            // The default purchase routes are registered again even if confirm throws, so the
            // counting route does not outlive this test.
            PurchaseRoutes.register(server);
        }
        assertEquals(1, updates[0]);
    }

    @Test
    public void approvalWithoutPhotosOffersTheAddTileAndReportsAnUnreadablePhoto() throws Exception {
        // Empty imgs leaves the approver with no stored photo, so the add tile is at position 0.
        server.store.find("buyOrder", "id", 1).put("imgs", "");
        List<Runnable> answers = new java.util.ArrayList<>();
        // Main-thread work is queued in answers instead of running, so the image list below is
        // laid out while still empty.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.from(answers::add));
        PurchaseReceiptActivity a = Robolectric.buildActivity(PurchaseReceiptActivity.class, new Intent(context, PurchaseReceiptActivity.class)
                .putExtra("id", 1L).putExtra("isApproval", true).putExtra("approvalId", 1).putExtra("collectType", 0)).setup().get();
        RecyclerView tiles = a.findViewById(R.id.rv_imgs);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tiles.layout(0, 0, 1080, tiles.getMeasuredHeight());   // laid out before the answers come
        // Queued answers now run in order, and any later work runs at once.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        answers.forEach(Runnable::run);
        photo(a, 0);
        // Deleting the taken photo's file makes its upload fail on confirm.
        new File(ImageFileUtils.getPhotoPath(a, ImageFileUtils.mCurrentPhotoPath)).delete();
        confirm(a);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // After the failed upload the order stays at status 1.
        assertEquals("1", fields(server.store.find("buyOrder", "id", 1), "status"));
    }

    @Test
    public void productionOrderIsReceivedForApproval() {
        // Production order 1 is received as a new receipt, not as an approval.
        PurchaseReceiptActivity a = open(new Intent().putExtra("id", 1L).putExtra("isProduction", true));
        assertEquals("针织汗布  灰色", ReceiptSteps.<android.widget.TextView>row(a, 0, R.id.tv_product_name).getText().toString());
        codes(a, 0, -1, "25", "26");
        confirm(a);
        // A line without a settlement unit is refused, and the message counts lines from 1.
        assertEquals("请选择第1项结算单位", ShadowToast.getTextOfLatestToast());
        row(a, 0, R.id.tv_unit).performClick();
        pick("码");
        type(a, 0, R.id.et_price, "16");
        type(a, 0, R.id.et_settlement, "51");
        click(a, R.id.ll_storage);
        pick("成品仓");
        confirm(a);
        pick("张经理");

        Map<String, Object> collect = server.store.find("productionCollect", "id", 1);
        // The receivable amount is 16 × 51 = 816, with houseId and unitId taken from the 成品仓 and 码
        // picks.
        assertEquals("1|816|51|1|2", fields(collect, "status", "receivableAmount", "settlementNum", "houseId", "unitId"));
        assertEquals("51", collect.get("deliveryNumber"));
        // The two codes 25 and 26 are sent as two delivery entries, while the delivery number is
        // the settlement number 51.
        assertEquals(2, ((List<?>) collect.get("deliveryList")).size());
        assertEquals("1", fields(server.store.table("productionApproval").get(1), "collectId"));
        assertTrue(a.isFinishing());
        // Opening the new receipt's approval shows the order's quantity and keeps the unit picked
        // above.
        a = open(new Intent().putExtra("id", 1L).putExtra("isApproval", true).putExtra("approvalId", 2).putExtra("collectType", 2));
        assertEquals("数量：500公斤", ReceiptSteps.<android.widget.TextView>row(a, 0, R.id.tv_number).getText().toString());
        assertEquals("码", ReceiptSteps.<android.widget.TextView>row(a, 0, R.id.tv_unit).getText().toString());
    }

    @Test
    public void approvingProductionReceiptStocksTheReceivedCodes() throws Exception {
        // A stored image makes position 1 the add tile.
        server.store.find("productionCollect", "id", 2).put("imgs", server.url() + "uploads/seed.png");
        PurchaseReceiptActivity a = open(new Intent().putExtra("id", 2L).putExtra("isApproval", true)
                .putExtra("approvalId", 1).putExtra("collectType", 2));
        // The stored codes total 25 + 24.5 = 49.5.
        assertEquals("总数量：49.5", text(a, R.id.tv_total_num));
        photo(a, 1);   // beside the receipt's photo, at the add tile
        confirm(a);
        assertEquals(2, fields(server.store.find("productionCollect", "id", 2), "imgs").split(",").length);
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        // Stock for colour 7 gets each received code once, in house 2.
        assertEquals(java.util.Arrays.asList("2|25", "2|24.5"), stock("productColorId", "7"));
        assertEquals("1", fields(server.store.find("productionApproval", "id", 1), "status"));
        // Once the approval is done, the approval row reads status 1 and the collect moves to
        // status 2.
        assertEquals("2", fields(server.store.find("productionCollect", "id", 2), "status"));
    }
}
