package com.velvilix.biubiu;

import android.hardware.Camera;
import android.provider.Settings;

import com.velvilix.stubserver.BackendServer;

import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;

/**
 * The app's own Application on a host that has what a device has before any app starts: the servers
 * (the backend stand-in) are running, the device has a back and a front camera and an ANDROID_ID, which Robolectric does not
 * give and the sign-in SDK sends with its first requests.
 */
public class DeviceApplication extends BiuBiuApplication {
    @Override
    public void onCreate() {
        try {
            BackendServer.start(getString(R.string.api_base_url));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        super.onCreate();
    }
}
