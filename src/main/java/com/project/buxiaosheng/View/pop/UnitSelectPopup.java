/*
 * A Dialog that lists options by their text and narrows them by substring as the search box
 * changes. The shown list holds the visible options in adapter order, so a tapped position maps
 * back to its OptionItem. The full options list is kept by reference and filtered afresh on each
 * change.
 */
package com.project.buxiaosheng.View.pop;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.project.buxiaosheng.R;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.model.OptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one option (a unit, warehouse, account, approver, status...) from a titled list, with a
 * search box that keeps the options containing its text. A tap closes the popup and hands the
 * option to the listener.
 */
public class UnitSelectPopup extends Dialog {
    private final List<OptionItem> options;
    /**
     * Rebuilt together with the adapter on each filter; the two must keep the same length and
     * order.
     */
    private final List<OptionItem> shown = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final TextView tvTitle;
    private final EditText etSearch;
    private OnSelectListener listener;

    public interface OnSelectListener {
        void onSelect(OptionItem item);
    }

    public UnitSelectPopup(Context context, List<OptionItem> options) {
        super(context);
        this.options = options;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_list);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("请选择");
        etSearch = findViewById(R.id.et_search);
        etSearch.setVisibility(View.VISIBLE);
        ListView list = findViewById(R.id.lv_list);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // Closes first, then reports the option; without a listener, a tap only closes.
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) listener.onSelect(shown.get(position));
        });
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // An empty text matches every option, so this first pass shows all options that have text.
        filter("");
    }

    private void filter(String text) {
        shown.clear();
        adapter.clear();
        for (OptionItem item : options) {
            // The match is case-sensitive and may fall anywhere in the text, e.g. kg keeps both kg
            // and 1kg. Options whose text is null never show.
            if (item.getText() != null && item.getText().contains(text)) {
                shown.add(item);
                adapter.add(item.getText());
            }
        }
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setShowSearch(boolean show) {
        // Hiding the box leaves the last filter in place.
        etSearch.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void showPopup() {
        show();
    }
}
