/*
 * Plays the click sound through SoundPlayer's shared pool once a load completes, ignoring the
 * pool, sample id and status it is given.
 */
package app.screenshot;

import android.media.SoundPool;

/* Plays the click sound once it has finished loading. */
final class PlaySoundOnLoadListener implements SoundPool.OnLoadCompleteListener {
    PlaySoundOnLoadListener() {
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        SoundPlayer.mSoundPool.play(SoundPlayer.mClickSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
