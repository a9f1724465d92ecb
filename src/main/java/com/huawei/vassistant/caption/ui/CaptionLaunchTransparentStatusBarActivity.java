package com.huawei.vassistant.caption.ui;

/**
 * caption launch activity
 *
 */
public class CaptionLaunchTransparentStatusBarActivity extends CaptionLaunchActivity {
}
