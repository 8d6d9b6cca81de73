package app.render;

public final class SoundEntry {
    public boolean loaded;
    public final SoundManager manager;
    public final int soundId;

    public SoundEntry(SoundManager manager, int resId) {
        this.manager = manager;
        // The pool is locked only around load; the entry is then filed in cache under the returned
        // sound id.
        synchronized (manager.soundPool) {
            this.soundId = manager.soundPool.load(manager.app, resId, 1);
        }
        manager.cache.put(this.soundId, this);
    }

    /** The name the level renderer plays a sound by. */
    public static void play(SoundEntry soundEntry, float volume, int priority, int mask) {
        playIfLoaded(soundEntry, volume, priority, mask);
    }

    // Bit 2 of the mask replaces the given priority with the default of 1.
    public static void playIfLoaded(SoundEntry soundEntry, float volume, int priority, int mask) {
        int actualPriority = (mask & 2) != 0 ? 1 : priority;
        // Nothing plays before loaded is set, and the call is not queued; both channels get the
        // same volume, no loop, rate 1.
        if (soundEntry.loaded) {
            soundEntry.manager.soundPool.play(soundEntry.soundId, volume, volume, actualPriority, 0, 1.0f);
        }
    }
}
