package com.sydato.android.app.activity.nps;

import android.os.Bundle;

import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.appcore.R;

/**
 * Hosts the NPS survey (NpsSurveyView observes this activity for the back button).
 */
public class NpsActivity extends ObservableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nps);
    }
}
