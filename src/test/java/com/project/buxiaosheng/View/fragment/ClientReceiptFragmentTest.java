/*
 * Drives the customer receipt and arrears adjustment screens from the launcher list, as a user
 * would, and checks both the screen and the rows the server stores. open() must run first in every
 * test, because it sets the hosted activity and its controller, which every other helper reads.
 * The helpers type text, pick from the dialogs the screen opens, and idle the main looper after
 * each step so queued answers land before the next assertion. save() always takes the save,
 * confirm and approver steps in that order.
 */
package com.project.buxiaosheng.View.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.FragmentHostActivity;
import com.project.buxiaosheng.MainActivity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.PhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class ClientReceiptFragmentTest extends AppTestCase {
    /**
     * The activity hosting the screen under test. open() sets it, and every view helper reads it.
     */
    private Activity a;
    /**
     * Kept so that a test can destroy the host while work for it is still queued.
     */
    private ActivityController<FragmentHostActivity> host;

    /** Opens the launcher row named name. */
    private void open(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks each launcher row whose item equals name exactly, so the name must match a row's
        // text in full.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) shadowOf(list).performItemClick(i);
        }
        // The click makes MainActivity start the host, and the intent it started says which screen
        // to show, so the host is built from that intent and not from a new one.
        a = (host = Robolectric.buildActivity(FragmentHostActivity.class, shadowOf(main).getNextStartedActivity()).setup()).get();
    }

    private TextView text(int id) {
        return a.findViewById(id);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void pickCustomer(String search) {
        AutoCompleteTextView et = a.findViewById(R.id.et_name);
        // Focus comes first so that the field filters when its text changes. Idling then delivers
        // the search answer before the drop-down is shown.
        et.requestFocus();
        et.setText(search);
        shadowOf(getMainLooper()).idle();
        et.showDropDown();
        shadowOf(getMainLooper()).idle();
        // Selecting row 0 and completing picks the first suggestion, as a tap would. For 华美 the
        // field then reads 华美服饰.
        et.setListSelection(0);
        et.performCompletion();
    }

    private void pickFromList(int position) {
        // Reads the latest dialog, so call it right after the step that opened the list dialog.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(position);
        shadowOf(getMainLooper()).idle();
    }

    private void pickTime() {
        click(R.id.tv_make_time);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Save, confirm, pick the first approver; the uploads' answers are handled. */
    private void save() {
        click(R.id.tv_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        pickFromList(0);   // approver
    }

    /** Taps the add tile, picks the album and returns a new image file from it. */
    private File addPhoto() throws Exception {
        RecyclerView rv = a.findViewById(R.id.rv_img);
        // The add tile is the last child of the image list, after any photos already added.
        rv.getChildAt(rv.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        // A real 4×4 PNG in the cache dir gives the upload a file to read. The file is returned so
        // that a test can delete it.
        File file = File.createTempFile("photo", ".png", a.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the album request that the chooser started with RESULT_OK and the file's Uri, as
        // a gallery would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(getMainLooper()).idle();
        return file;
    }

    @Test
    public void receiptWithImageIsStoredAndTakenOffTheArrears() throws Exception {
        open("客户收款");
        pickCustomer("华美");
        assertEquals("华美服饰", text(R.id.et_name).getText().toString());
        assertEquals("前欠款：￥1000", text(R.id.tv_arrears).getText().toString());
        text(R.id.et_receipt_money).setText("300");
        text(R.id.et_trim_money).setText("50.5");
        // The preview updates while typing, before any save: 1000 − 300 − 50.5 = 649.5. Both the
        // received and the trimmed amounts come off the arrears.
        assertEquals("收款后欠款：649.5", text(R.id.tv_change).getText().toString());
        click(R.id.ll_select_type);
        // Picks the second receiving account in the list.
        pickFromList(1);
        addPhoto();
        ((RecyclerView) a.findViewById(R.id.rv_img)).getChildAt(0).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("position", -1));
        pickTime();
        save();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> receipt = server.store.table("customerReceipt").get(0);
        // Receipts are stored with type "0", while the adjustment test expects "1".
        assertEquals("0", receipt.get("type"));
        assertTrue(String.valueOf(receipt.get("imgs")).contains("/uploads/"));
        assertEquals("649.5", server.store.find("customer", "id", 1).get("arrear"));
        // After a successful save the form is cleared.
        assertEquals("", text(R.id.et_name).getText().toString());
    }

    @Test
    public void adjustmentAddsItsSignedAmount() {
        open("客户欠款调整");
        // The adjustment form hides the account and image rows, so it is saved with no account and
        // no photos.
        assertEquals(View.GONE, a.findViewById(R.id.ll_receive_account).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_img).getVisibility());
        pickCustomer("联");
        text(R.id.et_receipt_money).setText("-80.5");
        // 联 matches 华联制衣. Adding the signed −80.5 gives 2500, so its arrears stood at 2580.5
        // before.
        assertEquals("调整后欠款：2500", text(R.id.tv_change).getText().toString());
        pickTime();
        save();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> receipt = server.store.table("customerReceipt").get(0);
        assertEquals("1", receipt.get("type"));
        // With no account to pick, the adjustment is stored with bankId "0".
        assertEquals("0", receipt.get("bankId"));
        assertEquals("2500", server.store.find("customer", "id", 2).get("arrear"));
    }

    @Test
    public void formIsCheckedBeforeTheReceiptIsSent() {
        open("客户收款");
        pickTime();
        // The checks run in a fixed order: customer, amount, account, then a non-zero amount. Each
        // refused save shows only the message of the first check that fails.
        save();   // no customer
        assertEquals("请输入客户", ShadowToast.getTextOfLatestToast());
        pickCustomer("华美");
        save();
        assertEquals("请输入收款金额", ShadowToast.getTextOfLatestToast());
        // "0" passes the empty-amount check, but the account check still comes before the zero
        // check.
        text(R.id.et_receipt_money).setText("0");
        save();
        assertEquals("请选择收款账户", ShadowToast.getTextOfLatestToast());
        click(R.id.ll_select_type);
        pickFromList(0);
        save();
        assertEquals("收款金额不能为0", ShadowToast.getTextOfLatestToast());
        text(R.id.et_receipt_money).setText("100");
        // Typing over a picked customer drops the pick, so a typed name alone doesn't count as a
        // customer.
        text(R.id.et_name).setText("华联制衣");   // typed over the picked customer
        save();
        assertEquals("请输入客户", ShadowToast.getTextOfLatestToast());
        // After all these refusals nothing is stored, and customer 1 keeps its 1000 arrears.
        assertTrue(server.store.table("customerReceipt").isEmpty());
        assertEquals("1000", String.valueOf(server.store.find("customer", "id", 1).get("arrear")));
    }

    @Test
    public void photoThatCantBeReadIsToldAndTheLoadingCloses() throws Exception {
        open("客户收款");
        // Deleting the file after it was picked means the upload at save time can't read it.
        assertTrue(addPhoto().delete());   // gone from the album before the save
        save();
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // The loading dialog opened for the upload is closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchAnsweredAfterTheScreenClosedIsDropped() {
        open("客户收款");
        TestScheduler io = new TestScheduler();
        // From here on, io work waits on a TestScheduler until triggered. The search started by
        // the typed text is therefore still pending when the host is destroyed.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        text(R.id.et_name).setText("华美");
        host.destroy();
        // Running the queued search after destroy must not show the failure toast.
        io.triggerActions();
        assertNotEquals("获取客户失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retryAfterARefusalSendsEachImageOnce() throws Exception {
        // Counts the files already uploaded so that the end can check exactly how many this test
        // adds.
        int uploaded = server.uploads.list().length;
        open("客户收款");
        text(R.id.et_receipt_money).setText("100");
        click(R.id.ll_select_type);
        pickFromList(0);
        pickTime();
        addPhoto();
        save();   // refused: no customer, the photo is uploaded already
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // nor does the uploads' loading stay
        addPhoto();
        save();   // refused again: only the new photo is uploaded
        assertEquals("请输入客户", ShadowToast.getTextOfLatestToast());
        pickCustomer("华美");
        save();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Two image paths, exactly two new uploads, and two distinct paths. So the photo uploaded
        // at the first refused save was kept, not sent again.
        String[] imgs = String.valueOf(server.store.table("customerReceipt").get(0).get("imgs")).split(",");
        assertEquals(2, imgs.length);
        assertEquals(uploaded + 2, server.uploads.list().length);
        assertTrue(!imgs[0].equals(imgs[1]));
    }
}
