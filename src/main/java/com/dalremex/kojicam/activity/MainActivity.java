/*
 * Launcher screen built in code: a single button that opens HostActivity with no extras.
 */
package com.dalremex.kojicam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.grainytwo.camera.R;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button picturesButton = new Button(this);
        // The button's text comes from R.string.pictures; tests find the button by the text
        // "Pictures".
        picturesButton.setText(R.string.pictures);
        picturesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, HostActivity.class));
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.addView(picturesButton);
        setContentView(layout);
    }
}
