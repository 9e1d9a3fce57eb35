package com.evlazo.voicerecord_with_note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The microphone under Robolectric: gives known bytes, a few at a time and paced, only as many as
 * the test allows.
 */
class Mic implements ShadowAudioRecord.AudioRecordSource {
    private final ByteArrayOutputStream given = new ByteArrayOutputStream();
    private int left;
    private int next;

    static Mic install() {
        Mic mic = new Mic();
        ShadowAudioRecord.setSource(mic);
        return mic;
    }

    @Override
    public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        int n = Math.min(Math.min(size, left), 700);
        for (int i = 0; i < n; i++) {
            data[offset + i] = (byte) (next++ * 7 + 3);
        }
        given.write(data, offset, n);
        left -= n;
        try {
            wait(3);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return n;
    }

    /** Lets the next bytes through and waits until the recorder has taken them all. */
    void speak(int bytes) throws InterruptedException {
        synchronized (this) {
            left = bytes;
        }
        for (int waited = 0; waited < 10000; waited += 5) {
            synchronized (this) {
                if (left == 0) {
                    return;
                }
            }
            Thread.sleep(5);
        }
        throw new AssertionError("the recorder took no sound");
    }

    /** The file is a mono 16-bit WAV at this rate, and its data is exactly what was given. */
    synchronized void assertRecordedIn(File file, int sampleRate) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        byte[] data = given.toByteArray();
        ByteBuffer header = ByteBuffer.wrap(bytes, 0, 44).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals(data.length + 36, header.getInt(4));
        assertEquals("WAVEfmt ", new String(bytes, 8, 8, "US-ASCII"));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(sampleRate, header.getInt(24));
        assertEquals(sampleRate * 2, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
        assertEquals(data.length, header.getInt(40));
        assertArrayEquals(data, Arrays.copyOfRange(bytes, 44, bytes.length));
    }
}
