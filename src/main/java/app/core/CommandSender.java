package app.core;

import java.io.IOException;
import java.util.HashMap;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.fensadex.knightage.TemMidlet;

/**
 * Music and sound effects. A music track n is the asset sound/music&lt;n&gt;.* and a sound effect n
 * is sound/sound&lt;n&gt;.* (any extension Android plays). An id with no asset plays nothing.
 * One music track plays at a time, looping or once; effects play over it.
 */
public class CommandSender {
    public static float musicVolume = 1.0f;
    public static float soundVolume = 1.0f;
    /** Playback rate of sound effects, 1.0 being normal speed. */
    public static float rate = 1.0f;

    private static final String DIR = "sound";
    private static String[] musicFiles = new String[0];
    private static String[] soundFiles = new String[0];
    private static SoundPool pool;
    private static final HashMap<Integer, Integer> loadedSounds = new HashMap<Integer, Integer>();
    /** Volume of each effect asked for while its sample was still loading. */
    private static final HashMap<Integer, Float> pendingSounds = new HashMap<Integer, Float>();
    private static MediaPlayer music;

    /**
     * Looks up which of musicCount tracks and soundCount effects the assets hold.
     */
    public static synchronized void configure(int musicCount, int soundCount) {
        // Both tables are rebuilt, so ids found earlier are forgotten; asset names whose id is the
        // count or more are ignored.
        musicFiles = new String[musicCount];
        soundFiles = new String[soundCount];
        String[] names;
        try {
            names = TemMidlet.assets.list(DIR);
        } catch (IOException e) {
            // With no listing every entry stays null and nothing plays.
            names = null;
        }
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                int dot = name.lastIndexOf('.');
                // Only the last extension is cut: "music12.ogg" gives track 12, "sound3.wav"
                // effect 3. When two files share an id, the one listed last wins.
                String base = dot < 0 ? name : name.substring(0, dot);
                if (base.startsWith("music")) {
                    // A suffix that is not a number gives -1 and the file is skipped.
                    int id = parseId(base.substring(5));
                    if (id >= 0 && id < musicCount) {
                        musicFiles[id] = DIR + "/" + name;
                    }
                } else if (base.startsWith("sound")) {
                    int id = parseId(base.substring(5));
                    if (id >= 0 && id < soundCount) {
                        soundFiles[id] = DIR + "/" + name;
                    }
                }
            }
        }
    }

    private static int parseId(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Plays music track id at volume (0..1), looping when loop is set; the track playing before
     * stops. Nothing plays when the assets hold no such track.
     */
    public static synchronized void playMusic(int id, float volume, boolean loop) {
        // The current track stops first, so asking for a missing id also silences the music.
        stopMusic();
        if (id < 0 || id >= musicFiles.length || musicFiles[id] == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor fd = TemMidlet.assets.openFd(musicFiles[id]);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.setLooping(loop);
            player.setVolume(volume, volume);
            player.prepare();
            player.start();
            // music is set only after start succeeds; on failure the player is released and no
            // track is left playing.
            music = player;
        } catch (Exception e) {
            GameUtil.logError("music " + id + ": " + e);
            player.release();
        }
    }

    /**
     * Stops the music track that is playing, if any.
     */
    public static synchronized void stopMusic() {
        if (music != null) {
            try {
                // stop throws in some player states; that is ignored so release still runs.
                music.stop();
            } catch (IllegalStateException e) {
            }
            music.release();
            music = null;
        }
    }

    /**
     * Plays sound effect id once at volume (0..1) and the current rate. Nothing plays when the
     * assets hold no such effect.
     */
    public static synchronized void playSound(int id, float volume) {
        if (id < 0 || id >= soundFiles.length || soundFiles[id] == null) {
            return;
        }
        if (pool == null) {
            pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME).build()).build();
            // A sample loads in the background; one asked for before that is played once loaded.
            pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    Float volume;
                    synchronized (CommandSender.class) {
                        // The listener runs outside the synchronized methods, so it takes the same
                        // class lock. playSound holds that lock while it stores the pending
                        // volume, so the removal cannot run before the put.
                        volume = pendingSounds.remove(sampleId);
                    }
                    if (volume != null && status == 0) {
                        // rate is read when the load finishes, not when the sound was asked for.
                        soundPool.play(sampleId, volume, volume, 1, 0, rate);
                    }
                }
            });
        }
        Integer soundId = loadedSounds.get(id);
        // The first request for an effect only starts the load and returns; the listener plays it
        // once loaded. Later requests play at once.
        if (soundId == null) {
            try {
                AssetFileDescriptor fd = TemMidlet.assets.openFd(soundFiles[id]);
                soundId = pool.load(fd, 1);
                fd.close();
            } catch (IOException e) {
                GameUtil.logError("sound " + id + ": " + e);
                return;
            }
            loadedSounds.put(id, soundId);
            pendingSounds.put(soundId, volume);
            return;
        }
        pool.play(soundId, volume, volume, 1, 0, rate);
    }
}
