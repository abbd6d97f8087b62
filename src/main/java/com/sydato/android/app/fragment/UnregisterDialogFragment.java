/*
 * Creates the yes/no dialog asked before the user gives up a limited session, with title, message
 * and both button labels stored as string resources in its arguments.
 */
package com.sydato.android.app.fragment;

import com.sydato.android.appcore.R;

/**
 * Asks before the user gives up a limited session.
 */
public class UnregisterDialogFragment extends YesNoDialogFragment {

    public static UnregisterDialogFragment create() {
        UnregisterDialogFragment fragment = new UnregisterDialogFragment();
        fragment.setArguments(arguments(R.string.UNREGISTER_TITLE, R.string.UNREGISTER_MESSAGE, null,
                R.string.DIALOG_YES, R.string.DIALOG_NO));
        return fragment;
    }
}
