/*
 * Base of the app's screens: the editor activity builds on it.
 */
package com.hihonor.screenshot;

import android.app.Activity;

public class BaseActivity extends Activity {
}
