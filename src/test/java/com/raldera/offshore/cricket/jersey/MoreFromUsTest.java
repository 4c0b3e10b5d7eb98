/*
 * Tests the More_From_Us web page reached from About_Us. The page loads the configured URL, and
 * its WebView client hands links out as ACTION_VIEW intents. Link targets are taken from more.html
 * in the test catalogue. When no activity can handle a link, a toast is shown and the client
 * returns false, so the WebView keeps the load.
 */
package com.raldera.offshore.cricket.jersey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.raldera.offshore.cricket.jersey.general.About_Us;
import com.raldera.offshore.cricket.jersey.general.More_From_Us;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoreFromUsTest extends AppTest {

    More_From_Us page;
    WebView web;

    /** Opens More_From_Us the way the user does, from About_Us. */
    void open() {
        About_Us about = Robolectric.buildActivity(About_Us.class).setup().get();
        about.findViewById(R.id.tv_more_from_us).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(More_From_Us.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(More_From_Us.class, next).setup().get();
        web = page.findViewById(R.id.webview);
    }

    String link(String scheme) throws Exception {
        // Finds the first href in more.html whose value starts with the scheme and a colon, such
        // as "https:" or "market:".
        Matcher m = Pattern.compile("href=\"(" + scheme + ":[^\"]+)\"").matcher(Files.readString(catalogue.resolve("more.html")));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void pageLoadsAndLinksGoToOtherApps() throws Exception {
        open();
        assertEquals(app.getString(R.string.morefromus_url), shadowOf(web).getLastLoadedUrl());
        String link = link("https");
        // true means the page did not load the link itself but started an activity for it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(link), view.getData());
    }

    @Test
    public void linkNoAppCanOpenShowsToastAndStaysInPage() throws Exception {
        open();
        // Makes startActivity fail for intents that no registered activity resolves, as on a
        // device without the handling app.
        shadowOf(app).checkActivities(true);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("market")));
        assertEquals(app.getString(R.string.playstore_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
