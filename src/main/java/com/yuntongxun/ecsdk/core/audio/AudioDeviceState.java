/*
 * Tracks audio-device connection state for the SDK. The constructor fetches the AudioManager, logs
 * the current mode, speakerphone and Bluetooth SCO state, then registers broadcast receivers that
 * keep static flags updated. Bluetooth connection is written by up to three receivers (ACL
 * connect, ACL disconnect, headset profile state change), so whichever broadcast arrives last
 * decides its value.
 */
package com.yuntongxun.ecsdk.core.audio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.yuntongxun.ecsdk.core.log.ECLogger;

public class AudioDeviceState {
    /**
     * The flags below are static, so every instance shares them, and each construction registers
     * another full set of receivers that all write to them.
     */
    public static final String TAG = ECLogger.getTag(AudioDeviceState.class);
    public final AudioManager audioManager;
    /**
     * 蓝牙连接状态
     */
    public static boolean bluetoothConnected = false;
    public static boolean hasDevice = false;

    /**
     * HTC 配件连接是否存在
     */
    public static boolean htcConnectionExisting = false;
    private int bluetoothStatus;

    public AudioDeviceState(Context appContext) {
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        ECLogger.debug(TAG  ,"init Audio Arguments %s" , "mode:"+ audioManager.getMode()
                +" isSpeakerphoneOn:"+ audioManager.isSpeakerphoneOn()
                + " isBluetoothOn:" + audioManager.isBluetoothScoOn()
                + " btStatus:" + bluetoothStatus);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                // A broadcast without the "existing" extra counts as no HTC accessory connection.
                htcConnectionExisting = intent.getBooleanExtra("existing", false);
                ECLogger.debug(TAG, "onReceive action[" + action + "] existing:" + htcConnectionExisting);
            }
        }, new IntentFilter("com.htc.accessory.action.CONNECTION_EXISTING"));

        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // ACL events set or clear the flag for any remote device, not only headsets.
                ECLogger.debug(TAG, "onReceive action [ %s ] " , BluetoothDevice.ACTION_ACL_CONNECTED);
                bluetoothConnected = true;
            }
        }, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));

        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                ECLogger.debug(TAG, "onReceive action [ %s ] " , BluetoothDevice.ACTION_ACL_DISCONNECTED);
                bluetoothConnected = false;
            }
        }, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));




        // 耳机连接状态广播仅在 API 11 及以上注册
        if(SdkVersion.isAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            // BluetoothProfile and BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED first appear
            // in API 11, which is why registration is gated.
            appContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();

                    // A missing extra yields -1, which falls to the else branch and clears the
                    // flag.
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    ECLogger.debug(TAG, "onReceive action["+ action +"] state:" + state);

                    // Only a fully connected state sets the flag; intermediate states such as
                    // connecting or disconnecting clear it.
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        bluetoothConnected = true;
                    } else {
                        bluetoothConnected = false;
                    }
                }
            }, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        }

    }
}
