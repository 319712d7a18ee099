/*
 * Plays an audio stream with JLayer's AdvancedPlayer on a separate thread, so callers don't block.
 * setFilePath stores a path or URL and its local flag, and play() turns it into a URL and opens
 * it. play(InputStream) builds the player, registers this object as its listener and starts a
 * thread whose run method does the decoding. Each play replaces the player and playerThread
 * fields.
 */
package brivora;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.FactoryRegistry;
import javazoom.jl.player.advanced.AdvancedPlayer;
import javazoom.jl.player.advanced.PlaybackEvent;
import javazoom.jl.player.advanced.PlaybackListener;

import org.apache.commons.io.IOUtils;

class SoundJLayer extends PlaybackListener implements Runnable {

    private String filePath;
    private AdvancedPlayer player;
    private Thread playerThread;
    private boolean local = false;

    public boolean isLocal() {
        return local;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath, boolean local) {
        this.filePath = filePath;
        this.local = local;
    }

    public void play() {
        try {
            String urlAsString;

            // For a local path "C:/s.mp3" the URL is "file:C:/s.mp3". Otherwise filePath must
            // already be a full URL.
            if (!local)
                urlAsString = filePath;
            else
                urlAsString = "file:" + filePath;

            play(new URL(urlAsString).openStream());
        } catch (IOException ex) {
            // A bad URL or failed open is only printed, and nothing is played.
            ex.printStackTrace();
        }
    }

    public void play(InputStream stream) {
        try {
            // The player must exist before the thread starts, because run reads this field.
            player = new AdvancedPlayer(stream, FactoryRegistry.systemRegistry().createAudioDevice());
            player.setPlayBackListener(this);
            playerThread = new Thread(this, "AudioPlayerThread");
            // Returns right away; decoding happens on the new thread.
            playerThread.start();

        } catch (JavaLayerException ex) {
            ex.printStackTrace();
            // Closed here because no player took ownership of the stream.
            IOUtils.closeQuietly(stream);
        }
    }

    /**
     * Registered as the playback listener, but neither callback does anything.
     */
    public void playbackStarted(PlaybackEvent playbackEvent) {

    }

    public void playbackFinished(PlaybackEvent playbackEvent) {

    }

    @Override
    public void run() {
        try {
            // Blocks this worker thread until the stream ends.
            player.play();
        } catch (JavaLayerException ex) {
            // Playback errors are only logged and never rethrown; the player lets go of the device.
            System.err.println("Could not play the sound!");
            player.close();
        }
    }
}
