/*
 * Shows a full-screen bulb with a banner ad, where one button flips between on and off images for
 * both the bulb and the button. Turning on also raises screen brightness when
 * LEDTorch.canWriteSettings allows it, while turning off only swaps the images back. The state
 * lives in isOn and is lost when the screen is recreated.
 */
package com.talreto.illumi.flashlight.smart.torch;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public class BulbLED extends AppCompatActivity {

    ImageView btnOnOff;
    ImageView bgImage;
    /**
     * Starts false, so the first tap takes the else branch and shows the on images.
     */
    boolean isOn;
    AdView fbAdview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulb_l_e_d);

        bgImage=findViewById(R.id.bg_image);
        btnOnOff= findViewById(R.id.btn_onoff);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The ad SDK is initialised before the banner is created, and the banner is then added to
        // banner_container and asked to load.
        AudienceNetworkAds.initialize(this);
        fbAdview = new AdView(this, getString(R.string.fb_Banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(fbAdview);
        fbAdview.loadAd();


        btnOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap swaps both images and then flips isOn, so the two images always match
                // the flag.
                if(isOn){
                    bgImage.setImageResource(R.drawable.bulb_of);
                    btnOnOff.setImageResource(R.drawable.bulbbtn_off);
                    isOn=false;

                }else{
                    // SCREEN_BRIGHTNESS uses a 0–255 scale, so 100 is about 39%. From API 23 this
                    // write needs the write-settings grant, which is only requested from LEDTorch,
                    // and without it the brightness stays; switching off leaves it as it is.
                    if (LEDTorch.canWriteSettings(BulbLED.this))
                        Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, 100);

                    bgImage.setImageResource(R.drawable.bulb_on);
                    btnOnOff.setImageResource(R.drawable.bulbbtn_on);
                    isOn=true;
                }
            }
        });
    }
}
