package com.w38s;

import android.app.Activity;

/**
 * Stand-in for the app's screen of a blog post, which lies outside this project: the list
 * adapters open it with the row's extras.
 */
public class BlogSinglePostActivity extends Activity {
}
