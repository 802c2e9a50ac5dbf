/*
 * Shows a fixed top banner image below a toolbar titled with the news-and-activity string, with an
 * up arrow that closes the screen.
 */
package com.elvetor.fivestarmyanmar.main.More;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;

public class NewAndActivityActivity extends FiveStarMyanmarActivity {

    private ImageView imageView;
    private ActionBar actionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_and_activity);

        imageView = findViewById(R.id.image_view);
        imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.top_banner));


        Toolbar toolbar = findViewById(R.id.tool_bar);
        // The toolbar has to be installed as the support action bar before getSupportActionBar can
        // return it for the title and up arrow.
        setSupportActionBar(toolbar);

        actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.more_menu_news_and_activity));
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this activity before the default up handling runs.
        finish();
        return super.onSupportNavigateUp();
    }
}
