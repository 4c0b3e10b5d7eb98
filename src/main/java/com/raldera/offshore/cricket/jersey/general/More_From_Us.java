/*
 * Shows the page named by the morefromus_url string resource in a WebView, under a primary-colored
 * action bar with an up button. A loading dialog from GlobalFunction is shown before the load and
 * hidden when the page finishes. Links tapped in the page go to other apps through a view intent,
 * and the screen closes with a slide-down animation.
 */
package com.raldera.offshore.cricket.jersey.general;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;

public class More_From_Us extends AppCompatActivity {
    /**
     * Static, so the color set in onCreate is shared by every instance.
     */
    public static int myColore;
    WebView webview;
    String TAG = More_From_Us.class.getSimpleName();
    GlobalFunction globalFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        globalFunction = new GlobalFunction(this);
        // The class's simple name is sent as both arguments of the analytics call.
        globalFunction.sendAnalyticsData(TAG, TAG);
        setContentView(R.layout.more_from_us);
        //abar with title
        ActionBar abar = getSupportActionBar();
        myColore = getResources().getColor(R.color.colorPrimary);
        abar.setBackgroundDrawable(new ColorDrawable(myColore));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.morefromeus_about_us));

        webview = findViewById(R.id.webview);
        // The dialog is shown before loadUrl and only onPageFinished hides it, so it stays up
        // until the page has loaded.
        globalFunction.showdialog();
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.loadUrl(getString(R.string.morefromus_url));

        //set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(myColore);
        }

        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is sent to an outside app. If startActivity throws, for example when
                // no app handles the link, a toast appears and returning false lets the WebView
                // load the link itself.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } catch (Exception ex) {
                    Toast.makeText(More_From_Us.this.getApplicationContext(), getString(R.string.playstore_not_installed), Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                globalFunction.hidedialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the back handling so the screen slides down out of view as it closes.
        overridePendingTransition(R.anim.slide_nochange, R.anim.slide_down);
        finish();
    }
}
