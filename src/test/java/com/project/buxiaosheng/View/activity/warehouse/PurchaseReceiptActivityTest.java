package com.project.buxiaosheng.View.activity.warehouse;

import android.content.Intent;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.project.buxiaosheng.View.activity.warehouse.ReceiptSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseReceiptActivityTest extends AppTestCase {

    private PurchaseReceiptActivity open(Intent intent) {
        return Robolectric.buildActivity(PurchaseReceiptActivity.class, intent.setClass(context, PurchaseReceiptActivity.class)).setup().get();
    }

    /** Codes, unit, price and settlement number for each line of buy order 1. */
    private PurchaseReceiptActivity filled() {
        PurchaseReceiptActivity a = open(new Intent().putExtra("id", 1L));
        codes(a, 0, -1, "50", "48.5");
        codes(a, 1, -1, "60");
        for (int i = 0; i < 2; i++) {
            row(a, i, R.id.tv_unit).performClick();
            pick("米");
            type(a, i, R.id.et_price, "10");
            type(a, i, R.id.et_settlement, i == 0 ? "98.5" : "60");
        }
        return a;
    }

    @Test
    public void newBuyReceiptGoesToTheApproverWithItsLinesAndPayment() {
        PurchaseReceiptActivity a = filled();
        assertEquals("总数量：158.5", text(a, R.id.tv_total_num));
        assertEquals("总条数：3", text(a, R.id.tv_total_count));
        assertEquals("1585", text(a, R.id.et_pay));
        ((android.widget.EditText) a.findViewById(R.id.et_pay_real)).setText("500");
        ((android.widget.EditText) a.findViewById(R.id.et_trim_price)).setText("5");
        assertEquals("1090", text(a, R.id.tv_arears));
        click(a, R.id.ll_select_type);
        pick("微信");
        click(a, R.id.ll_storage);
        pick("面料仓");
        confirm(a);
        pick("李主管");

        List<Map<String, Object>> receipts = server.store.table("buyOrder");
        Map<String, Object> r = receipts.get(receipts.size() - 1);
        assertEquals("0|2|3|500|1585|5|1", field(r, "purchaseType") + "|" + field(r, "approverId") + "|" + field(r, "bankId") + "|"
                + field(r, "realpayPrice") + "|" + field(r, "copewithPrice") + "|" + field(r, "trimPrice") + "|" + field(r, "status"));
        List<Map<String, Object>> lines = server.store.table("buyOrderProduct");
        Map<String, Object> first = lines.get(lines.size() - 2);
        assertEquals("白色|98.5|985|米", first.get("productColorName") + "|" + first.get("settlementNum") + "|" + first.get("receivableAmount") + "|" + first.get("unitName"));
        assertEquals(2, ((List<?>) first.get("itemList")).size());
        assertEquals(r.get("id"), server.store.table("purchaseApproval").get(2).get("buyOrderId"));
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void confirmWithoutWarehouseIsRefused() {
        PurchaseReceiptActivity a = filled();
        confirm(a);
        assertEquals("请选择入库仓", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store.table("buyOrder").size());
    }
}
