/*
 * Shows the number popup on a plain activity, without the app's test base, fed two JSON lists. It
 * taps every button and reads the result text after each tap. Entries flagged index:true are
 * dropped, and the second list loses the entry at the same position. The confirm button hands the
 * second list's kept entries back as JSON and closes the popup.
 */
package com.project.buxiaosheng.View.pop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.project.buxiaosheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NumberPopupTest {
    private NumberPopup popup;

    /**
     * Clicks a button and returns the result text it leaves behind.
     */
    private String tap(int id) {
        popup.findView(id).performClick();
        return ((TextView) popup.findView(R.id.resultText)).getText().toString();
    }

    private String apply(int id, String typed) {
        ((EditText) popup.findView(R.id.popup_edt)).setText(typed);
        return tap(id);
    }

    @Test
    public void flaggedValuesAreDroppedAndEveryButtonChangesEachValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The middle entry carries index:true, so only 10 and 30.5 are kept. The count shows 2,
        // and the total is 10 + 30.5 = 40.5.
        popup = new NumberPopup(activity, "[{value:'10',total:1},{value:'20',total:1,index:true},{value:'30.5',total:2}]",
                "[{value:'11',total:1},{value:'21',total:1},{value:'31',total:3}]");
        popup.showPopup(activity.getWindow().getDecorView(), Gravity.CENTER);
        shadowOf(getMainLooper()).idle();
        // popup_number's width; its height, wrap_content, still fills the side popup
        assertEquals(320 * activity.getResources().getDisplayMetrics().density, popup.getContentView().getWidth(), 1);
        assertEquals(popup.getContentView().getRootView().getHeight(), popup.getContentView().getHeight());
        assertEquals("2", ((TextView) popup.findView(R.id.countText)).getText().toString());
        assertEquals("40.5", tap(R.id.resultText));
        // add and less move each of the 2 values by 1, so the total moves by 2.
        assertEquals("42.5", tap(R.id.add));
        assertEquals("40.5", tap(R.id.less));
        // 40.095 is 40.5 × 0.99, and the discount button brings the total back to 40.5.
        assertEquals("40.095", tap(R.id.more));
        assertEquals("40.5", tap(R.id.popup_apply_discount));
        // 2.5 on each of the 2 values moves the total by 5.
        assertEquals("45.5", apply(R.id.popup_apply, "2.5"));
        assertEquals("40.5", apply(R.id.popup_apply_subtract, "2.5"));
        // an empty field only asks for a number; one that is no number changes nothing
        assertEquals("40.5", apply(R.id.popup_apply, ""));
        assertEquals("请输入数值", ShadowToast.getTextOfLatestToast());
        assertEquals("40.5", apply(R.id.popup_apply_subtract, "-"));
        // 42 is 11 + 31, the second list's values at the two kept positions.
        assertEquals("42", tap(R.id.lose));

        String[] handed = new String[1];
        popup.setOnConfirmListener(json -> handed[0] = json);
        tap(R.id.confirmText);
        // The handed JSON holds the second list's kept entries, with index written as false.
        assertEquals("[{\"value\":\"11\",\"total\":1,\"index\":false},{\"value\":\"31\",\"total\":3,\"index\":false}]", handed[0]);
        assertFalse(popup.isShowing());
    }
}
