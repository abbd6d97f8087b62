package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.appcore.R;

import de.greenrobot.event.EventBus;

/**
 * Download button that starts or cancels a guide download, and switches to a
 * "view guide" state once the guide has been downloaded.
 */
public class DownloadButton extends com.sydato.android.downloadbutton.DownloadButton {

    private DownloadButtonPresenter presenter;
    private ImageView iconView;
    private TextView text;

    public DownloadButton(Context context, AttributeSet attrs) {

        super(context, attrs);

        presenter = new DownloadButtonPresenter(this);

    }

    @Override
    public void onClick(View v) {
        if(presenter.alreadyExists()) {

            // launch guide
            presenter.didClickStart();

        } else {

            super.onClick(v);

        }

    }

    @Override
    protected void onStart() {
        presenter.didClickStart();
    }


    @Override
    protected void onCancel() {
        presenter.didClickCancel();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        text = (TextView) findViewById(R.id.text);
        iconView = (ImageView) findViewById(R.id.icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // register for events so that we handle the progress / status
        EventBus.getDefault().register(presenter);
        // our view needs updating if the guide already exists
        presenter.viewUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {

        // unregister from events
        EventBus.getDefault().unregister(presenter);

        super.onDetachedFromWindow();
    }

    //================================================= presenter functions ===================================================

    protected void update() {
        presenter.viewUpdate();
    }

    protected void setDownloadedView(String text) {

        this.text.setText(text);
        iconView.setVisibility(INVISIBLE);
    }



}
