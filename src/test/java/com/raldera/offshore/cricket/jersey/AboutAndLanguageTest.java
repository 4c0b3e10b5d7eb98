package com.raldera.offshore.cricket.jersey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldera.offshore.cricket.jersey.change_language.ChangeLanguage;
import com.raldera.offshore.cricket.jersey.editor.activities.Activity_Frames;
import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.general.About_Us;
import com.raldera.offshore.cricket.jersey.general.Splash;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class AboutAndLanguageTest extends AppTest {

    @Test
    public void aboutUsShowsVersion() {
        About_Us about = Robolectric.buildActivity(About_Us.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    /** The frames screen and a new editor, as the user sees them in the current language. */
    static String labels() {
        Activity_Frames frames = Robolectric.buildActivity(Activity_Frames.class).setup().get();
        ArrayList<View> title = new ArrayList<>();
        frames.getWindow().getDecorView().findViewsWithText(title, frames.getString(R.string.frames), View.FIND_VIEWS_WITH_TEXT);
        MainActivity_new editor = Robolectric.buildActivity(MainActivity_new.class).setup().get();
        return ((TextView) title.get(0)).getText() + " " + ((TextView) editor.findViewById(R.id.tv_frames)).getText();
    }

    /** Picks a language by its shown name; returns the labels of the editor it goes back to. */
    String pick(String name) {
        ChangeLanguage change = Robolectric.buildActivity(ChangeLanguage.class).setup().get();
        ListView list = change.findViewById(R.id.lv_language);
        assertEquals(12, list.getAdapter().getCount());
        int i = 0;
        while (!name.equals(list.getAdapter().getItem(i))) {
            i++;
        }
        list.performItemClick(null, i, i);
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals(MainActivity_new.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP alone: an open editor is made anew, not reused with its old labels
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(change.isFinishing());
        return labels();
    }

    /** The phone speaks English; the user picks Deutsch, then 日本語, kept on the next start, then English. */
    @Test
    public void pickedLanguageIsShownStoredAndKeptOnNextStart() {
        SharedPreferenceManager prefs = new SharedPreferenceManager(app);
        assertEquals("Frames Frames", labels());
        assertEquals("Rahmen Rahmen", pick("Deutsch"));
        assertEquals("de", prefs.get_Language());
        assertEquals("en", prefs.get_Prev_Phone_Language());
        assertEquals("フレーム フレーム", pick("日本語"));

        // a restart begins in the phone's language; Splash (GlobalFunction.set_locale_language) applies Japanese
        RuntimeEnvironment.setQualifiers("en-rUS");
        assertEquals("Frames Frames", labels());
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals("ja", prefs.get_Language());
        assertEquals("フレーム フレーム", labels());

        assertEquals("Frames Frames", pick("English"));
    }
}
