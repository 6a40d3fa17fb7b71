/*
 * Checks that the launcher list opens the chosen screen. It finds the entry labelled 客户出单-完成列表 in
 * the ListView that MainActivity shows as its content, clicks it, and reads the next started
 * activity from Robolectric's shadow.
 */
package com.project.buxiaosheng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import com.project.buxiaosheng.View.activity.warehouse.CompeleteOutOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void tappingAScreenOpensIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // Keeps the last match; if no entry has this label, position stays -1.
            if ("客户出单-完成列表".equals(list.getItemAtPosition(i))) position = i;
        }
        list.performItemClick(null, position, position);
        assertEquals(CompeleteOutOrderActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
