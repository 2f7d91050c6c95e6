/*
 * Police light screen with a banner ad: one button starts and stops a looping siren, a spinning
 * frame animation in the image and a background that sweeps between two colors. At creation it
 * sets brightness to 100 of 255 when LEDTorch.canWriteSettings allows, and it prepares a first
 * player for the raw police_siren resource. onPause pauses a playing siren, and onDestroy stops
 * and releases the player and destroys the banner.
 */
package com.talreto.illumi.flashlight.smart.torch;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public class PoliceLED extends AppCompatActivity {

    AnimationDrawable animationDrawable;
    MediaPlayer mediaPlayer;
    ConstraintLayout mainBackground;
    int i,j;
    ValueAnimator valueAnimator;
    ImageView image,btnOnOff;
    AdView fbAdview;

    /**
     * Starts false, so the first tap runs the on branch.
     */
    boolean isOn;
    int resID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_l_e_d);

        i=0;
        j=0;

        mainBackground= findViewById(R.id.mainBackground);
        if (LEDTorch.canWriteSettings(this))
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 100);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        image= findViewById(R.id.image);
        btnOnOff = findViewById(R.id.btnOnOff);


        AudienceNetworkAds.initialize(this);
        fbAdview = new AdView(this, getString(R.string.fb_Banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(fbAdview);
        fbAdview.loadAd();


        // The raw id is looked up by name at runtime and kept for creating a new player on every
        // switch-on.
        resID= getResources().getIdentifier("police_siren", "raw", getPackageName());
        mediaPlayer= MediaPlayer.create(this,resID);

        valueAnimator=ValueAnimator.ofFloat(0,1);
        // Each sweep runs from position 0 to 1 in 400 ms, and the infinite repeats restart from 0,
        // so the color jumps back to the first one each cycle.
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float position=(float)valueAnimator.getAnimatedValue();
                // Blends each channel by position: at 0 the result is the first color and at 1 the
                // second. At 0.5 each channel lies halfway, so a channel of 240 in one color and 4
                // in the other gives 122.
                int interpolatedColor= ColorUtils.blendARGB(Color.parseColor("#f00505"),Color.parseColor("#0404f1"),position);
                mainBackground.setBackgroundColor(interpolatedColor);

            }
        });

        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);

        btnOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!isOn)
                {
                    image.setImageResource(R.drawable.police_spin_animation);
                    // The drawable is read back from the image after it is set, so this is the
                    // instance that gets started and stopped.
                    animationDrawable=(AnimationDrawable)image.getDrawable();
                    // A new player is created on every switch-on, replacing the one made in
                    // onCreate or stopped before, which is released.
                    mediaPlayer.release();
                    mediaPlayer= MediaPlayer.create(PoliceLED.this,resID);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                    btnOnOff.setImageResource(R.drawable.police_button_off);
                    valueAnimator.start();
                    animationDrawable.start();
                    isOn=true;
                }else{
                    // stop leaves the player unusable until it is prepared again, which is why the
                    // on branch creates a new one.
                    mediaPlayer.stop();
                    btnOnOff.setImageResource(R.drawable.police_button_on);
                    image.setImageResource(R.drawable.police_main);
                    // pause keeps the animator's place, but the next start begins again from 0;
                    // the background keeps the last blended color.
                    valueAnimator.pause();
                    animationDrawable.stop();
                    isOn=false;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a playing siren. isOn stays true, so the sound returns only after the button
        // has been tapped twice.
        if(mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.stop();
        mediaPlayer.release();
        fbAdview.destroy();
    }
}
