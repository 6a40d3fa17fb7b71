package com.project.buxiaosheng.View.activity.warehouse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.ImageFileUtils;

import butterknife.internal.DebouncingOnClickListener;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Test steps a user takes on the receipt screens: rows, fine codes, pickers, confirm. */
final class ReceiptSteps {
    private ReceiptSteps() {
    }

    /**
     * Opens the screen with the server's answers arriving after onCreate, as they do in the app (the
     * screens create some adapters after asking), then answers come at once again.
     */
    static <A extends Activity> A open(Class<A> type, Intent intent) {
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> s);
        A a = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        return a;
    }

    /** The view id of receipt line i. */
    static <V extends View> V row(Activity a, int i, int id) {
        return item(a.findViewById(R.id.rv_list), i).findViewById(id);
    }

    /** Item i of the list, laid out. */
    static View item(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static void type(Activity a, int i, int id, String text) {
        ReceiptSteps.<EditText>row(a, i, id).setText(text);
    }

    /** Taps 添加细码 (position -1) or a code of line i, enters the values on AddCodeActivity and hands its result back. */
    static void codes(Activity a, int i, int position, String... values) {
        if (position < 0) row(a, i, R.id.tv_add_code).performClick();
        else item(row(a, i, R.id.rv_codes), position).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        AddCodeActivity codes = Robolectric.buildActivity(AddCodeActivity.class, started.intent).setup().get();
        LinearLayout rows = codes.findViewById(R.id.ll_codes);
        for (int k = 0; k < values.length; k++) {
            if (k > 0) codes.findViewById(R.id.tv_add).performClick();
            ((EditText) rows.getChildAt(k).findViewById(R.id.et_value)).setText(values[k]);
        }
        codes.findViewById(R.id.tv_comfirm).performClick();
        shadowOf(a).receiveResult(started.intent, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
    }

    /** Picks the option with that text in the list popup shown last. */
    static void pick(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.lv_list);
        for (int k = 0; k < list.getCount(); k++) {
            if (text.equals(list.getItemAtPosition(k))) {
                list.performItemClick(null, k, k);
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** Taps a view bound by @OnClick (its debouncer, left off by an earlier tap whose looper is gone, let on first). */
    static void click(Activity a, int id) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo taken with the camera into the list rv_imgs at its add tile (position). */
    static void photo(Activity a, int position) throws Exception {
        item(a.findViewById(R.id.rv_imgs), position).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        try (FileOutputStream out = new FileOutputStream(ImageFileUtils.getPhotoPath(a, ImageFileUtils.mCurrentPhotoPath))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /** 确认 and 确定 in the confirm popup. */
    static void confirm(Activity a) {
        click(a, R.id.tv_comfirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The record's fields as text, joined by "|". */
    static String fields(Map<String, Object> rec, String... names) {
        StringBuilder out = new StringBuilder();
        for (String n : names) {
            Object v = rec.get(n);
            out.append(out.length() > 0 ? "|" : "").append(v instanceof Double && (Double) v == Math.rint((Double) v) ? ((Double) v).longValue() : v);
        }
        return out.toString();
    }

    static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
