package com.sydato.android.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sydato.android.app.activity.guide.GuideActivity;
import com.sydato.android.app.activity.guide.GuideContentAdapter;
import com.sydato.android.appcore.R;

/**
 * Search within one saved guide (extras "id", "productIdentifier"): the sessions and places whose
 * name holds the typed text; a tap opens one.
 */
public class SearchableActivity extends GuideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (guide == null) {
            finish();
            return;
        }
        setTitle(guide.getName());
        final GuideContentAdapter adapter = new GuideContentAdapter(this, guide.getSummary());
        EditText query = new EditText(this);
        query.setId(android.R.id.edit);
        query.setHint(R.string.SEARCH_GUIDE_HINT);
        query.setSingleLine();
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
        });
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(query);
        layout.addView(list);
        setContentView(layout);
    }
}
