/*
 * Shows each string of the update notes as one row of list_update_apk_item, through ArrayAdapter's
 * default binding of an item's text.
 */
package com.finance.bird.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.finance.bird.R;

import java.util.List;

/**
 * 新版本更新说明，一行一条.
 */
public class UpdateApkAdapter extends ArrayAdapter<String> {

    public UpdateApkAdapter(Context context, List<String> lists) {
        super(context, R.layout.list_update_apk_item, lists);
    }
}
