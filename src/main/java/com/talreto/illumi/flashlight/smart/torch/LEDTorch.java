/*
 * Full-screen light screen with a banner ad: the color seek bar paints the background with the
 * picked color, and the plain seek bar writes its progress as system screen brightness. At the end
 * of onCreate it asks for the write-settings grant on API 23 and above, and canWriteSettings is
 * the check every brightness write in this package makes first. The torch button goes back to
 * MainActivity and closes this screen.
 */
package com.talreto.illumi.flashlight.smart.torch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.divyanshu.colorseekbar.ColorSeekBar;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public class LEDTorch extends AppCompatActivity {

    Button btnTorch;
    SeekBar seekBar;
    RelativeLayout background;
    ColorSeekBar colorSeekBar;

    AdView fbAdview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledtorch);

        btnTorch= findViewById(R.id.btnTorch);
        seekBar= findViewById(R.id.sekBar);
        background= findViewById(R.id.mainBackground);
        colorSeekBar= findViewById(R.id.color_seek_bar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AudienceNetworkAds.initialize(this);
        fbAdview = new AdView(this, getString(R.string.fb_Banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(fbAdview);
        fbAdview.loadAd();

        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int i) {

                // The picked ARGB int is applied as is, so the background follows the bar on each
                // change.
                background.setBackgroundColor(i);

            }
        });

        btnTorch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns to the MainActivity below and finishes this screen, so back does not
                // come here again.
                Intent intent= new Intent(LEDTorch.this, MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity, and SINGLE_TOP
                // hands that instance this intent instead of creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Set before the listener is attached, so this starting value writes no brightness; only
        // later moves do.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                   // Default range 0–100 written onto the 0–255 brightness scale. Full travel
                   // gives 100, about 39%, and 50 gives about 20%. Moves made without the
                   // write-settings grant change nothing on API 23 and above.
                   if (canWriteSettings(LEDTorch.this))
                       Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Called last, after all listeners exist. Each write checks the grant anew, so a grant
        // given in the settings screen applies from the next bar move without a restart.
        settingPermission();

    }

    public void settingPermission() {


        // Below API 23 nothing is asked, matching canWriteSettings, which treats writes there as
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                // Opens the system page for granting write-settings to this package, which is
                // named by the package: URI.
                startActivityForResult(intent, 200);
            }
        }
    }

    /**
     * Whether brightness may be written: always below API 23, and from then on only with the
     * write-settings grant that settingPermission asks for.
     */
    static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context.getApplicationContext());
    }
}
