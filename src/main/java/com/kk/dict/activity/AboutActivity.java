/*
 * Shows the about screen: it fills the version line from the package manager, finishes on the
 * title button, opens QQGroupActivity from the QQ-group entry and reports resume and pause to
 * Analytics.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;

/**
 * 关于页面：应用名称、版本号和应用说明，可进入QQ群页面。
 */
public class AboutActivity extends Activity implements OnClickListener {
    private Button backButton;
    private View qqGroupButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        backButton = (Button) findViewById(R.id.button_title);
        backButton.setOnClickListener(this);
        qqGroupButton = findViewById(R.id.about_qq_group_button_id);
        qqGroupButton.setOnClickListener(this);

        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the own package cannot be found, versionName stays empty and the error is
            // reported with this method's file and line, read from the top frame of a fresh
            // Throwable.
            StackTraceElement stackTraceElement = new Throwable().getStackTrace()[0];
            Analytics.reportError(stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber(), e.toString());
        }
        TextView versionText = (TextView) findViewById(R.id.about_version_text_id);
        // The format resource receives the version name, which is empty when the lookup failed.
        versionText.setText(getString(R.string.about_version_format, versionName));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "about_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view with the two stored references, so other
        // views fall through with no effect.
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(qqGroupButton)) {
            startActivity(new Intent(this, QQGroupActivity.class));
        }
    }
}
