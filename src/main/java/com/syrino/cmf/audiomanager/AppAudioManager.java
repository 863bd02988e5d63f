/*
 * Sets up and restores call audio. start saves the current mode, speakerphone and mute state, then
 * takes transient voice-call focus, enters communication mode and unmutes. It routes audio and
 * registers for headset plug events, which re-route through the same updateAudioDevice method.
 * stop unregisters and puts the saved state back. An isStarted flag makes a repeated start or stop
 * a no-op, so the saved values are taken only once per session.
 */
package com.syrino.cmf.audiomanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 通话音频路由：开始后进入通话模式，有线耳机插入时走耳机，否则按创建时的选择走扬声器或听筒；
 * 停止后恢复原来的音频设置。
 */
public class AppAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private final boolean isSpeakerDefault;
    private AudioManagerEvents mEvents;
    private boolean isStarted = false;

    private int mSavedAudioMode;
    private boolean isSavedSpeakerphoneOn;
    private boolean isSavedMicrophoneMute;

    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only state 1 counts as plugged; a missing extra reads as 0, i.e. unplugged.
            updateAudioDevice(intent.getIntExtra("state", 0) == 1);
        }
    };

    /**
     * @param speakerOn 没有耳机时是否使用扬声器（否则使用听筒）
     */
    public static AppAudioManager create(Context context, boolean speakerOn) {
        return new AppAudioManager(context, speakerOn);
    }

    private AppAudioManager(Context context, boolean speakerOn) {
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        isSpeakerDefault = speakerOn;
    }

    public void start(AudioManagerEvents events) {
        // A second start keeps the first listener and the first saved state.
        if (isStarted) {
            return;
        }
        isStarted = true;
        mEvents = events;
        // Saved before any change below, so stop restores what the app found.
        mSavedAudioMode = mAudioManager.getMode();
        isSavedSpeakerphoneOn = mAudioManager.isSpeakerphoneOn();
        isSavedMicrophoneMute = mAudioManager.isMicrophoneMute();

        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setMicrophoneMute(false);

        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering right after this can route a
        // second time with the current state.
        updateAudioDevice(mAudioManager.isWiredHeadsetOn());
        mContext.registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void stop() {
        if (!isStarted) {
            return;
        }
        isStarted = false;
        // Unregistered before restoring, so a late plug event cannot re-route over the restored
        // settings.
        mContext.unregisterReceiver(mHeadsetReceiver);
        mAudioManager.setSpeakerphoneOn(isSavedSpeakerphoneOn);
        mAudioManager.setMicrophoneMute(isSavedMicrophoneMute);
        mAudioManager.setMode(mSavedAudioMode);
        mAudioManager.abandonAudioFocus(null);
        mEvents = null;
    }

    /**
     * Speaker and earpiece are always listed, and the headset only when plugged in. For example,
     * with speakerOn true and no headset, SPEAKER_PHONE is chosen and the speakerphone is switched
     * on.
     */
    void updateAudioDevice(boolean hasWiredHeadset) {
        Set<AudioDevice> available = new HashSet<>();
        available.add(AudioDevice.SPEAKER_PHONE);
        available.add(AudioDevice.EARPIECE);
        AudioDevice selected;
        if (hasWiredHeadset) {
            available.add(AudioDevice.WIRED_HEADSET);
            selected = AudioDevice.WIRED_HEADSET;
        } else {
            selected = isSpeakerDefault ? AudioDevice.SPEAKER_PHONE : AudioDevice.EARPIECE;
        }
        mAudioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
        // Null before start and after stop, when routing still happens but nobody is told.
        if (mEvents != null) {
            mEvents.onAudioDeviceChanged(selected, available);
        }
    }
}
