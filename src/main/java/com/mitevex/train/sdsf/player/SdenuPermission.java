package com.mitevex.train.sdsf.player;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions an operation needs that are not granted yet.
 */
public class SdenuPermission {
    public static final int REQUEST_CODE = 1001;
    /** A play: the phone's state (the player's device id) and storage (its cache). */
    private static final String[] PLAY = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public enum OperationType {
        play
    }

    public void applyPermission(Activity activity, OperationType type) {
        List<String> missing = new ArrayList<>();
        for (String permission : PLAY) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
