package com.project.buxiaosheng.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty before/on callbacks. Built with a digit count, it cuts what is typed
 * after the decimal point down to that many digits; subclasses call super.afterTextChanged first.
 */
public class SimpleTextWatcher implements TextWatcher {
    private final int decimalDigits;

    public SimpleTextWatcher() {
        this(-1);
    }

    public SimpleTextWatcher(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int dot = s.toString().indexOf('.');
        if (decimalDigits >= 0 && dot >= 0 && s.length() - dot - 1 > decimalDigits) {
            s.delete(dot + decimalDigits + 1, s.length());
        }
    }
}
