/*
 * Shows a web page in a WebView, loading the address held in the privacy_link string resource,
 * with a back icon that closes the screen. The icon is scaled to 90 by 90 through the shared
 * resizer helper, after the helper's screen measurement call.
 */
package com.pelbebex.liveearthcamera.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;

public class EAR_PrivacyPolicy extends AppCompatActivity {
    WebView webview;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_privacy_policy);
        mContext = this;
        init();

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        EAR_HelperResizer.getheightandwidth(mContext);

        EAR_HelperResizer.setSize(findViewById(R.id.ic_back), 90, 90, true);

    }

    @Override
    public void onBackPressed() {
        // Back, whether from the icon or the device, just finishes this activity.
        finish();
    }

    private void init() {
        webview = findViewById(R.id.webview);
        webview.loadUrl(getString(R.string.privacy_link));

    }
}
