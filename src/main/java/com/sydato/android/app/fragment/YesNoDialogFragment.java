package com.sydato.android.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.sydato.android.appcore.R;

/**
 * A dialog with a yes and a no button that report to a YesNoListener. The texts come from the
 * arguments, so a dialog the fragment manager restores looks the same; its listener must be set
 * again by whoever finds it.
 */
public class YesNoDialogFragment extends DialogFragment {

    public interface YesNoListener {
        void onPositive();

        void onNegative();
    }

    static final String TITLE = "title";
    static final String MESSAGE_RES = "messageRes";
    static final String MESSAGE = "message";
    static final String POSITIVE = "positive";
    static final String NEGATIVE = "negative";

    private YesNoListener listener;

    /**
     * Texts are string resources (0 for none), except a message given as text.
     */
    static Bundle arguments(int title, int messageRes, CharSequence message, int positive, int negative) {
        Bundle args = new Bundle();
        args.putInt(TITLE, title);
        args.putInt(MESSAGE_RES, messageRes);
        args.putCharSequence(MESSAGE, message);
        args.putInt(POSITIVE, positive);
        args.putInt(NEGATIVE, negative);
        return args;
    }

    public void setListener(YesNoListener listener) {
        this.listener = listener;
    }

    /**
     * Extra content below the message; none by default.
     */
    protected View onCreateContentView(Context context, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int messageRes = args.getInt(MESSAGE_RES);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(TITLE) != 0 ? getString(args.getInt(TITLE)) : null)
                .setMessage(messageRes != 0 ? getString(messageRes) : args.getCharSequence(MESSAGE))
                .setPositiveButton(args.getInt(POSITIVE, R.string.DIALOG_YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositive();
                        }
                    }
                })
                .setNegativeButton(args.getInt(NEGATIVE, R.string.DIALOG_NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegative();
                        }
                    }
                });
        View content = onCreateContentView(builder.getContext(), savedInstanceState);
        if (content != null) {
            builder.setView(content);
        }
        return builder.create();
    }
}
