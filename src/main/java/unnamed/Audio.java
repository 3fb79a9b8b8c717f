package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The music that AppContext.getAudio returns. It plays only while AppContext's sound flag is on,
 * at AppContext's volume.
 */
public final class Audio {

    private Player player = null;

    public void setEnabled(boolean enabled) {
        AppContext.getInstance().setSoundEnabled(enabled);
    }

    /**
     * Plays a MIDI resource; a loop count of -1 repeats it until stop. A failure is only printed.
     */
    public void play(String resource, int loops) {
        AppContext settings = AppContext.getInstance();
        if (!settings.isSoundEnabled())
            return;
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
            player.realize();
            player.setLoopCount(loops);
            VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
            if (volume != null)
                volume.setLevel(settings.getVolume());
            player.start();
        } catch (Exception exception) {
            System.out.println("Exception " + exception);
        }
    }

    public void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

}
