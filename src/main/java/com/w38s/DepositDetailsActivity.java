package com.w38s;

import android.app.Activity;

/**
 * Stand-in for the app's screen of a deposit, which lies outside this project: the list
 * adapters open it with the row's extras.
 */
public class DepositDetailsActivity extends Activity {
}
