package com.project.buxiaosheng.View.adapter;

import java.util.List;

/**
 * Read-only image tiles (an order's photos shown above a receipt).
 */
public class ShowImageAdapter extends ImagesUploadAdapter {
    public ShowImageAdapter(List<String> data) {
        super(data);
    }
}
