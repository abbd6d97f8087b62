package com.sydato.android.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.sydato.android.appcore.R;

/**
 * Asks for the to-do text before a place goes on the to-do list: the place's title, editable,
 * with its location as the message.
 */
public class TodoDialogFragment extends YesNoDialogFragment {

    private static final String TEXT = "text";

    private EditText editText;

    public static TodoDialogFragment newInstance(String title, String location) {
        TodoDialogFragment fragment = new TodoDialogFragment();
        Bundle args = arguments(R.string.TODO_DIALOG_TITLE, 0, location, R.string.TODO_DIALOG_ADD, R.string.CANCEL);
        args.putString(TEXT, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(Context context, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_todo, null);
        editText = (EditText) view.findViewById(R.id.todo_text);
        // A restored dialog gets its typed text back from the dialog's own saved state.
        editText.setText(getArguments().getString(TEXT));
        return view;
    }

    /**
     * The typed text; the place's title when the field was left empty.
     */
    public String getPoiText() {
        String text = editText != null ? editText.getText().toString().trim() : "";
        return TextUtils.isEmpty(text) ? getArguments().getString(TEXT) : text;
    }
}
