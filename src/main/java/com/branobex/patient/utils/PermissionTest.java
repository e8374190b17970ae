/*
 * Probes camera and microphone access by opening the hardware, rather than by querying granted
 * permissions. Each check acquires the device, tries it once, releases it, and returns true only
 * when the trial succeeds. The static isHasVoicePermission reads its audio settings from the
 * public static fields below, so changing those fields changes later checks.
 */
package com.branobex.patient.utils;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class PermissionTest {

    /**
     * 通过打开相机判断是否有相机权限
     */
    public boolean isCameraPermission() {
        // Camera.open may return null when there is no back-facing camera. In that case release
        // throws, and the catch turns it into false, just as it does for a denied or busy camera.
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            mCamera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 通过录音判断是否有录音权限
     */
    public boolean isVoicePermission() {
        try {
            // Probes at 22050 Hz, mono, 16-bit PCM, using the minimum buffer size for that format.
            int SAMPLE_RATE_IN_HZ = 22050;
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            //创建AudioRecord对象
            AudioRecord record = new AudioRecord(
                    MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT
                    , bufferSize);
            record.startRecording();
            // A recorder that fails to start stays in the stopped state, which is read as no
            // permission.
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                record.release();
                return false;
            }
            // 根据读取结果判断是否有录音权限
            byte[] mBuffer = new byte[1024];
            int bufferReadResult = record.read(mBuffer, 0, 1024);
            // A positive byte count means audio was delivered; 0 or an error code counts as no
            // access.
            if (bufferReadResult != 0 && bufferReadResult != AudioRecord.ERROR_BAD_VALUE && bufferReadResult != AudioRecord.ERROR_INVALID_OPERATION) {
                record.stop();
                record.release();
                return true;
            }
            record.stop();
            record.release();
        } catch (Exception e) {
        }
        // Reached when the read returns no data, or when an exception from creating, starting or
        // reading the recorder is swallowed by the empty catch.
        return false;
    }

    public static int audioSource = MediaRecorder.AudioSource.MIC;
    //录音的采样频率
    public static int sampleRateInHz = 44100;
    //录音的声道，双声道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    //导出音频的编码，pcm
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    //缓存的大小
    public static int bufferSizeInBytes = 0;

    public static boolean isHasVoicePermission() {
        //获得缓冲区字节大小
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        //创建AudioRecord对象
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);

        try {
            // The IllegalStateException is caught so that the recording-state check below decides
            // the result.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        //未能开始录音，说明没有录音权限
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            try {
                // stop is wrapped because stopping a recorder that never started can throw
                // IllegalStateException; release still runs afterwards.
                audioRecord.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioRecord.release();
            return false;
        }
        //根据读取结果判断是否有录音权限
        byte[] mBuffer = new byte[1024];
        int bufferReadResult = audioRecord.read(mBuffer, 0,
                1024);
        if (bufferReadResult != 0 && bufferReadResult != AudioRecord.ERROR_BAD_VALUE && bufferReadResult != AudioRecord.ERROR_INVALID_OPERATION) {
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
        try {
            audioRecord.stop();
            audioRecord.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

}
