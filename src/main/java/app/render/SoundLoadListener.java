/*
 * SoundPool load listener that marks a cached sound entry as loaded once its sample finishes, then
 * plays it once almost silently.
 */
package app.render;

import android.media.SoundPool;

import java.util.HashMap;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final SoundManager manager;

    public SoundLoadListener(SoundManager soundManager) {
        this.manager = soundManager;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        HashMap hashMap = this.manager.cache;
        // Status 0 means the load succeeded; any other status leaves the entry unloaded, so
        // playIfLoaded ignores it.
        if (status == 0) {
            SoundEntry soundEntry = (SoundEntry) hashMap.get(sampleId);
            if (soundEntry != null) {
                soundEntry.loaded = true;
            }
            SoundEntry soundEntry2 = (SoundEntry) hashMap.get(sampleId);
            if (soundEntry2 != null) {
                // Mask 14 has bit 2 set (14 & 2 = 2), so the priority becomes 1, and a volume of
                // 0.001 keeps this play nearly inaudible.
                SoundEntry.playIfLoaded(soundEntry2, 0.001f, 0, 14);
            }
            System.out.println((Object) ("SoundPoolManager sound:" + sampleId + " ready"));
        }
    }
}
