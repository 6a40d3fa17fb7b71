/*
 * Robolectric tests for customer, contact, visit and simple name rows. Each test parses JSON into
 * entities, hosts the adapter in a RowsHost, and reads texts and visibility by view id. Together
 * they check how names are shortened, which fields go to which views, and what shows when a field
 * is empty or missing.
 */
package com.project.buxiaosheng.View.adapter;

import static com.project.buxiaosheng.RowsHost.json;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.project.buxiaosheng.Entity.CustomerListEntity;
import com.project.buxiaosheng.Entity.DataBoardSordEntity;
import com.project.buxiaosheng.Entity.FunVendorListEntity;
import com.project.buxiaosheng.Entity.MiniCustomerListEntity;
import com.project.buxiaosheng.Entity.RecordListEntity;
import com.project.buxiaosheng.Entity.VendorListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;
import com.project.buxiaosheng.utils.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CustomerRowsTest {
    /**
     * A fixed createTime in epoch milliseconds. Expected dates are formatted through the same
     * DateFormatter, so the checks hold in any time zone.
     */
    private static final long T = 1546300800000L;

    @Test
    public void clientListCutsPortraitAndHidesMissingLabel() {
        // Three rows cover a long member name, an empty one and a missing one. The five-character
        // name gives a portrait of its first three characters, while tvCreater keeps the whole
        // name followed by 负责.
        RowsHost h = new RowsHost(new ClientListAdapter(R.layout.item_client_list, Arrays.asList(
                json("{memberName:'张三丰大侠',name:'华纺',labelName:'VIP',createTime:" + T + "}", CustomerListEntity.class),
                json("{memberName:'',name:'锦绣'}", CustomerListEntity.class), json("{name:'丰华'}", CustomerListEntity.class))));
        assertEquals("张三丰", h.text(0, R.id.tv_portrait));
        assertEquals("张三丰大侠负责", h.text(0, R.id.tvCreater));
        assertEquals("华纺", h.text(0, R.id.tv_customer_name));
        assertEquals("VIP", h.text(0, R.id.tvLabel));
        assertEquals(View.VISIBLE, h.view(0, R.id.tvLabel).getVisibility());
        assertEquals("创建时间：" + DateFormatter.getInstance().format(T), h.text(0, R.id.tv_create_time));
        // An empty member name shows 空 in the portrait, and a row without labelName hides tvLabel
        // with GONE instead of leaving it empty.
        assertEquals("空", h.text(1, R.id.tv_portrait));
        assertEquals(View.GONE, h.view(1, R.id.tvLabel).getVisibility());
        // With no memberName at all, only the 负责 suffix is left.
        assertEquals("负责", h.text(2, R.id.tvCreater));
    }

    @Test
    public void customerRowCutsNameAndSkipsMissingOne() {
        // A two-character member name is shown whole. A row without one leaves both name views
        // empty while its customer name still shows in tv_custom.
        RowsHost h = new RowsHost(new CustomerAdapter(R.layout.item_customer, Arrays.asList(
                json("{memberName:'李四',name:'华纺'}", CustomerListEntity.class),
                json("{name:'锦绣'}", CustomerListEntity.class))));
        assertEquals("李四", h.text(0, R.id.tv_name));
        assertEquals("李四负责", h.text(0, R.id.tv_duty));
        assertEquals("", h.text(1, R.id.tv_name));
        assertEquals("", h.text(1, R.id.tv_duty));
        assertEquals("锦绣", h.text(1, R.id.tv_custom));
    }

    @Test
    public void bottomPopRowMapsContactFields() {
        // One contact row checks the mapping name to tv_portrait, contactName to tv_contact,
        // mobile to tv_phone, position to tv_post and remark to tv_mail.
        RowsHost h = new RowsHost(new BottomPopListAdapter(Collections.singletonList(json(
                "{name:'华纺',contactName:'王五',mobile:'13800000000',position:'采购',remark:'老客户'}",
                MiniCustomerListEntity.class))));
        assertEquals("华纺", h.text(0, R.id.tv_portrait));
        assertEquals("王五", h.text(0, R.id.tv_contact));
        assertEquals("13800000000", h.text(0, R.id.tv_phone));
        assertEquals("采购", h.text(0, R.id.tv_post));
        assertEquals("老客户", h.text(0, R.id.tv_mail));
    }

    @Test
    public void visitRowNamesTheWay() {
        // type 2 is expected to read 聊天软件拜访 and the unmapped type 9 an empty way text. A
        // four-character member name is cut to three characters and a one-character name is kept.
        RowsHost h = new RowsHost(new VisitingListAdapter(R.layout.item_visiting_list, Arrays.asList(
                json("{memberName:'赵六七八',name:'华纺',type:2,matters:'看样',createTime:" + T + "}", RecordListEntity.class),
                json("{memberName:'钱',name:'锦绣',type:9}", RecordListEntity.class))));
        assertEquals("赵六七", h.text(0, R.id.name_text));
        assertEquals("华纺", h.text(0, R.id.customer_name_text));
        assertEquals("聊天软件拜访", h.text(0, R.id.visitint_way_text));
        assertEquals("看样", h.text(0, R.id.visitint_content_text));
        assertEquals(DateFormatter.getInstance().format(T), h.text(0, R.id.date_text));
        assertEquals("钱", h.text(1, R.id.name_text));
        assertEquals("", h.text(1, R.id.visitint_way_text));
    }

    @Test
    public void nameRows() {
        // Each of these adapters maps a single field: the board number, the factory name and the
        // vendor name.
        assertEquals("12", new RowsHost(new DataBoardAdapter(R.layout.item_data_board, Collections.singletonList(
                json("{number:'12',name:'华纺'}", DataBoardSordEntity.class)))).text(0, R.id.tv_number));
        assertEquals("一厂", new RowsHost(new SelectFactoryAdapter(R.layout.item_select_factory, Collections.singletonList(
                json("{name:'一厂'}", FunVendorListEntity.class)))).text(0, R.id.tv_select_view));
        assertEquals("二厂", new RowsHost(new VendorAdapter(R.layout.item_vendor, Collections.singletonList(
                json("{name:'二厂'}", VendorListEntity.class)))).text(0, R.id.name_text));
    }
}
