package com.raldera.offshore.cricket.jersey.change_language;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.editor.activities.Activity_Frames;
import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;

import java.util.Locale;

/**
 * Lists the languages GlobalFunction supports, each in its own language. A tap stores and applies
 * the choice and goes back to the editor.
 */
public class ChangeLanguage extends AppCompatActivity {

    /**
     * GlobalFunction's list without its repeats; plain "zh" is reached through zh-Hans and zh-Hant.
     */
    String[] language_codes = {"en", "ja", "ko", "it", "zh-Hans", "zh-Hant", "de", "fr", "es", "pt", "ru", "ar"};
    GlobalFunction globalFunction;
    SharedPreferenceManager sharedPreferenceManager;
    ListView lv_language;
    ImageView iv_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.AppTheme1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_language);
        Activity_Frames.setStatusBarGradiant(ChangeLanguage.this);

        globalFunction = new GlobalFunction(ChangeLanguage.this);
        sharedPreferenceManager = new SharedPreferenceManager(ChangeLanguage.this);
        lv_language = findViewById(R.id.lv_language);
        iv_back = findViewById(R.id.iv_back);

        String[] language_names = new String[language_codes.length];
        for (int i = 0; i < language_codes.length; i++) {
            Locale locale = Locale.forLanguageTag(language_codes[i]);
            language_names[i] = locale.getDisplayName(locale);
        }
        lv_language.setAdapter(new ArrayAdapter<>(this, R.layout.custom_text_row, R.id.tv_row, language_names));

        lv_language.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The phone's language is recorded with the choice, so set_locale_language keeps
                // the choice on the next start until the phone's language changes.
                sharedPreferenceManager.set_Prev_Phone_Language(Locale.getDefault().getLanguage());
                globalFunction.setLocale(language_codes[position], language_codes[position]);

                Intent intent = new Intent(ChangeLanguage.this, MainActivity_new.class);
                // Without SINGLE_TOP the open editor is finished and made anew, in the new language.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_nochange, R.anim.slide_down);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_nochange, R.anim.slide_down);
    }
}
