package com.dalremex.kojicam.activity;

import android.app.Activity;

/**
 * The settings screen. Its label titles it; the app names no setting yet.
 */
public class SettingActivity extends Activity {
}
