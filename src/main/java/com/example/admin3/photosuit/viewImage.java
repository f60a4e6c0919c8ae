/*
 * Decodes the file at full size into a single ImageView; if the file cannot be decoded, the bitmap
 * is null and the view shows nothing.
 */
package com.example.admin3.photosuit;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/** Shows the saved picture whose file path comes in the extra "key". */
public class viewImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        ImageView imageView = (ImageView) findViewById(R.id.img_view);
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("key")));
    }
}
