package com.pribevo.app.vdns.adapter;

import android.content.Context;

import java.util.List;

/**
 * Recommended domain names, shown in the same rows as the check results.
 */
public class TuiJianAdapter extends JianceAdapter {

    /**
     * Nothing is overridden; the names go straight to JianceAdapter.
     */
    public TuiJianAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
