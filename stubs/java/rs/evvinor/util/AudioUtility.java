/* Stand-in for the host ERP's AudioUtility: plays a sound without blocking. */
package rs.evvinor.util;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;

public class AudioUtility {
	/** Starts playing the stream through a Clip; it prints a notice either way (a machine may have no audio device). */
	public static void playAudioStream(AudioInputStream stream) throws Exception {
		Clip clip;
		try {
			clip = AudioSystem.getClip();
			clip.open(stream);
		} catch (LineUnavailableException | IllegalArgumentException e) {
			System.out.println("Zvuk nije pušten (nema audio uređaja): " + e.getMessage());
			return;
		}
		clip.addLineListener(event -> {
			if (event.getType() == LineEvent.Type.STOP)
				clip.close();
		});
		clip.start();
		System.out.println("Zvuk pušten.");
	}
}
