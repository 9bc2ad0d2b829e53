/*
 * Puts a toolbar with an up arrow over a WebView, titles it from the isTerms extra, and fills the
 * view either with the html extra as inline markup or, when that is empty or absent, with the page
 * at the url extra.
 */
package com.miretor.wings.utility;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.miretor.wings.R;

/**
 * Shows terms text. Extras: "html" (the text, shown when not empty), else "url" (loaded), and
 * "isTerms" (true for the terms and conditions, false for the prohibited items), which picks the
 * title.
 */
public class TermsConditionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);

        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // A missing isTerms extra reads as true, so the terms title is the default.
        actionBar.setTitle(getIntent().getBooleanExtra("isTerms", true)
                ? R.string.terms_screen_title_terms : R.string.terms_screen_title_prohibited);
        actionBar.setDisplayHomeAsUpEnabled(true);

        WebView webView = (WebView) findViewById(R.id.terms_web_view);
        String html = getIntent().getStringExtra("html");
        if (!TextUtils.isEmpty(html)) {
            // The markup is handed over as UTF-8 HTML text, so nothing is fetched for it.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; it closes this screen instead of
        // opening a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
