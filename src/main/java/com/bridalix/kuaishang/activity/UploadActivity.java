/*
 * Full-screen viewer for one image. It loads the URL from the "loadUrl" extra with Picasso and
 * closes when the image is tapped.
 */
package com.bridalix.kuaishang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bridalix.kuaishang.R;
import com.squareup.picasso.Picasso;

public class UploadActivity extends Activity {

    private ImageView img_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        Intent intent = getIntent();
        String loadUrl = intent.getStringExtra("loadUrl");
        img_load = (ImageView) findViewById(R.id.img_load);
        Picasso.with(UploadActivity.this).load(loadUrl).into(img_load);
        img_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
