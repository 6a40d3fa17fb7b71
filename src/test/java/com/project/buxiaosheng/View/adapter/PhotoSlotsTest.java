/*
 * Checks the photo-slot adapter. An empty slot shows an add icon and no delete button, and only a
 * tap on an empty slot asks for a photo. A delete tap on a filled slot blanks it in the caller's
 * own list.
 */
package com.project.buxiaosheng.View.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.project.buxiaosheng.R;
import com.project.buxiaosheng.RowsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoSlotsTest {

    @Test
    public void emptySlotAsksForPhotoAndDeleteBlanksFilledOne() {
        // An empty string marks a free slot. The list is mutable because delete writes into it.
        List<String> slots = new ArrayList<>(Arrays.asList("", "/sdcard/a.jpg", ""));
        VisitingImageAdapter adapter = new VisitingImageAdapter(R.layout.item_visiting_image, slots);
        List<Integer> asked = new ArrayList<>();
        adapter.setOnAddPhoto(asked::add);
        RowsHost h = new RowsHost(adapter);
        ImageView empty = h.view(2, R.id.photo_view_iv);
        assertEquals(R.mipmap.add_img_icon, shadowOf(empty.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, h.view(2, R.id.delete_pic_iv).getVisibility());
        assertEquals(View.VISIBLE, h.view(1, R.id.delete_pic_iv).getVisibility());

        // Tapping the filled slot 1 asks for nothing, and tapping the empty slot 2 reports
        // position 2.
        h.click(1, R.id.photo_view_iv);
        h.click(2, R.id.photo_view_iv);
        assertEquals(Arrays.asList(2), asked);

        h.click(1, R.id.delete_pic_iv);
        assertEquals(Arrays.asList("", "", ""), slots);
        // Laying the list out again redraws row 1 from its now empty slot.
        h.layout();
        assertEquals(View.GONE, h.view(1, R.id.delete_pic_iv).getVisibility());
    }
}
