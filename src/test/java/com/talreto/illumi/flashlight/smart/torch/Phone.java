/*
 * Test helper that gives the emulated phone a back camera with id 0 and builds screens from
 * intents. Every screen, whether the launcher or one that another screen just asked for, goes
 * through controller. It runs the full start-up and then drains the main looper, so posted work
 * has run before any check.
 */
package com.talreto.illumi.flashlight.smart.torch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The phone's part: a back camera with a torch, and screens started the way the app starts them. */
class Phone {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static CameraManager addBackCamera() {
        // Flags the camera feature and registers camera 0 with default characteristics, which
        // MainActivityTest.torch reads.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CameraManager cameras = app().getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        return cameras;
    }

    /** Starts the manifest's launcher activity. */
    static Activity start() {
        return starting().get();
    }

    static ActivityController<? extends Activity> starting() {
        // Uses the manifest's launch intent, so the helper follows whatever activity it names.
        return controller(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the screen that the given one has just asked for. */
    static Activity next(Activity from) {
        // Pops the next started intent, so each call consumes one.
        return controller(shadowOf(from).getNextStartedActivity()).get();
    }

    static ActivityController<? extends Activity> controller(Intent intent) {
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller;
        } catch (ClassNotFoundException e) {
            // An intent naming an unknown class fails the test loudly.
            throw new IllegalStateException(e);
        }
    }
}
