/*
 * Tests the processing receipt screen with the ReceiptSteps helpers against the `server` store.
 * The first test receives processing order 2 into a new buyOrder that waits for approval, then
 * reopens it in approval mode. The second test checks the refusals for choosing payment before a
 * paid amount and for confirming before codes are entered. The third approves a seeded receipt: it
 * writes the batch and codes into stock, uploads photos and marks the approval done. The last test
 * makes the photo upload fail by deleting the photo file before confirming.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import android.content.Intent;
import android.widget.TextView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.ImageFileUtils;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.project.buxiaosheng.View.activity.warehouse.ReceiptSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProcessingReceiptActivityTest extends AppTestCase {

    @Test
    public void processingOrderIsReceivedForApproval() {
        // With an image on order 2, the screen shows it at the top with no delete button.
        server.store.find("purchaseOrder", "id", 2).put("imgs", "http://127.0.0.1/o.jpg");
        ProcessingReceiptActivity a = open(ProcessingReceiptActivity.class, new Intent().putExtra("id", 2L));
        assertEquals("明达印染", text(a, R.id.tv_process_name));
        assertEquals(android.view.View.GONE, item(a.findViewById(R.id.rv_imgs_top), 0).findViewById(R.id.tv_delete).getVisibility());
        assertEquals("底布：涤纶坯布 本白 160", ReceiptSteps.<TextView>row(a, 0, R.id.tv_bottom).getText().toString());
        codes(a, 0, -1, "80", "69.5");
        // The two codes add up to the total: 80 plus 69.5 makes 149.5.
        assertEquals("总数量：149.5", text(a, R.id.tv_total_num));
        row(a, 0, R.id.tv_unit).performClick();
        pick("码");
        type(a, 0, R.id.et_price, "4");
        type(a, 0, R.id.et_settlement, "149.5");
        // The amount paid is the price times the settlement: 4 times 149.5 is 598.
        assertEquals("598", text(a, R.id.et_pay));
        click(a, R.id.ll_storage);
        pick("面料仓");
        confirm(a);
        // Confirming asks for an approver before the receipt is saved.
        pick("王会计");

        List<Map<String, Object>> receipts = server.store.table("buyOrder");
        Map<String, Object> r = receipts.get(receipts.size() - 1);
        // The saved receipt is the table's last entry; its fields are joined with "|" and compared
        // in the order listed.
        assertEquals("1|2|3|2|598", fields(r, "purchaseType", "buyId", "approverId", "houseId", "copewithPrice"));
        List<Map<String, Object>> lines = server.store.table("buyOrderProduct");
        Map<String, Object> line = lines.get(lines.size() - 1);
        // The product line holds the 2 codes and 1 base-cloth entry.
        assertEquals("598|码|2|1", fields(line, "receivableAmount", "unitName") + "|"
                + ((List<?>) line.get("itemList")).size() + "|" + ((List<?>) line.get("bottomList")).size());
        // The screen reports result code 2 and closes.
        assertEquals(2, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        // its approval shows each line's ordered number
        a = open(ProcessingReceiptActivity.class, new Intent().putExtra("id", (long) r.get("id")).putExtra("isApproval", true).putExtra("approvalId", 3));
        assertEquals("数量：150码", ReceiptSteps.<TextView>row(a, 0, R.id.tv_number).getText().toString());
    }

    @Test
    public void paymentWithoutPaidAmountAndConfirmWithoutCodesAreRefused() {
        ProcessingReceiptActivity a = open(ProcessingReceiptActivity.class, new Intent().putExtra("id", 2L));
        click(a, R.id.ll_selectType);
        assertEquals("实付金额不为空或大于0才可选择付款方式", ShadowToast.getTextOfLatestToast());
        // The refusal shows no payment picker dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UnitSelectPopup);
        confirm(a);
        assertEquals("请输入第1个产品细码信息", ShadowToast.getTextOfLatestToast());
        // The store still holds only its 2 seeded receipts, so nothing was saved.
        assertEquals(2, server.store.table("buyOrder").size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void approvingProcessingReceiptStocksItsCodes() throws Exception {
        server.store.find("buyOrderProduct", "id", 2).put("unitId", 1);   // settled in 米, ordered in 码
        server.store.find("buyOrderProduct", "id", 2).put("unitName", "米");
        ProcessingReceiptActivity a = open(ProcessingReceiptActivity.class, new Intent().putExtra("id", 2L)
                .putExtra("isApproval", true).putExtra("approvalId", 2));
        assertEquals("面料仓", text(a, R.id.tv_ware_house));
        // The unit shows the settlement unit, while the ordered number keeps its own unit.
        assertEquals("米|数量：150码", ReceiptSteps.<TextView>row(a, 0, R.id.tv_unit).getText() + "|" + ReceiptSteps.<TextView>row(a, 0, R.id.tv_number).getText());
        type(a, 0, R.id.et_batch, "P9");
        // One code of 69 is added beside the existing 80; stock records them in that order.
        codes(a, 0, 1, "69");
        photo(a, 1);
        set(a, R.id.et_pay_real, "10");
        confirm(a);
        // A paid amount of 10 requires a payment type before confirming.
        assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
        click(a, R.id.ll_selectType);
        pick("微信");
        confirm(a);
        assertEquals("入库成功", ShadowToast.getTextOfLatestToast());
        String[] imgs = server.store.find("buyOrder", "id", 2).get("imgs").toString().split(",");
        // The seeded image stays first and is still served by the server.
        assertEquals(server.url() + "uploads/seed.png", imgs[0]);
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(imgs[0]).openConnection()).getResponseCode());
        // The new photo is uploaded under the server's uploads path.
        assertTrue(imgs[1].startsWith(server.url() + "uploads/"));
        int stocked = 0;
        for (Map<String, Object> s : server.store.table("stock")) {
            if ("2".equals(fields(s, "buyOrderId"))) {
                assertEquals("2|P9|" + (stocked == 0 ? 80 : 69), fields(s, "houseId", "stock", "value"));
                stocked++;
            }
        }
        // Receipt 2 yields exactly two stock rows, both in warehouse 2 with batch P9.
        assertEquals(2, stocked);
        assertEquals("P9|米|1", fields(server.store.find("buyOrderProduct", "buyOrderId", 2), "batchNumber", "unitName", "unitId"));
        // The approval is marked with status 1 and the screen closes.
        assertEquals("1", fields(server.store.find("purchaseApproval", "id", 2), "status"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void unreadablePhotoIsReported() throws Exception {
        ProcessingReceiptActivity a = open(ProcessingReceiptActivity.class, new Intent().putExtra("id", 2L)
                .putExtra("isApproval", true).putExtra("approvalId", 2));
        photo(a, 1);
        // Deleting the photo file before confirming makes the upload fail.
        new java.io.File(ImageFileUtils.getPhotoPath(a, ImageFileUtils.mCurrentPhotoPath)).delete();
        confirm(a);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }
}
