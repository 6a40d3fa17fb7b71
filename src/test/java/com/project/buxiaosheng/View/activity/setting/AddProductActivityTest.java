/*
 * Tests the product add and edit screen end to end against the test server. It also provides
 * static helpers (idle, open, click, text, popup, row) that other tests import. Every acting
 * helper idles the main looper afterwards, so server answers and posted UI work finish before the
 * next assertion. A child screen started for a result is run with through: it builds the child
 * from the started intent, lets a lambda act on it and hands the child's result code and intent
 * back. The tests cover adding with every field, edit-mode prefill and saving, the order of
 * validation, locked fields on used products, photos in two lists, retries after refused saves and
 * the ten-photo limit.
 */
package com.project.buxiaosheng.View.activity.setting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.PhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import server.SignIn;

public class AddProductActivityTest extends AppTestCase {

    public static void idle() {
        // Runs posted main-looper tasks until none are left.
        shadowOf(getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume. The idle afterwards lets the
        // screen's initial loads post their results.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private AddProductActivity open(int id) {
        // An id of -1 opens the add form; a stored product id opens the edit form, as the titles
        // checked in the tests show.
        return open(AddProductActivity.class, new Intent(context, AddProductActivity.class).putExtra("id", id));
    }

    public static void click(View v) {
        v.performClick();
        idle();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /**
     * Only sets the text; there is no idle because nothing is posted.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static android.widget.PopupWindow popup() {
        // Returns the latest popup window shown anywhere in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Row position of the list, laid out so its rows exist. */
    public static View row(RecyclerView list, int position) {
        // Laying out at a fixed 1080x1920 makes the list create view holders. Otherwise the holder
        // lookup returns null and reading itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the option at position in the list popup (a dialog, or else the latest popup window) just opened. */
    private static void pick(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing dialog takes precedence. A dismissed dialog is ignored, so the option list is
        // then taken from the latest popup window.
        ListView list = d != null && d.isShowing() ? d.findViewById(R.id.lv_list)
                : popup().getContentView().findViewById(R.id.lv_list);
        // The position is passed as both the item position and the item id.
        list.performItemClick(null, position, position);
        idle();
    }

    /** Opens the screen that a started for result, lets act work there, and hands its result back. */
    private <T extends Activity> void through(Activity a, Class<T> type, java.util.function.Consumer<T> act) {
        // Takes the next activity started for a result. The class check fails early if a different
        // screen was started.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        T child = open(type, started);
        act.accept(child);
        // The child's result code and intent are delivered by hand, then the form's handling of
        // them is idled through.
        shadowOf(a).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private void pickGroup(AddProductActivity a, int position) {
        click(a, R.id.ll_select_group);
        // The group picker is a popup holding a RecyclerView; clicking a row picks that group.
        click(row(popup().getContentView().findViewById(R.id.groupRecyclerView), position));
    }

    @Test
    public void addsProductWithEveryPickedField() {
        AddProductActivity a = open(-1);
        assertEquals("添加产品资料", text(a, R.id.tv_title));
        type(a, R.id.et_name, "天丝棉");
        pickGroup(a, 1);
        click(a, R.id.ll_select_unit);
        // Unit option 2 shows "公斤" and makes group_unit visible for the conversion fields.
        pick(2);
        assertEquals("公斤", text(a, R.id.tv_unit));
        assertEquals(View.VISIBLE, a.findViewById(R.id.group_unit).getVisibility());
        // rb_ma with value 3 is saved as rateType 2 and rateValue 3, as the check below shows.
        click(a, R.id.rb_ma);
        type(a, R.id.et_unit, "3");
        click(a, R.id.ll_select_storage);
        pick(0);
        click(a, R.id.ll_select_status);
        pick(1);
        click(a, R.id.ll_select_type);
        pick(2);
        type(a, R.id.et_large_price, "20");
        click(a, R.id.ll_set_alias);
        // The alias entered in AddAliasActivity comes back to the form and is saved as the
        // product's alias.
        through(a, AddAliasActivity.class, c -> {
            type(c, R.id.et_alias, "天丝");
            click(c, R.id.tv_comfirm);
        });
        click(a, R.id.ll_add_color);
        through(a, AddColorActivity.class, c -> {
            type(c, R.id.et_color, "米黄");
            click(c, R.id.tv_add);
            // The colour screen counts its own entries, and the same "共1色" appears on the form
            // afterwards.
            assertEquals("共1色", text(c, R.id.tv_count));
            click(c, R.id.tv_comfirm);
        });
        assertEquals("共1色", text(a, R.id.tv_color_size));

        click(a, R.id.tv_comfirm);
        Map<String, Object> p = server.store.find("product", "name", "天丝棉");
        // Expected values: group 2 from popup row 1, unit 3 named 公斤 from option 2, rate 2 and 3,
        // and alias 天丝. storage pick 0 gives 0, status pick 1 gives 1, and type pick 2 gives
        // proType 1. The large price is 20.
        assertEquals("2 3 公斤 2 3 天丝 0 1 1 20", p.get("groupId") + " " + p.get("unitId") + " " + p.get("unitName") + " " + p.get("rateType") + " "
                + p.get("rateValue") + " " + p.get("alias") + " " + p.get("storageType") + " " + p.get("status") + " " + p.get("proType") + " " + p.get("largePrice"));
        // The colour is stored as its own productColor record, linked by the new product's id.
        assertEquals("米黄", server.store.find("productColor", "productId", p.get("id")).get("name"));
        // A saved add ends with result code 1; an edit ends with 2, as the edit test shows.
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void editModeFillsTheFormAndSavesChanges() throws Exception {
        // proType is set to 4 before opening, and the form shows it as "未分类".
        server.store.find("product", "id", 11).put("proType", 4);
        AddProductActivity a = open(11);
        // All the prefilled fields are joined into one string so a single comparison checks them
        // in order.
        assertEquals("修改产品资料 弹力牛仔布 梭织 公斤 2.5 牛仔 共2个 共2色 细码 启用 未分类 30 32.5 150cm", text(a, R.id.tv_title) + " " + text(a, R.id.et_name) + " "
                + text(a, R.id.tv_group) + " " + text(a, R.id.tv_unit) + " " + text(a, R.id.et_unit) + " " + text(a, R.id.tv_other_name) + " "
                + text(a, R.id.tv_customer_num) + " " + text(a, R.id.tv_color_size) + " " + text(a, R.id.tv_storage) + " " + text(a, R.id.tv_status) + " "
                + text(a, R.id.tv_types) + " " + text(a, R.id.et_large_price) + " " + text(a, R.id.et_scatter_price) + " " + text(a, R.id.et_width));
        assertTrue(((RadioButton) a.findViewById(R.id.rb_ma)).isChecked());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rv_imgs)).getAdapter().getItemCount());
        // The factory row stays hidden for this product.
        assertEquals(View.GONE, a.findViewById(R.id.ll_item_factory).getVisibility());

        click(a, R.id.iv_videocover);
        PlayVideoActivity v = open(PlayVideoActivity.class, shadowOf(a).getNextStartedActivity());
        ShadowVideoView video = shadowOf((VideoView) v.findViewById(R.id.video_view));
        // The video tap plays the product's uploaded video from the server's uploads path, already
        // started.
        assertEquals(server.url() + "uploads/p11.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        click(a, R.id.iv_applets_cover);
        Intent cover = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), cover.getComponent().getClassName());
        // The cover tap opens PhotoActivity with the cover's server URL.
        assertEquals(server.url() + "uploads/p11cover.jpg", cover.getStringExtra("url"));

        // a colour added while editing is saved at once, and a photo picked before it stays
        addPhoto(a, R.id.rv_imgs, photo(a, "g.jpg"));
        click(a, R.id.ll_add_color);
        through(a, AddColorActivity.class, c -> {
            type(c, R.id.et_color, "炭灰");
            click(c, R.id.tv_add);
            click(c, R.id.tv_comfirm);
        });
        // The colour is stored right away with productId 11, before the form is confirmed.
        assertEquals("11", String.valueOf(server.store.find("productColor", "name", "炭灰").get("productId")));
        assertEquals("共3色", text(a, R.id.tv_color_size));
        // The 3 items were two stored photos plus the add tile; the picked photo makes 4, so it
        // survived the colour round trip.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.rv_imgs)).getAdapter().getItemCount());

        type(a, R.id.et_name, "弹力牛仔布B");
        click(a, R.id.ll_select_group); // a group added while editing keeps the unsaved name
        ((EditText) popup().getContentView().findViewById(R.id.inputEdit)).setText("毛织");
        click(popup().getContentView().findViewById(R.id.buttonConfirm));
        // The unsaved name typed before adding the group is still in the field.
        assertEquals("弹力牛仔布B", text(a, R.id.et_name));
        click(a, R.id.tv_comfirm);
        assertEquals("弹力牛仔布B", server.store.find("product", "id", 11).get("name"));
        // An edit save ends with result code 2.
        assertEquals(2, shadowOf(a).getResultCode());
    }

    @Test
    public void refusesToSaveWhatIsMissingAndSendsNothing() {
        int products = server.store.table("product").size();
        AddProductActivity a = open(-1);
        // Validation runs in order, one toast per tap: name, then group, then the quantity unit
        // once unit option 2 is picked, then colours.
        click(a, R.id.tv_comfirm);
        assertEquals("请输入品名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_name, "无色布");
        click(a, R.id.tv_comfirm);
        assertEquals("请选择分组", ShadowToast.getTextOfLatestToast());
        pickGroup(a, 0);
        click(a, R.id.ll_select_unit);
        pick(2);
        click(a, R.id.tv_comfirm);
        assertEquals("请输入量化单位", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_unit, "3");
        click(a, R.id.tv_comfirm);
        assertEquals("请添加颜色项", ShadowToast.getTextOfLatestToast());
        // The product table size is unchanged, so no refused tap sent a save.
        assertEquals(products, server.store.table("product").size());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void usedProductKeepsItsUnitAndStorage() {
        AddProductActivity a = open(1); // stocked and billed
        click(a, R.id.ll_select_unit);
        assertEquals("已经开过单或者入库过的品名无法修改", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts means the second assertion can only pass if the storage tap raised
        // its own toast.
        ShadowToast.reset();
        click(a, R.id.ll_select_storage);
        assertEquals("已经开过单或者入库过的品名无法修改", ShadowToast.getTextOfLatestToast());
    }

    private static String photo(Activity a, String name) throws Exception {
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a real 40x30 JPEG so the picked file can be decoded; the absolute path is
            // returned.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** Taps the add tile of list, picks the album and returns file from it. */
    private static void addPhoto(Activity a, int list, String file) {
        RecyclerView rv = a.findViewById(list);
        // The add tile is the list's last row.
        click(row(rv, rv.getAdapter().getItemCount() - 1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        // The album pick is started for a result and answered with the file's Uri, as a picker
        // would.
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file))));
        idle();
    }

    @Test
    public void uploadsBothPhotoListsThenSavesOnce() throws Exception {
        server.store.find("user", "id", 1).put("accountType", 1);
        SignIn.signIn(context);
        AddProductActivity a = open(-1);
        addPhoto(a, R.id.rv_imgs, photo(a, "a.jpg"));
        addPhoto(a, R.id.rv_imgs_two, photo(a, "b.jpg"));
        type(a, R.id.et_name, "印花布");
        pickGroup(a, 0);
        click(a, R.id.ll_select_unit);
        pick(0);
        click(a, R.id.ll_add_color);
        through(a, AddColorActivity.class, c -> {
            type(c, R.id.et_color, "白");
            click(c, R.id.tv_add);
            click(c, R.id.tv_comfirm);
        });
        click(a, R.id.tv_comfirm);
        List<Map<String, Object>> saved = server.store.table("product");
        // Exactly one product has this name, so both photo lists uploaded before a single save.
        assertEquals(1, saved.stream().filter(p -> "印花布".equals(p.get("name"))).count());
        Map<String, Object> p = server.store.find("product", "name", "印花布");
        // Each list's field holds URLs under the server's uploads path.
        assertTrue(String.valueOf(p.get("imgs")).startsWith(server.url() + "uploads/"));
        assertTrue(String.valueOf(p.get("imgsTwo")).startsWith(server.url() + "uploads/"));
    }

    @Test
    public void retryAfterFailedSaveKeepsTheSavedPhotos() throws Exception {
        // The uploads directory is counted before the test so new uploads can be measured.
        int uploads = server.uploads.list().length;
        AddProductActivity a = open(11);
        addPhoto(a, R.id.rv_imgs, photo(a, "d.jpg"));
        Map<String, Object> p = server.store.find("product", "id", 11);
        // Removing the record makes the server refuse the save with "产品不存在" after the photo has
        // uploaded.
        server.store.table("product").remove(p);
        click(a, R.id.tv_comfirm);
        assertEquals("产品不存在", ShadowToast.getTextOfLatestToast());
        server.store.table("product").add(p);
        click(a, R.id.tv_comfirm);
        String[] imgs = String.valueOf(p.get("imgs")).split(",");
        assertEquals(3, imgs.length);
        // The two stored photos stay first and the new one follows, making 3.
        assertTrue(imgs[0].endsWith("uploads/p11a.jpg") && imgs[1].endsWith("uploads/p11b.jpg"));
        // Only one file was added, so the retry reused the URL from the refused attempt instead of
        // uploading again.
        assertEquals(uploads + 1, server.uploads.list().length);
    }

    @Test
    public void unreadablePhotoIsReportedAndNothingSavedAfterARefusedSave() throws Exception {
        AddProductActivity a = open(11);
        Map<String, Object> p = server.store.find("product", "id", 11);
        server.store.table("product").remove(p);
        click(a, R.id.tv_comfirm);   // nothing to upload, refused
        server.store.table("product").add(p);
        addPhoto(a, R.id.rv_imgs, photo(a, "e.jpg"));
        addPhoto(a, R.id.rv_imgs_two, photo(a, "f.jpg"));
        // The second list's file is deleted so its upload fails at confirm.
        new File(a.getCacheDir(), "f.jpg").delete();
        click(a, R.id.tv_comfirm);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // imgs still holds its two stored entries, so nothing was saved.
        assertEquals(2, String.valueOf(p.get("imgs")).split(",").length);
        assertTrue(!a.isFinishing());
    }

    @Test
    public void photoListHoldsTenAtMost() throws Exception {
        AddProductActivity a = open(-1);
        String f = photo(a, "c.jpg");
        // The same file is added ten times.
        for (int i = 0; i < 10; i++) addPhoto(a, R.id.rv_imgs, f);
        RecyclerView rv = a.findViewById(R.id.rv_imgs);
        // With ten photos the count is 10, so no add tile is shown.
        assertEquals(10, rv.getAdapter().getItemCount());
        click(row(rv, 9));
        // Row 9 is a photo, so tapping it opens PhotoActivity.
        assertEquals(PhotoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
