/*
 * Shows a single-button screen whose click is handled by UpdatedButtonListener; back finishes the
 * activity and sends its task to the background.
 */
package com.solvalio.gallery.wallpaper.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvalio.bengali.GoodMorning.WishesMessage_Quotes.R;

import app.listeners.UpdatedButtonListener;

public class ActivityUpdated extends AppCompatActivity {

    public static final int initialState = 0;

    @Override
    public void onBackPressed() {
        finish();
        // Moving the task back leaves the app in the background rather than showing another screen
        // of the task.
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updated);

        findViewById(R.id.button_updated).setOnClickListener(new UpdatedButtonListener(this));

    }

}
