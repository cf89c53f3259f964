package cat.gencat.mobi.gcu.presentation.analytics.listenaudio;

/**
 * Interface to track listening the audio of the vocabulary.
 */

public interface ListenAudioTracker {

    /**
     * Sent as the content type, which tells this event apart from the other SELECT_CONTENT events.
     */
    String LISTEN_AUDIO = "Escoltar audio";

    void listenAudio(String itemSelected);

}
