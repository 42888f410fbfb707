/*
 * Shows the privacy policy by reading the privacy.html asset into memory and loading it into a
 * WebView, using loadDataWithBaseURL from Android N and loadData before it. The toolbar's
 * navigation icon leads back. A failed asset read is only logged, leaving the page empty.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import app.ads.AppConfig;
import app.ads.AdManager;

public class Activity_Privacy extends AppCompatActivity {
    public WebView webView;
    public AdManager tools;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        tools = new AdManager(this);
        AdManager.setFullscreenFlags(getWindow());
        tools.setRtlDirection(getWindow());
        Toolbar toolbar = findViewById(R.id.toolbar_privacy);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed finishes this activity through the superclass, and finish is then
                // called as well.
                Activity_Privacy.this.onBackPressed();
                Activity_Privacy.this.finish();
            }
        });
        webView = findViewById(R.id.webView1);
        try {
            InputStream is = this.getAssets().open("privacy.html");
            // The buffer is sized from available() and filled by one read call, then decoded with
            // the platform default charset.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                webView.loadDataWithBaseURL(null,new String(buffer),"text/html;charset=UTF-8","UTF-8",null);
            }else {
                webView.loadData(new String(buffer), "text/html;charset=UTF-8", "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
