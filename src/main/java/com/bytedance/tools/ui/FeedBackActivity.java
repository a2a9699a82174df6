/*
 * Sets up the toolbar with the feedback title and, on submit, sends the trimmed text through a
 * chooser as a plain-text ACTION_SEND, then closes. Text that is empty or only whitespace shows a
 * toast instead and keeps the screen open.
 */
package com.bytedance.tools.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bytedance.tools.R;
import com.bytedance.tools.toolbar.ToolbarHelper;

/**
 * Feedback on the ad tools, opened from the toolbar of ToolsActivity. The text is handed to
 * whatever app the user picks to send it.
 */
public class FeedBackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarHelper.setupToolbar(this, toolbar, getString(R.string.tools_feedback));
        final EditText input = findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(FeedBackActivity.this, R.string.tools_feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser makes the user pick a target each time, with the feedback title as
                // its heading.
                startActivity(Intent.createChooser(send, getString(R.string.tools_feedback)));
                // Closes right after starting the chooser, so if the user cancels there the typed
                // text is gone.
                finish();
            }
        });
    }
}
