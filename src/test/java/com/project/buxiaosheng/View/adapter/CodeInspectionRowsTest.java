/*
 * A Robolectric test that drives CodeInspectionAdapter over two flaw rows, one empty and one with
 * a name and an image. It picks a flaw type from the row's popup list and checks that the name and
 * flawId land in the flaw bean and that an "update_flaws" post reaches this class. It then types
 * into an added place row and into the remark field, taps image slots, and deletes a row, checking
 * every change in the shared list. calls records the EventBus post and the image listener in the
 * order they happen.
 */
package com.project.buxiaosheng.View.adapter;

import static com.project.buxiaosheng.RowsHost.json;
import static com.project.buxiaosheng.View.adapter.InstructionRowsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.project.buxiaosheng.AppTestCase;
import com.project.buxiaosheng.Entity.QualityInspectionInfoEntity.BatchJsonBean.ValueJsonBean.FlawJsonBean;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;
import com.project.buxiaosheng.View.activity.PhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CodeInspectionRowsTest extends AppTestCase {
    /**
     * Written by both the EventBus subscriber and the image listener, so the final order check
     * shows the type pick came before the image tap.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Receives posts only between register and unregister around the type pick, so later edits add
     * nothing here.
     */
    @Subscriber(tag = "update_flaws")
    private void onFlaws(String s) {
        calls.add("flaws");
    }

    @Test
    public void flawRowTakesItsTypeFromTheServerAndWritesPlacesRemarkAndImagesIntoTheFlaw() {
        // Wrapped in an ArrayList so the adapter's delete can remove from it; row 0 is empty and
        // row 1 has a name and one image path.
        List<FlawJsonBean> flaws = new ArrayList<>(Arrays.asList(json("[{},{flawName:'油污',imgs:['/sdcard/a.jpg']}]", FlawJsonBean[].class)));
        CodeInspectionAdapter adapter = new CodeInspectionAdapter(flaws);
        adapter.setOnImageAddListener((row, slot) -> calls.add("image " + row + " " + slot));
        RowsHost h = new RowsHost(adapter);
        EventBus.getDefault().register(this);
        h.click(0, R.id.ll_choose);
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
        // The popup is read as the latest PopupWindow the shadow application saw, so the click
        // before it must be what opened it.
        assertEquals(3, types.getCount()); // the signed-in company's flaw types
        shadowOf(types).performItemClick(0);
        EventBus.getDefault().unregister(this);
        h.layout();
        assertEquals("破洞", h.text(0, R.id.tvChoose));
        // Checked through Gson output, so the value must be stored in the field that serializes as
        // flawId.
        assertTrue(new Gson().toJson(flaws.get(0)).contains("\"flawId\":1"));

        // tvAdd adds a place row to flaw 0's nested list; the layout that follows is needed before
        // that row has a holder to type into.
        h.click(0, R.id.tvAdd);
        h.layout();
        RecyclerView places = h.view(0, R.id.RecyclerMaterial);
        ((EditText) row(places, 0).findViewById(R.id.et_location)).setText("12.5");
        assertEquals("12.5", flaws.get(0).getFlawDetailJson().get(0).getLocation());
        h.<EditText>view(0, R.id.etMark).setText("靠近布边");
        assertEquals("靠近布边", flaws.get(0).getRemark());

        // Slot 0 of the empty row is expected to call the image listener with row 0 and slot 0.
        // Slot 0 of row 1 holds an image, so it opens PhotoActivity with that path under the
        // "urls" extra.
        row(h.view(0, R.id.RecyclerImg), 0).performClick();
        row(h.view(1, R.id.RecyclerImg), 0).performClick();
        Intent photo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(Arrays.asList("/sdcard/a.jpg"), photo.getStringArrayListExtra("urls"));
        assertEquals(Arrays.asList("flaws", "image 0 0"), calls);

        // Deleting row 0 removes it from the shared list, so the flaw named 油污 moves to index 0.
        h.click(0, R.id.ivDelete);
        assertEquals(1, flaws.size());
        assertEquals("油污", flaws.get(0).getFlawName());
    }
}
