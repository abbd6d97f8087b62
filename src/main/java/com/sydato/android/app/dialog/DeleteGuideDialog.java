/*
 * Asks the user to confirm removing a guide, with the guide's name in the title. OK queues a
 * DeleteGuide request built from the guide's product identifier, guide id and the dialog's
 * context. Cancel only closes the dialog.
 */
package com.sydato.android.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sydato.android.appcore.R;
import com.sydato.android.network.DeleteGuide;
import com.sydato.android.util.Guide;

public class DeleteGuideDialog {

    private final Guide guide;
    private final Context context;

    public DeleteGuideDialog(Guide guide, Context context) {
        this.guide = guide;
        this.context = context;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.UNSYNC_GUIDE_TITLE, guide.getName()));
        builder.setMessage(context.getString(R.string.UNSYNC_GUIDE_MESSAGE));
        builder.setNegativeButton(R.string.CANCEL, null);
        builder.setPositiveButton(R.string.OK, new ClickConfirmDeleteGuideListener(guide));
        return builder.show();
    }

    /**
     * It is an inner class, not a static one, so it can pass the outer dialog's context to the
     * request.
     */
    private class ClickConfirmDeleteGuideListener implements DialogInterface.OnClickListener {

        final Guide guide;

        ClickConfirmDeleteGuideListener(Guide guide) {
            this.guide = guide;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The request is only queued here; the dialog does not wait for a result or report
            // one.
            new DeleteGuide(guide.getProductIdentifier(), guide.getGuideId(), context).queue();
        }
    }
}
