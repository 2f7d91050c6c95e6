package com.talreto.illumi.flashlight.smart.torch;

import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

/**
 * Full-screen disco page with a banner and no controls in this class.
 */
public class Disco extends AppCompatActivity {

    AdView fbAdview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disco);

        // Brightness 100 on the 0–255 scale, written once per creation. It needs the same
        // write-settings grant as the other screens, and without it is left as it is.
        if (LEDTorch.canWriteSettings(this))
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 100);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AudienceNetworkAds.initialize(this);
        fbAdview = new AdView(this, getString(R.string.fb_Banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(fbAdview);
        fbAdview.loadAd();


    }
}
