/*
 * Plays the camera click sound from the system UI audio folder through one static SoundPool.
 * loadClickSound builds the pool and starts loading the sample. attachLoadListener then registers
 * PlaySoundOnLoadListener, which plays the sample when loading finishes, so it needs the pool that
 * loadClickSound creates. The stream type is looked up once by reflection when the class loads.
 */
package app.screenshot;

import android.media.SoundPool;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;

import util.ScreenShotLog;

public final class SoundPlayer {
    /**
     * Read once when the class loads; false when the property is unset.
     */
    public static final boolean sScreenRecordingSound = SystemPropertiesEx.getBoolean("msc.config.screen_recording_sound", false);
    private static final int mStreamType = getStreamType();
    static SoundPool mSoundPool = null;
    static int mClickSoundId;

    public static void loadClickSound() {
        // Allows one stream at a time; a repeat call replaces both the pool and the sample id that
        // PlaySoundOnLoadListener reads.
        mSoundPool = new SoundPool(1, mStreamType, 0);
        mClickSoundId = mSoundPool.load("/system/media/audio/ui/camera_click.ogg", 1);
    }

    public static void attachLoadListener() {
        mSoundPool.setOnLoadCompleteListener(new PlaySoundOnLoadListener());
    }

    private static int getStreamType() {
        String exceptiontips = "getStreamType IllegalAccessException:";
        int streamType = -1;
        if (!TextUtils.isEmpty("android.media.AudioManager") && !TextUtils.isEmpty("STREAM_SYSTEM_ENFORCED")) {
            try {
                // getInt(null) reads a static field. On success the method returns at once, so the
                // log below runs only after a failure, and the stream type stays -1.
                streamType = Class.forName("android.media.AudioManager").getField("STREAM_SYSTEM_ENFORCED").getInt(null);
                return streamType;
            } catch (ClassNotFoundException e) {
                exceptiontips = "getStreamType ClassNotFoundException:";
            } catch (NoSuchFieldException e2) {
                exceptiontips = "getStreamType NoSuchFieldException:";
            } catch (IllegalArgumentException e3) {
                exceptiontips = "getStreamType IllegalArgumentException:";
            } catch (IllegalAccessException e4) {
            } catch (Exception e5) {
                exceptiontips = ExceptionText.appendExceptionClass(e5, new StringBuilder("getStreamType Exception:"));
            }
            ScreenShotLog.logError("PlaySoundUtils", exceptiontips);
        }
        return streamType;
    }
}
