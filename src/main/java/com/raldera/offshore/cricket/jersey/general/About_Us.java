/*
 * About screen: it shows the installed version name and opens More_From_Us, with slide-up and
 * slide-down transitions.
 */
package com.raldera.offshore.cricket.jersey.general;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.editor.activities.Activity_Frames;

/**
 * About screen opened from the frames menu: the app's name and version, and the way to More_From_Us.
 */
public class About_Us extends AppCompatActivity {

    ImageView iv_back;
    TextView tv_version, tv_more_from_us;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.AppTheme1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        Activity_Frames.setStatusBarGradiant(About_Us.this);

        iv_back = findViewById(R.id.iv_back);
        tv_version = findViewById(R.id.tv_version);
        tv_more_from_us = findViewById(R.id.tv_more_from_us);

        try {
            // The installed versionName is put into the R.string.version format; for versionName
            // "1.0" this yields "Version 1.0". If the lookup throws, the label keeps its layout
            // text.
            tv_version.setText(getString(R.string.version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_more_from_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(About_Us.this, More_From_Us.class));
                // Slides More_From_Us up over this screen, which stays underneath.
                overridePendingTransition(R.anim.slide_up, R.anim.slide_nochange);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closing plays the slide-down transition, the reverse of the slide-up used when this
        // screen was opened.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_nochange, R.anim.slide_down);
    }
}
