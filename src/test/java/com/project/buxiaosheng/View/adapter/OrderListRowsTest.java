/*
 * Robolectric tests for order list adapters: electronic and virtual orders, receipts, demand rows,
 * nested order detail lists and number chips. Each test parses JSON with Gson and a TypeToken,
 * hosts the adapter in a RowsHost, and checks texts, icon resources and visibility per status.
 * Button taps are collected in taps through the adapters' listeners. The redrawn helper rebinds
 * row 0 with row 1's data to check that fields absent in the new item are cleared.
 */
package com.project.buxiaosheng.View.adapter;

import static com.project.buxiaosheng.RowsHost.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.Entity.AccountListEntity;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;
import com.project.buxiaosheng.Entity.ElectronicCompletedListEntity;
import com.project.buxiaosheng.Entity.ElectronicVirtualOrderListEntity;
import com.project.buxiaosheng.Entity.NeedOrderDetailEntity;
import com.project.buxiaosheng.Entity.OutStorageListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

public class OrderListRowsTest extends AppTestCase {
    private final List<String> taps = new ArrayList<>();

    /**
     * The TypeToken keeps the generic element type, so Gson builds entity objects instead of maps.
     */
    private static <T> List<T> list(String json, TypeToken<List<T>> type) {
        return new com.google.gson.Gson().fromJson(json, type.getType());
    }

    private static int icon(RowsHost h, int position, int id) {
        ImageView v = h.view(position, id);
        // Gives the resource id the drawable was created from when the icon is VISIBLE, and 0 when
        // it is INVISIBLE or GONE, so a hidden icon is asserted as 0.
        return v.getVisibility() == View.VISIBLE ? Shadows.shadowOf(v.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void electronicOrderRowsShowStatusAndOfferTheirButtons() {
        // Order 7 has status 5, is unpaid and has newType 1; order 8 has status -1 and payStatus
        // 1; order 9 has status 5, is unpaid and has newType 0.
        ElectronicOrderListAdapter adapter = new ElectronicOrderListAdapter(list("[{id:7,drawerName:'欧阳明月',number:'98.5',orderStatus:5,payStatus:0,newType:1,printHouseCount:2},"
                + "{id:8,orderStatus:-1,payStatus:1},{id:9,orderStatus:5,payStatus:0,newType:0}]", new TypeToken<List<ElectronicCompletedListEntity.ListBean>>() {}));
        adapter.setOnOperateClick((id, type) -> taps.add(id + ":" + type));
        RowsHost h = new RowsHost(adapter);
        // The drawer name is cut to three characters, the count gets the 出库数： prefix, and the
        // print text joins the sales state and the warehouse print count 2 with four spaces.
        assertEquals("欧阳明 出库数：98.5 销售打印：未打印    仓库打印：2", h.text(0, R.id.text_name) + " " + h.text(0, R.id.text_count) + " " + h.text(0, R.id.text_print_time));
        assertEquals(R.mipmap.icon_no_pay, icon(h, 0, R.id.image_order_unfinished_pay));
        h.click(0, R.id.button_order_unfinished_cancel);
        h.click(0, R.id.text_modify);
        // Cancel reports type 0 and modify type 1, each with the order id 7.
        assertEquals("[7:0, 7:1]", taps.toString());
        // Status -1 reads 撤销审批中 and payStatus 1 shows the part-pay icon.
        assertEquals("撤销审批中", h.text(1, R.id.text_tip));
        assertEquals(R.mipmap.icon_part_pay, icon(h, 1, R.id.image_order_unfinished_pay));
        // an unpaid order of the old kind offers neither button
        assertEquals(View.GONE, h.view(2, R.id.button_order_unfinished_cancel).getVisibility());
        assertEquals("", redrawn(h, R.id.text_name));   // order 8 names no drawer
    }

    /** Row 0's view bound to row 1, as a recycled row is; its text of id. */
    private static String redrawn(RowsHost h, int id) {
        RecyclerView.ViewHolder first = h.list.findViewHolderForAdapterPosition(0);
        // Calls the adapter's bindViewHolder directly on a holder that already shows row 0,
        // without any layout pass.
        h.list.getAdapter().bindViewHolder(first, 1);
        return ((TextView) first.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void demandRowWithoutADrawerShowsNoneOfTheRowBefore() {
        // Row 0 shows the first three characters of its drawer; row 1 has none, so reusing row 0's
        // view for it must blank the portrait.
        RowsHost h = new RowsHost(new ClientDemandAdapter(R.layout.item_client_demand, list("[{drawerName:'欧阳明月',number:'5'},{number:'8'}]",
                new TypeToken<List<OutStorageListEntity>>() {})));
        assertEquals("欧阳明", h.text(0, R.id.tv_portrait));
        assertEquals("", redrawn(h, R.id.tv_portrait));
    }

    @Test
    public void receiptRowsShowTheirStateAndOnlyAPendingOneCancels() {
        // Receipt 3 has status 1, receipt 4 status 2 with approval 0, receipt 5 status 0 and
        // receipt 6 status 2 with approval 1. Only receipt 3 is tapped, and its status 1 leaves
        // the status icon hidden.
        ElectronicOrderReceiveListAdapter adapter = new ElectronicOrderReceiveListAdapter(list("[{receiptId:3,amount:'500',status:1},"
                + "{receiptId:4,status:2,approvalStatus:0,type:1},{receiptId:5,status:0,type:2},{receiptId:6,status:2,approvalStatus:1}]", new TypeToken<List<AccountListEntity.ListBean>>() {}));
        adapter.setOnCancelClickListener(id -> taps.add(String.valueOf(id)));
        RowsHost h = new RowsHost(adapter);
        // The amount is prefixed with +￥.
        assertEquals("+￥500", h.text(0, R.id.text_amount));
        h.click(0, R.id.text_cancel);
        assertEquals("[3]", taps.toString());
        assertEquals(0, icon(h, 0, R.id.image_tally_status));
        assertEquals(R.mipmap.icon_account_deduction, icon(h, 1, R.id.image_tally_status));
        assertEquals(R.mipmap.icon_account_ing_rebate, icon(h, 2, R.id.image_tally_status));
        assertEquals(R.mipmap.icon_record_received, icon(h, 3, R.id.image_tally_status));
    }

    @Test
    public void virtualOrderRowsShowStatusAndOfferTheirButtons() {
        // Order 1 is paid with status 0, so it shows ￥700 and hides modify but can cancel. Order 2
        // is unpaid with status 0 and can be modified. Status -2 with depositStatus 2 reads 已退定金,
        // and status -3 shows the cancel-approval icon.
        ElectronicVirtualOrderListAdapter adapter = new ElectronicVirtualOrderListAdapter(list("[{id:1,price:'700',orderStatus:0,payStatus:1},"
                + "{id:2,orderStatus:0,payStatus:0},{id:3,orderStatus:-2,depositStatus:2},{id:4,orderStatus:-3}]", new TypeToken<List<ElectronicVirtualOrderListEntity.ListBean>>() {}));
        adapter.setOnCancelClick(id -> taps.add("cancel" + id));
        adapter.setOnModifyClick(id -> taps.add("modify" + id));
        RowsHost h = new RowsHost(adapter);
        assertEquals("￥700", h.text(0, R.id.text_amount));
        assertEquals(View.GONE, h.view(0, R.id.text_modify).getVisibility());
        h.click(0, R.id.text_cancel);
        h.click(1, R.id.text_modify);
        assertEquals("[cancel1, modify2]", taps.toString());
        assertEquals("已退定金", h.text(2, R.id.text_tip));
        assertEquals(R.mipmap.icon_record_received, icon(h, 2, R.id.image_tally_status));
        assertEquals(R.mipmap.icon_cancel_approval, icon(h, 3, R.id.image_tally_status));
    }

    @Test
    public void orderDetailNestsItemsAndFourCodesARow() {
        // The product number 98.54 is expected as 98.5, one decimal place. Each product row nests
        // an item list, and each item nests a list of its five codes.
        RowsHost h = new RowsHost(new VirtualOrderDetailAdapter(R.layout.item_virtual_order_detail, list("[{name:'全棉府绸',number:'98.54',itemList:["
                + "{productColorName:'白色',unitName:'米',total:'5',price:'12.5',codeValueArr:['10','20','30','40','50']}]}]", new TypeToken<List<NeedOrderDetailEntity.ProductDtoListBean>>() {})));
        assertEquals("品名：全棉府绸 数量：98.5", h.text(0, R.id.name_text) + " " + h.text(0, R.id.number_text));
        RecyclerView items = h.view(0, R.id.list);
        // The nested lists are laid out with the outer one, so findViewByPosition finds their
        // children without another layout.
        View item = items.getLayoutManager().findViewByPosition(0);
        RecyclerView codes = item.findViewById(R.id.list);
        assertEquals(5, codes.getAdapter().getItemCount());
        // The fifth code sits lower than the fourth, so the code grid starts a new line after
        // four.
        assertTrue(codes.getLayoutManager().findViewByPosition(4).getTop() > codes.getLayoutManager().findViewByPosition(3).getTop());
    }

    @Test
    public void modifiedNumbersShowAsChips() {
        List<DirectBillingOrderEntity.ProductListBean.ItemListBean> items = new ArrayList<>();
        // showNumber 48.56 is expected as 48.6, and the chip view is set to selected.
        items.add(json("{showNumber:'48.56'}", DirectBillingOrderEntity.ProductListBean.ItemListBean.class));
        RowsHost h = new RowsHost(new DirectModifyNumChildAdapter(R.layout.item_direct_modify_num, items));
        assertEquals("48.6", h.text(0, R.id.tv));
        assertTrue(h.view(0, R.id.tv).isSelected());
    }
}
