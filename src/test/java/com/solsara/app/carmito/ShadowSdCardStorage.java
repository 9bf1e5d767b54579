package com.solsara.app.carmito;

import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.util.List;

/**
 * The host's device has a mounted SD card, as the phones the app runs on do: Robolectric's has no storage
 * volume at all, and the framework reads the first one when it loads (robolectric.properties names this).
 */
@Implements(StorageManager.class)
public class ShadowSdCardStorage extends ShadowStorageManager {

    @Implementation
    @Override
    protected List<StorageVolume> getStorageVolumes() {
        // The volume is added only on the first call. Later calls find it and return the same
        // list.
        if (super.getStorageVolumes().isEmpty()) {
            // A primary, mounted volume at the external storage directory.
            addStorageVolume(new StorageVolumeBuilder("sdcard", Environment.getExternalStorageDirectory(),
                    "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        }
        return super.getStorageVolumes();
    }
}
