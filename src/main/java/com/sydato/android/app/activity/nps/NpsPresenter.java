package com.sydato.android.app.activity.nps;

/**
 * The NPS survey's logic: keeps the picked score, enables submit, and sends one NPSResponse or one
 * NPSSkip through NpsInteractor. The view closes the screen after submit or close; back closes it
 * through the activity.
 */
class NpsPresenter {
    private final NpsSurveyView view;
    private final NpsInteractor interactor = new NpsInteractor();

    NpsPresenter(NpsSurveyView view) {
        this.view = view;
    }

    void didSelectScore(int score) {
        interactor.setScore(score);
        view.activateSubmit();
    }

    void didSubmitScore() {
        interactor.submitScore();
    }

    void didCloseView() {
        interactor.sendSkip();
    }
}
