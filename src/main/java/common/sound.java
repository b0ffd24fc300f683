/*
 * Loads a list of audio clips from classpath resources under a common prefix and controls each one
 * by its index. Each clip is opened once in the constructor. play_sound restarts a clip from the
 * beginning, stop_sound and cont_sound pause and resume it, and loop_sound and stop_loop start and
 * end continuous looping.
 */
package common;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

public class sound {

	Clip[] saund;
	
	public sound(String pfad, String[] waves){
		saund=new Clip[waves.length];
		for(int i=0;i<waves.length;i++){
			// A clip that fails to load stays null and only a message is printed, while the other
			// clips still load.
			try (AudioInputStream ais=AudioSystem.getAudioInputStream(getClass().getResource(pfad+waves[i]))) {
				AudioFormat af = ais.getFormat();
				// The buffer size is the frame count times the frame size, which is the whole clip
				// in bytes.
				DataLine.Info info =new DataLine.Info(Clip.class, af, (int) ais.getFrameLength() * af.getFrameSize());
				saund[i]=(Clip) AudioSystem.getLine(info);
				saund[i].open(ais);
			}
			catch (Exception e){
				System.out.println("Sound-Problem bei: "+pfad+waves[i]);
			}
		}
	}

	public void loop_sound(int nr){
		saund[nr].loop(Clip.LOOP_CONTINUOUSLY);
	}
	
	public void stop_loop(int nr){
		// Jumping to the last frame before loop(0) makes the current pass end almost at once
		// instead of playing the rest of the clip.
		saund[nr].setFramePosition(saund[nr].getFrameLength()-1);
		saund[nr].loop(0);
	}
	
	public void play_sound(int nr){
		saund[nr].setFramePosition(0);
		saund[nr].start();
	}
	
	public void stop_sound(int nr){
		saund[nr].stop();
	}
	
	public void cont_sound(int nr){
		saund[nr].start();
	}
	
	public void close_soundall(){
		// Skips clips that failed to load.
		for(int i=0;i<saund.length;i++) if(saund[i]!=null) saund[i].close();
	}
	
}
