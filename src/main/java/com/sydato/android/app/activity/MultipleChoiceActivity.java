package com.sydato.android.app.activity;

import android.app.Activity;

/**
 * A guide module screen type; only counted as a guide session by GuideTrackingProcessor.
 */
public class MultipleChoiceActivity extends Activity {
}
