package com.sydato.android.app.activity;

import android.app.Activity;

/**
 * A plain guide screen type, counted as a guide session by GuideTrackingProcessor (distinct from
 * app.activity.guide.GuideActivity).
 */
public class GuideActivity extends Activity {
}
