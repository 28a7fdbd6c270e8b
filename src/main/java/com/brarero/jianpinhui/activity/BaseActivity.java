/*
 * Empty Activity subclass that declares no members of its own.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
