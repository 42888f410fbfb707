/*
 * Shows the about screen. onCreate sets fullscreen and RTL window options through AdManager and
 * adds a toolbar with an up arrow. Only when the WallpaperDatabase reports ready does it fill the
 * version line, the company row and a WebView with the description from AppConfig.aboutInfo. The
 * locale-wrapped base context is attached before onCreate runs.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import contextutil.LocaleWrapper;

import java.util.Objects;

import app.ads.AppConfig;
import app.ads.WallpaperDatabase;
import app.ads.AdManager;

public class AboutActivity extends AppCompatActivity {
    public String aboutText, companyName, versionText;
    public TextView companyView, versionView;
    public LinearLayout companyLayout;
    public WebView webView;
    public Toolbar toolbar;
    public WallpaperDatabase db;
    public AdManager tools;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        db = new WallpaperDatabase(AboutActivity.this);
        tools = new AdManager(this);
        AdManager.setFullscreenFlags(getWindow());
        tools.setRtlDirection(getWindow());

        toolbar = findViewById(R.id.toolbar_about);
        toolbar.setTitle(getString(R.string.menu_about));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is present here;
        // requireNonNull would throw otherwise.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The progress dialog is not cancelable, so once shown only code can dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        webView = findViewById(R.id.webView);
        TextView appNameView = findViewById(R.id.textView_about_appname);
        companyView =  findViewById(R.id.textView_about_company);
        versionView=  findViewById(R.id.textView_about_appversion);
        ImageView imageView = findViewById(R.id.imageView_about_logo);
        companyLayout = findViewById(R.id.ll_company);


        // When the database is not ready none of the views below are filled, so the version,
        // company and web content keep their layout defaults.
        if (db.isReady()) {
            aboutText = AppConfig.aboutInfo.description;
            companyName = AppConfig.aboutInfo.company;
            String versionName = AppConfig.appVersionName;
            // Yields " [G" followed by serverTag and scrollRatio. For example, appVersionName "abc",
            // serverTag 3 and scrollRatio 5 give "abc [G35]". Because "[G" is always present, the
            // version line is always shown.
            String buildTag = " [G" + AppConfig.serverTag + AppConfig.scrollRatio+"]";
            versionText = versionName + buildTag;
            if (!versionText.trim().isEmpty()) {
                versionView.setText(versionText);
            }
            // The company row is made visible only for a non-blank name; otherwise its visibility
            // comes from the layout.
            if (!companyName.trim().isEmpty()) {
                companyLayout.setVisibility(View.VISIBLE);
                companyView.setText(companyName);
            }
            String mimeType = "text/html;charset=UTF-8";
            String encoding = "UTF-8";
            // aboutText is inserted as raw HTML inside the body, and the style forces black,
            // left-aligned text.
            String body = "<html><head>"
                    + "<style> body{color: #000 !important;"
                    + "text-align:left}"
                    + "</style></head>"
                    + "<body>"
                    + aboutText
                    + "</body></html>";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N this call is used, which takes the HTML as given without URL
                // escaping.
                webView.loadDataWithBaseURL(null, body, mimeType, encoding, null);
            }else {
                // loadData reads the text as a URL, so its '#' characters are escaped.
                webView.loadData(body.replace("#", "%23"), mimeType, encoding);
            }


        }
    }
    @Override
    public void attachBaseContext(Context newBase) {
        // Resource lookups in this activity go through the context returned by
        // LocaleWrapper.wrap.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
