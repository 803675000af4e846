package veltaren.lib.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of BaseActivity: an AppCompatActivity that adds nothing of its own.
 */
public class DebugActivity extends AppCompatActivity {
}
