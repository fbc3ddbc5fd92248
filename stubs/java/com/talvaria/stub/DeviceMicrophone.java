/*
 * STAND-IN for the device's microphone under Robolectric: a source for its AudioRecord shadow that,
 * like a real mic, blocks for the length of each read and hands back PCM16 mono. It hears quiet room
 * noise until speak() queues a stretch of voiced sound (a 180 Hz buzz with harmonics).
 */
package com.talvaria.stub;

import java.util.Random;

import org.robolectric.shadows.ShadowAudioRecord;

public final class DeviceMicrophone implements ShadowAudioRecord.AudioRecordSource {
    private static final int RATE = 16000;
    private final Random noise = new Random(7);
    private long sample;
    private volatile long speechSamplesLeft;

    /** Installs a new microphone on the AudioRecord shadow and returns it. */
    public static DeviceMicrophone install() {
        DeviceMicrophone mic = new DeviceMicrophone();
        ShadowAudioRecord.setSource(mic);
        return mic;
    }

    /** The user speaks for the given time, then falls silent. */
    public void speak(int ms) {
        speechSamplesLeft = (long) RATE * ms / 1000;
    }

    @Override
    public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        int samples = sizeInBytes / 2;
        for (int i = 0; i < samples; i++, sample++) {
            double v;
            if (speechSamplesLeft > 0) {
                speechSamplesLeft--;
                double t = sample / (double) RATE;
                v = 5000 * Math.sin(2 * Math.PI * 180 * t) + 2000 * Math.sin(2 * Math.PI * 360 * t)
                        + 1000 * Math.sin(2 * Math.PI * 540 * t);
            } else {
                v = noise.nextGaussian() * 20;
            }
            short s = (short) v;
            audioData[offsetInBytes + 2 * i] = (byte) s;
            audioData[offsetInBytes + 2 * i + 1] = (byte) (s >> 8);
        }
        try {
            Thread.sleep(samples * 1000L / RATE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return samples * 2;
    }
}
