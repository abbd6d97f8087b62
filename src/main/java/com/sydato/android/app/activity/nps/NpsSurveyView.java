/*
 * Hosts the NPS survey inside the activity that inflates it, passing user actions to an
 * NpsPresenter and finishing that activity on submit or close. The constructor casts the context
 * to ObservableActivity and registers a back-press observer. onFinishInflate binds the submit,
 * close and score controls. onAttachedToWindow then adds a click listener to each child of the
 * score RadioGroup, so the binding must already have run. A score is the clicked button's position
 * among the group's children.
 */
package com.sydato.android.app.activity.nps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.appcore.R;

public class NpsSurveyView extends FrameLayout {

    private final ObservableActivity activity;

    private RadioGroup scores;
    private View submit;

    private NpsPresenter presenter;

    public NpsSurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be an ObservableActivity, or this cast throws ClassCastException during
        // inflation.
        activity = (ObservableActivity) context;
        presenter = new NpsPresenter(this);

        activity.activityObservable.register(activityObserver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        init();
    }

    private View.OnClickListener submitClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.didSubmitScore();
            closeView();
        }
    };

    private View.OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.didCloseView();
            closeView();
        }
    };

    /**
     * On back press the presenter is told the survey was closed, and the default back handling
     * then continues.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onBackPressed() {
            presenter.didCloseView();
            return super.onBackPressed();
        }
    };

    protected void activateSubmit() {
        submit.setEnabled(true);
    }

    private void bindView() {
        submit = findViewById(R.id.nps_submit);
        submit.setOnClickListener(submitClickListener);

        findViewById(R.id.nps_close).setOnClickListener(closeClickListener);

        View scale = findViewById(R.id.nps_scale);
        scores = (RadioGroup) scale.findViewById(R.id.scores_container);

    }

    private void closeView() {
        activity.finish();
    }

    private void init() {
        // Every child of the group gets a listener, and each click handler casts its view to
        // RadioButton, so the group should contain only radio buttons.
        for (int i = 0; i < scores.getChildCount(); i++) {
            View view = scores.getChildAt(i);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioButton rb = (RadioButton) v;
                        // The score is the child position, so the first button gives 0 and the
                        // fourth gives 3.
                        int score = scores.indexOfChild(rb);

                        // Only a button left checked after the click reports a score.
                        if (rb.isChecked()) {
                            presenter.didSelectScore(score);
                        }
                    }
                });
            }
        }
    }
}
