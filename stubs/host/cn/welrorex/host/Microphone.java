// Host side (tests and the start harness): the device's microphone. Robolectric's MediaRecorder writes
// nothing, so this shadow writes what a phone's recorder does into the output file as a recording
// runs: the header of the chosen format (AMR's "#!AMR\n", or a 3GPP file's first box), then one second
// of AMR frames (50 NO_DATA frames of silence).
package cn.welrorex.host;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {

	private static final byte NO_DATA_FRAME = 0x7C;

	@Implementation
	@Override
	protected void start() {
		super.start();
		byte[] frames = new byte[50];
		Arrays.fill(frames, NO_DATA_FRAME);
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write(getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB ? "#!AMR\n".getBytes()
					: new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', '3', 'g', 'p', '4', 0, 0, 0, 0});
			out.write(frames);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
