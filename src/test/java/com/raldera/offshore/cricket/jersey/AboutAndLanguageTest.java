package com.raldera.offshore.cricket.jersey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.raldera.offshore.cricket.jersey.change_language.ChangeLanguage;
import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.general.About_Us;
import com.raldera.offshore.cricket.jersey.general.Splash;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Locale;

public class AboutAndLanguageTest extends AppTest {

    @Test
    public void aboutUsShowsVersion() {
        About_Us about = Robolectric.buildActivity(About_Us.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    /** The phone speaks German, the user picks French. */
    @Test
    @Config(qualifiers = "de")
    public void pickedLanguageIsStoredAndKeptOnNextStart() {
        assertEquals("de", Locale.getDefault().getLanguage());
        ChangeLanguage change = Robolectric.buildActivity(ChangeLanguage.class).setup().get();
        ListView list = change.findViewById(R.id.lv_language);
        assertEquals(12, list.getAdapter().getCount());
        int french = 0;
        while (!"français".equals(list.getAdapter().getItem(french))) {
            french++;
        }
        list.performItemClick(null, french, french);

        SharedPreferenceManager prefs = new SharedPreferenceManager(app);
        assertEquals("fr", prefs.get_Language());
        assertEquals("de", prefs.get_Prev_Phone_Language());
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals(MainActivity_new.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(change.isFinishing());

        // the next start (Splash runs GlobalFunction.set_locale_language) keeps French
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("fr", prefs.get_Language());
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
