/*
 * Plays one audio clip at a time, taken either from a downloaded language file or from the bundled
 * assets, and runs a progress animation on the given play button while the clip sounds. All
 * callers of the singleton share one MediaPlayer field and the isPlaying flag. playMedia builds
 * the player through createMediaPlayer and starts it; the completion listener then stops, releases
 * and clears the player so the next call can build a new one.
 */
package cat.gencat.mobi.gcu.presentation.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.presentation.util.logutils.ConstantsLogs;
import cat.gencat.mobi.gcu.presentation.util.logutils.LogUtil;

import java.io.File;

public class MediaPlayerUtil {

    private static final String TAG = "MediaPlayerUtil";
    private static MediaPlayerUtil mediaPlayerUtil;
    private MediaPlayer mediaPlayer;

    /**
     * While this is true, playMedia does nothing, so a tap during playback neither restarts nor
     * stops the clip; only the completion listener sets it back to false.
     */
    private boolean isPlaying = false;

    public static synchronized MediaPlayerUtil getMediaPlayerUtil() {
        if (mediaPlayerUtil == null) {
            mediaPlayerUtil = new MediaPlayerUtil();
        }
        return mediaPlayerUtil;
    }

    public void playMedia(Context context, String pathAudio, boolean isFromAssets, ImageView play, boolean isDarkBackground) {

        //Si no esta en reprodución se crea mediaPlayer para despues reproducirlo.
        if (!isPlaying) {
            mediaPlayer = createMediaPlayer(context, pathAudio, isFromAssets);
            if (mediaPlayer != null) {
                mediaPlayer.start();
                PaintColorsUtils.getInstance().playImagesAudioProgress(play, context, mediaPlayer.getDuration(),isDarkBackground);
                isPlaying = true;

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Clearing both the flag and the field here is what allows the next
                        // playMedia call to create a fresh player.
                        isPlaying = false;
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                });
            } else
                Toast.makeText(context, context.getResources().getString(R.string.audio_not_available), Toast.LENGTH_SHORT).show();

        }
    }


    private MediaPlayer createMediaPlayer(Context context, String pathAudioFile, boolean isFromAssets) {
        // false resolves the file through getLanguageBO(); true reads it from the app's assets.
        if (!isFromAssets)
            return createAudioByFileAndLanguage(context, pathAudioFile);
        else
            return createAudioFileFromAssets(context, pathAudioFile);

    }


    private MediaPlayer createAudioByFileAndLanguage(Context context, String pathAudioFile) {
        File soundFile = FrontControllerGCU.getInstance().getLanguageBO().getAudioFile(context, pathAudioFile);

        try {
            // A missing file gives null, which playMedia reports with a toast; MediaPlayer.create
            // returns an already prepared player, or null when it cannot.
            if (soundFile.exists()) {
                mediaPlayer = MediaPlayer.create(context, Uri.fromFile(soundFile));
                return mediaPlayer;
            }
        } catch (Exception e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }

        return null;
    }

    private MediaPlayer createAudioFileFromAssets(Context context, String pathFileAudio) {
        try {

            // mediaPlayer.prepare() prepara el sistema de audio para reproduccir el audio
            mediaPlayer = new MediaPlayer();

            // Opening asset file for playing
            AssetFileDescriptor afd = context.getAssets().openFd(ConstantGCU.DEFAULT_LANGUAGE + "/" + pathFileAudio);
            // Set data source
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The start offset and length pick the clip inside the asset descriptor, and the
            // descriptor may be closed once setDataSource has used it.
            afd.close();
            // prepare() is synchronous and blocks the calling thread until the clip is ready;
            // playMedia's start() needs a prepared player.
            mediaPlayer.prepare();

            return mediaPlayer;

        } catch (Exception e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
            // On any failure the half-built player is released and null is returned, so playMedia
            // shows the "not available" toast.
            mediaPlayer.release();
        }

        return null;
    }

}
