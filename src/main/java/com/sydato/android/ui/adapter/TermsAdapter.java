package com.sydato.android.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sydato.android.appcore.R;

/**
 * The legal documents offered on the create-user page: item 0 the terms, item 1 the privacy
 * policy.
 */
public class TermsAdapter extends ArrayAdapter<String> {

    public TermsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, new String[]{
                context.getString(R.string.TERMS_OF_SERVICE),
                context.getString(R.string.PRIVACY_POLICY)});
    }
}
