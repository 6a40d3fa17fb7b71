/*
 * Exercises the screen that records a sales-progress entry for an order, checking each submit
 * against the last row of the test server's orderSaleLog table. An entry is made of a progress
 * tag, a remark, up to five images, a deliverer chosen in the organization screen and a notice
 * switch. Each test first calls open, which passes orderId 2, drawerId 1 and an optional orderNo.
 * With an order number, a stored progress is shown with its tag preselected. The click and layout
 * helpers idle the main looper afterwards, so posted results reach the views before assertions.
 * Other tests cover tag add, edit and delete, refused submits, image reuse after refusals and
 * answers arriving out of order.
 */
package com.project.buxiaosheng.View.activity.salesprogress;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.PhotoActivity;
import com.project.buxiaosheng.View.activity.setting.OrganizationActivity;
import com.project.buxiaosheng.utils.ImageFileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class EditSalesProgressActivityTest extends AppTestCase {
    /**
     * The screen under test, assigned by open, which every test calls first.
     */
    private EditSalesProgressActivity a;

    private void open(String orderNo) {
        a = Robolectric.buildActivity(EditSalesProgressActivity.class, new Intent(context, EditSalesProgressActivity.class)
                .putExtra("orderId", 2).putExtra("drawerId", 1).putExtra("orderNo", orderNo)).setup().get();
        // Idling lets the results posted to the main thread during setup fill the tag list and
        // form before the test reads them.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The list is measured and laid out at 1080x1920 so it creates view holders. Without layout,
     * findViewHolderForAdapterPosition returns null and reading itemView throws. The position must
     * fall inside the laid-out area.
     */
    private static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View view) {
        view.performClick();
        // Idling after the click lets the toast, list update or finish posted by the click happen
        // before the next assertion.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads the tag names in adapter order; as the expected lists show, the last entry is the
     * "新增标签" add tile.
     */
    private List<String> tags() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) a.findViewById(R.id.rv_tab)).getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(a, R.id.rv_tab, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Taps the add tile at slot, picks camera or album, and hands back a picture. */
    private void pickImage(int slot, boolean camera) throws IOException {
        click(row(a, R.id.rv_img, slot));
        click(ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_camera : R.id.tv_album));
        // Asserting the action proves the dialog choice led to the camera capture intent or the
        // album pick intent.
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(camera ? "android.media.action.IMAGE_CAPTURE" : Intent.ACTION_PICK, asked.getAction());
        // For the camera the bytes go to the path ImageFileUtils builds from mCurrentPhotoPath.
        // For the album they go to a per-slot file in the cache dir, returned as a file Uri.
        File file = camera ? new File(ImageFileUtils.getPhotoPath(a, ImageFileUtils.mCurrentPhotoPath)) : new File(a.getCacheDir(), "pic" + slot + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each slot writes different bytes, for example "picture 2" for slot 2.
            out.write(("picture " + slot).getBytes());
        }
        // The camera result carries no data intent, so the picture exists only at that path. The
        // album result carries the file Uri.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
        shadowOf(getMainLooper()).idle();
    }

    private List<String> shownImages() {
        // Tapping the first image starts a viewer whose "urls" extra has one entry per tile, with
        // "" for the add tile. A copy of that list is returned.
        click(row(a, R.id.rv_img, 0));
        return new ArrayList<>(shadowOf(a).getNextStartedActivity().getStringArrayListExtra("urls"));
    }

    private Map<String, Object> lastLog() {
        // The table starts with one seeded row (id 1), so the last row is the one the latest
        // submit wrote.
        List<Map<String, Object>> logs = server.store.table("orderSaleLog");
        return logs.get(logs.size() - 1);
    }

    @Test
    public void savesPickedTagRemarkImageDelivererAndNotice() throws IOException {
        open(null);
        // Three stored tags come first, then the add tile.
        assertEquals(Arrays.asList("已下单", "备货中", "已发货", "新增标签"), tags());
        click(row(a, R.id.rv_tab, 1));
        // A tap marks the tag row as selected on its view.
        assertTrue(row(a, R.id.rv_tab, 1).isSelected());
        ((EditText) a.findViewById(R.id.et_remark)).setText("明天送货");
        pickImage(0, false);

        click(a.findViewById(R.id.tv_delivery));
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The deliverer picker is OrganizationActivity, started with isSelect true. The test
        // builds it from that same intent and passes its result back by hand.
        assertTrue(pick.getBooleanExtra("isSelect", false));
        OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class, pick).setup().get();
        assertEquals("仓储物流部", ((TextView) row(org, R.id.rv_department, 1).findViewById(R.id.tv_name)).getText().toString());
        // tv_cover holds the department name cut down, here the first three characters: "仓储物流部"
        // becomes "仓储物".
        assertEquals("仓储物", ((TextView) row(org, R.id.rv_department, 1).findViewById(R.id.tv_cover)).getText().toString());
        click(row(org, R.id.rv_department, 1));
        // Picking department row 1 and then member row 1 finishes the organization screen with its
        // result set.
        click(row(org, R.id.rv_member, 1));
        assertTrue(org.isFinishing());
        // The separately built activity's result code and intent are handed to receiveResult
        // explicitly.
        shadowOf(a).receiveResult(pick, shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());
        assertEquals("王五", ((TextView) a.findViewById(R.id.tv_delivery)).getText().toString());

        click(a.findViewById(R.id.switch_btn));
        click(a.findViewById(R.id.tv_submit));
        Map<String, Object> log = lastLog();
        // orderId 2 and drawerId 1 come from open's extras. saleButtonId 2 comes from tag row 1,
        // delivererId 3 from the picked member, and notice 1 from toggling the switch. notice goes
        // through String.valueOf before the comparison.
        assertEquals(Arrays.asList("2", "2", "明天送货", "3", "1", "1"), Arrays.asList(log.get("orderId"), log.get("saleButtonId"),
                log.get("remark"), log.get("delivererId"), log.get("drawerId"), String.valueOf(log.get("notice"))));
        String img = (String) log.get("imgs");
        // One image gives a single URL under the server's uploads path, with no comma. The message
        // argument prints the value if this fails.
        assertTrue(img, img.startsWith(server.url() + "uploads/") && !img.contains(","));
        // The URL's last path segment must name a file in the server's uploads directory.
        assertTrue(new File(server.uploads, img.substring(img.lastIndexOf('/') + 1)).isFile());
        assertEquals("新增进度成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // A successful submit finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void savedProgressLoadsWithItsTagPreselected() {
        // With an order number, the stored progress preselects tag row 1, fills the deliverer 李四
        // and selects the notice switch.
        open("XS20240001");
        for (int i = 0; i < 4; i++) assertEquals(i == 1, row(a, R.id.rv_tab, i).isSelected());
        assertEquals("李四", ((TextView) a.findViewById(R.id.tv_delivery)).getText().toString());
        assertTrue(a.findViewById(R.id.switch_btn).isSelected());
        click(a.findViewById(R.id.tv_submit));
        Map<String, Object> log = lastLog();
        // The submitted orderId here is 1, not open's extra 2. With no images picked, imgs is
        // null.
        assertEquals(Arrays.asList("1", "2", "2", "1", null), Arrays.asList(log.get("orderId"), log.get("saleButtonId"),
                log.get("delivererId"), log.get("drawerId"), log.get("imgs")));
    }

    @Test
    public void submitWithNoTagPickedIsRefusedAndSendsNothing() {
        open(null);
        click(row(a, R.id.rv_tab, 0));
        click(row(a, R.id.rv_tab, 0));  // a second tap unpicks it
        click(a.findViewById(R.id.tv_submit));
        assertEquals("请选择进度标签", ShadowToast.getTextOfLatestToast());
        // The table still holds only its seeded row, so the refused submit wrote nothing.
        assertEquals(1, server.store.table("orderSaleLog").size());
        assertFalse(a.isFinishing());

        click(row(a, R.id.rv_tab, 0));
        server.store.table("saleButton").clear(); // the tag deleted meanwhile: refused, the page stays
        click(a.findViewById(R.id.tv_submit));
        // The server's refusal of a tag that no longer exists shows as a toast, and the screen
        // stays open.
        assertEquals("标签不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void tagsAreAddedEditedAndDeleted() {
        open(null);
        // Row 3 is the add tile; tapping it starts AddSalesOrderTagActivity.
        click(row(a, R.id.rv_tab, 3));
        Intent add = shadowOf(a).getNextStartedActivity();
        AddSalesOrderTagActivity t = Robolectric.buildActivity(AddSalesOrderTagActivity.class, add).setup().get();
        click(t.findViewById(R.id.tv_save));
        // Saving with an empty name is refused with a toast.
        assertEquals("请输入标签名称", ShadowToast.getTextOfLatestToast());
        ((EditText) t.findViewById(R.id.et_name)).setText("已签收");
        // The third colour radio button is stored as "#43A047", as checked below.
        click(((RadioGroup) t.findViewById(R.id.rg_color)).getChildAt(2));
        click(t.findViewById(R.id.tv_save));
        assertTrue(t.isFinishing());
        // Only the result code is returned. The tag list then shows the new tag in front of the
        // add tile.
        shadowOf(a).receiveResult(add, shadowOf(t).getResultCode(), null);
        assertEquals(Arrays.asList("已下单", "备货中", "已发货", "已签收", "新增标签"), tags());
        assertEquals("#43A047", server.store.find("saleButton", "name", "已签收").get("color"));

        // Each tag row has an edit button. The edit screen opens with that tag's name already
        // filled in.
        click(row(a, R.id.rv_tab, 0).findViewById(R.id.tv_edit));
        Intent edit = shadowOf(a).getNextStartedActivity();
        t = Robolectric.buildActivity(AddSalesOrderTagActivity.class, edit).setup().get();
        assertEquals("已下单", ((EditText) t.findViewById(R.id.et_name)).getText().toString());
        ((EditText) t.findViewById(R.id.et_name)).setText("已接单");
        click(t.findViewById(R.id.tv_save));
        shadowOf(a).receiveResult(edit, shadowOf(t).getResultCode(), null);
        assertEquals("已接单", tags().get(0));
        // Changing only the name keeps tag 1's colour "#2F7CF6".
        assertEquals("#2F7CF6", server.store.find("saleButton", "id", 1).get("color"));

        click(row(a, R.id.rv_tab, 1).findViewById(R.id.tv_delete));
        // Delete asks for confirmation in a dialog before anything is removed.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("删除标签成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("saleButton", "id", 2));
        // The seeded log row that used tag 2 now holds saleButtonId 0 instead of pointing at the
        // deleted tag.
        assertEquals("0", String.valueOf(server.store.find("orderSaleLog", "id", 1).get("saleButtonId")));
        assertEquals(Arrays.asList("已接单", "已发货", "已签收", "新增标签"), tags());
    }

    @Test
    public void upToFiveImagesFromCameraOrAlbumOpenFullSizeAndAreRemovable() throws IOException {
        open(null);
        // Two camera shots and three album picks fill all five slots, so no "" add tile remains.
        pickImage(0, true);
        pickImage(1, true);  // a second shot keeps the first one's file
        for (int i = 2; i < 5; i++) pickImage(i, false);
        List<String> shown = shownImages();
        assertEquals(5, new HashSet<>(shown).size());
        assertFalse(shown.contains(""));
        // Slot 1 shows the path built from mCurrentPhotoPath after the second shot. The size-5 set
        // above proves it differs from slot 0's path.
        assertEquals(ImageFileUtils.getPhotoPath(a, ImageFileUtils.mCurrentPhotoPath), shown.get(1));
        click(row(a, R.id.rv_img, 3));
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // Tapping image 3 opens PhotoActivity with position 3.
        assertEquals(3, photo.getIntExtra("position", -1));

        click(row(a, R.id.rv_img, 1).findViewById(R.id.tv_delete));
        List<String> left = shownImages();
        // Deleting slot 1 moves the later images one slot left, and an empty add tile reappears at
        // the end.
        assertEquals(Arrays.asList(shown.get(0), shown.get(2), shown.get(3), shown.get(4), ""), left);
        // The add tile's delete button is hidden.
        assertEquals(View.GONE, row(a, R.id.rv_img, 4).findViewById(R.id.tv_delete).getVisibility());
    }

    @Test
    public void imagesUploadedBeforeARefusalAreSentOnceInTheirPlaces() throws IOException {
        open(null);
        pickImage(0, false);
        click(a.findViewById(R.id.tv_submit));   // no tag: refused after the upload
        String first = shownImages().get(0);
        // After the refused submit, slot 0 holds the uploaded server URL in place of the local
        // file.
        assertTrue(first.startsWith(server.url()));
        pickImage(1, false);
        click(a.findViewById(R.id.tv_submit));   // refused again, the new picture uploaded
        List<String> shown = shownImages();
        assertEquals(first, shown.get(0));
        // Only the new picture was uploaded; slot 0 kept the URL it already had.
        assertTrue(shown.get(1).startsWith(server.url()) && !shown.get(1).equals(first));
        click(row(a, R.id.rv_tab, 0));
        click(a.findViewById(R.id.tv_submit));
        // The final save sends both URLs in slot order, joined by a comma, each uploaded once.
        assertEquals(first + "," + shown.get(1), lastLog().get("imgs"));
    }

    @Test
    public void savedTagIsPreselectedWhenTheProgressAnswersBeforeTheTags() {
        List<Runnable> calls = new ArrayList<>();
        // Each IO task is queued in calls instead of run, so open returns before any request has
        // answered.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(calls::add));
        open("XS20240001");
        // Restores a trampoline IO scheduler so later work runs at once on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Collections.reverse(calls);   // the progress answers first
        calls.forEach(Runnable::run);
        // Idling delivers the results the queued tasks posted to the main thread.
        shadowOf(getMainLooper()).idle();
        // Tag row 1 is still preselected even though the progress answered before the tag list.
        for (int i = 0; i < 4; i++) assertEquals(i == 1, row(a, R.id.rv_tab, i).isSelected());
    }

    @Test
    public void unreadablePictureIsReportedAndNothingSaved() throws IOException {
        open(null);
        pickImage(0, false);
        // Deleting the cached file after it was picked makes its upload fail at submit.
        new File(a.getCacheDir(), "pic0.jpg").delete();
        click(row(a, R.id.rv_tab, 0));
        click(a.findViewById(R.id.tv_submit));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // The table still holds only its seeded row, so the failed upload stopped the save.
        assertEquals(1, server.store.table("orderSaleLog").size());
    }
}
