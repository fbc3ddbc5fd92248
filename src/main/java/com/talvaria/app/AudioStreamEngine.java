/*
 * Capture and playback each own one platform object guarded by its own lock, so either side can be
 * rebuilt or released without waiting on the other. The expected order per side is init, then
 * start, then repeated readCaptureChunk or writePlaybackData, and finally release for both. Each
 * init first releases any previous object, so calling it again replaces the old one. Captured
 * chunks are reshaped in place by conditionMicPcm before being returned. With no initialized
 * object, start, write and flush do nothing and reads return null rather than throwing.
 */
package com.talvaria.app;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

/**
 * PCM16 mono capture at 16 kHz (AudioRecord) and playback at 24 kHz (AudioTrack).
 * writePlaybackData blocks until the track accepts the chunk.
 */
public final class AudioStreamEngine {
  private static final String TAG = "AudioStreamEngine";
  /** Mic capture rate. */
  private static final int CAPTURE_RATE = 16000;
  /** AudioTrack playback rate. */
  private static final int PLAYBACK_RATE = 24000;
  private static final int CAPTURE_CHUNK_MS = 100;
  /**
   * 16000 samples/s × 100 ms / 1000 = 1600 samples, × 2 bytes per 16-bit sample = 3200 bytes per
   * chunk.
   */
  public static final int CAPTURE_CHUNK_BYTES = CAPTURE_RATE * CAPTURE_CHUNK_MS / 1000 * 2;
  private static final int CHANNEL_IN = AudioFormat.CHANNEL_IN_MONO;
  private static final int CHANNEL_OUT = AudioFormat.CHANNEL_OUT_MONO;
  private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

  private AudioRecord audioRecord;
  private AudioTrack audioTrack;
  private AcousticEchoCanceler echoCanceler;
  private NoiseSuppressor noiseSuppressor;

  /**
   * captureLock guards audioRecord and both effects; playbackLock guards audioTrack. release takes
   * them one after the other, never nested.
   */
  private final Object captureLock = new Object();
  private final Object playbackLock = new Object();

  /** Sets up mic capture and attaches AEC/NS when available. */
  public void initCapture() {
    synchronized (captureLock) {
      // Tears down any previous recorder and effects first, so a repeated call replaces the
      // recorder rather than adding a second one.
      releaseCaptureLocked();
      int minCap = AudioRecord.getMinBufferSize(CAPTURE_RATE, CHANNEL_IN, ENCODING);
      // Targets 200 ms of audio: 200 × 16000 / 1000 × 2 = 6400 bytes, raised to twice the platform
      // minimum when that is larger (a 4000-byte minimum gives 8000).
      int bufSize = 200 * CAPTURE_RATE / 1000 * 2;
      if (bufSize < minCap * 2) bufSize = minCap * 2;
      audioRecord = new AudioRecord(
          MediaRecorder.AudioSource.VOICE_COMMUNICATION,
          CAPTURE_RATE,
          CHANNEL_IN,
          ENCODING,
          bufSize
      );
      // If construction failed, the recorder stays assigned but uninitialized, so no effects
      // attach, startCapture skips it and readCaptureChunk returns null.
      if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
        // Both effects bind to the recorder's session id so they act on this capture stream;
        // create may return null, leaving the field null, which the log line reports as false.
        int sessionId = audioRecord.getAudioSessionId();
        if (AcousticEchoCanceler.isAvailable()) {
          try {
            echoCanceler = AcousticEchoCanceler.create(sessionId);
            if (echoCanceler != null) {
              echoCanceler.setEnabled(true);
            }
          } catch (Exception e) {
            Log.w(TAG, "Failed to attach AcousticEchoCanceler", e);
          }
        }
        if (NoiseSuppressor.isAvailable()) {
          try {
            noiseSuppressor = NoiseSuppressor.create(sessionId);
            if (noiseSuppressor != null) {
              noiseSuppressor.setEnabled(true);
            }
          } catch (Exception e) {
            Log.w(TAG, "Failed to attach NoiseSuppressor", e);
          }
        }
      }
      Log.i(TAG, "AudioRecord initialized: state=" + audioRecord.getState() + " buf=" + bufSize
          + " aec=" + (echoCanceler != null) + " ns=" + (noiseSuppressor != null));
    }
  }

  public void initPlayback() {
    synchronized (playbackLock) {
      releasePlaybackLocked();
      int minBuf = AudioTrack.getMinBufferSize(PLAYBACK_RATE, CHANNEL_OUT, ENCODING);
      // The larger of twice the platform minimum and 16384 bytes; 16384 bytes at 24 kHz 16-bit
      // mono is 8192 samples, about 341 ms.
      int bufSize = Math.max(minBuf * 2, 16384);
      AudioAttributes attrs = new AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
          .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
          .build();
      AudioFormat format = new AudioFormat.Builder()
          .setSampleRate(PLAYBACK_RATE)
          .setChannelMask(CHANNEL_OUT)
          .setEncoding(ENCODING)
          .build();
      audioTrack = new AudioTrack(
          attrs,
          format,
          bufSize,
          AudioTrack.MODE_STREAM,
          AudioTrack.PERFORMANCE_MODE_NONE
      );
      Log.i(TAG, "AudioTrack initialized: state=" + audioTrack.getState() + " buf=" + bufSize);
    }
  }

  public void startCapture() {
    synchronized (captureLock) {
      if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
        audioRecord.startRecording();
      }
    }
  }

  /**
   * Restarts mic capture in place; falls back to a full re-initialization if that fails.
   */
  public void restartCapture() {
    synchronized (captureLock) {
      Log.w(TAG, "Restarting AudioRecord after sustained zero-PCM reads");
      // Fast path: stop if recording, then start again on the same recorder; startRecording runs
      // even when the recorder was idle.
      if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
        try {
          if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
          }
          audioRecord.startRecording();
          return;
        } catch (Exception e) {
          Log.w(TAG, "AudioRecord fast restart failed; re-initializing", e);
        }
      }
      // Reached when there is no initialized recorder or the fast path threw; initCapture
      // re-enters captureLock, which Java monitors allow, and rebuilds the effects as well.
      initCapture();
      startCapture();
    }
  }

  /** Starts the playback stream. */
  public void startPlayback() {
    synchronized (playbackLock) {
      if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
        audioTrack.play();
      }
    }
  }

  /**
   * Reads up to {@link #CAPTURE_CHUNK_BYTES} (100 ms). A short read returns an even-length slice;
   * a failed or empty read returns null.
   */
  public byte[] readCaptureChunk() {
    // Only the reference is taken under the lock; the blocking read below runs without
    // captureLock, so restartCapture and release are not held up by it.
    AudioRecord recorder;
    synchronized (captureLock) {
      recorder = audioRecord;
    }
    if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
      return null;
    }
    byte[] buffer = new byte[CAPTURE_CHUNK_BYTES];
    int n;
    try {
      // Returns the byte count read; zero or a negative error code falls through to null below.
      n = recorder.read(buffer, 0, buffer.length);
    } catch (Throwable t) {
      Log.w(TAG, "AudioRecord.read failed: " + t.getMessage());
      return null;
    }
    if (n == buffer.length) {
      return conditionMicPcm(buffer);
    }
    if (n > 0) {
      // Drops a trailing odd byte so every sample has both bytes: 1601 read bytes become 1600,
      // while a single byte leaves 0 and returns null.
      int evenLen = n - n % 2;
      if (evenLen <= 0) {
        return null;
      }
      byte[] slice = new byte[evenLen];
      System.arraycopy(buffer, 0, slice, 0, evenLen);
      return conditionMicPcm(slice);
    }
    return null;
  }

  /**
   * Mic conditioning:
   * <ol>
   *   <li>Per-chunk DC offset removal.</li>
   *   <li>Fixed 2.2x gain.</li>
   *   <li>Soft peak limit above 24000, then clamp to the 16-bit range.</li>
   * </ol>
   */
  private static byte[] conditionMicPcm(byte[] pcm) {
    int samples = pcm.length / 2;
    if (samples == 0) {
      return pcm;
    }
    // First pass sums all samples; the mean, truncated toward zero by integer division, is
    // subtracted from each sample as the DC offset.
    long sum = 0L;
    for (int i = 0; i + 1 < pcm.length; i += 2) {
      // Decodes little-endian 16-bit: the low byte is masked to 0..255 and the sign-extended high
      // byte is shifted up, so bytes 0x10, 0xFF give -240.
      short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
      sum += s;
    }
    int dcOffset = (int) (sum / samples);
    double targetPeak = 24000.0;
    double gain = 2.2;
    for (int i = 0; i + 1 < pcm.length; i += 2) {
      short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
      double v = s - dcOffset;
      v *= gain;
      // Above 24000 the excess is squeezed by tanh into the 8767 left below 32767: v = 30000 gives
      // 24000 + tanh(6000 / 8767) × 8767 ≈ 24000 + 0.594 × 8767 ≈ 29208. The negative branch
      // mirrors this.
      if (v > targetPeak) {
        v = targetPeak
            + Math.tanh((v - targetPeak) / (Short.MAX_VALUE - targetPeak)) * (Short.MAX_VALUE - targetPeak);
      } else if (v < -targetPeak) {
        v = -targetPeak
            - Math.tanh((-v - targetPeak) / (Short.MAX_VALUE - targetPeak)) * (Short.MAX_VALUE - targetPeak);
      }
      int rounded = (int) Math.round(v);
      if (rounded > Short.MAX_VALUE) {
        rounded = Short.MAX_VALUE;
      }
      if (rounded < Short.MIN_VALUE) {
        rounded = Short.MIN_VALUE;
      }
      // Writes the result back little-endian into the same array, so the caller's buffer is
      // modified and then returned.
      pcm[i] = (byte) (rounded & 0xff);
      pcm[i + 1] = (byte) ((rounded >> 8) & 0xff);
    }
    return pcm;
  }

  /** Writes PCM; blocks in WRITE_BLOCKING until the chunk is queued. */
  public void writePlaybackData(byte[] pcmData) {
    // The lock is held for the whole blocking write, so flushPlayback and release wait until the
    // chunk is queued.
    synchronized (playbackLock) {
      if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
        audioTrack.write(pcmData, 0, pcmData.length, AudioTrack.WRITE_BLOCKING);
      }
    }
  }

  /**
   * Discards queued PCM and resumes playback. Does not release the track.
   */
  public void flushPlayback() {
    synchronized (playbackLock) {
      if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
        return;
      }
      // The track is paused first because AudioTrack.flush only discards queued data while the
      // track is paused or stopped; play then resumes it for new writes.
      audioTrack.pause();
      audioTrack.flush();
      audioTrack.play();
    }
  }

  /**
   * Afterwards both fields are null, so start, read, write and flush do nothing until the matching
   * init runs again; restartCapture rebuilds capture by itself.
   */
  public void release() {
    synchronized (captureLock) {
      releaseCaptureLocked();
    }
    synchronized (playbackLock) {
      releasePlaybackLocked();
    }
  }

  /**
   * Called only with captureLock held; the effects are released before the recorder they are
   * attached to.
   */
  private void releaseCaptureLocked() {
    if (echoCanceler != null) {
      try { echoCanceler.release(); } catch (Exception ignored) {}
      echoCanceler = null;
    }
    if (noiseSuppressor != null) {
      try { noiseSuppressor.release(); } catch (Exception ignored) {}
      noiseSuppressor = null;
    }
    // The finally block releases and nulls the recorder even when stop throws.
    if (audioRecord != null) {
      try {
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
          audioRecord.stop();
        }
      } catch (Exception e) {
        Log.w(TAG, "AudioRecord stop", e);
      } finally {
        audioRecord.release();
        audioRecord = null;
      }
    }
  }

  private void releasePlaybackLocked() {
    if (audioTrack != null) {
      try {
        // Stops a track that is playing or paused; release and nulling in the finally block run
        // even if stop throws.
        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
          audioTrack.stop();
        }
      } catch (Exception e) {
        Log.w(TAG, "AudioTrack stop", e);
      } finally {
        audioTrack.release();
        audioTrack = null;
      }
    }
  }
}
