/*
 * Manages which audio output a call uses: earpiece, speaker, wired headset or Bluetooth headset.
 * The constructor saves the AudioManager mode, speaker and mute state, builds the proximity
 * tracker, looks up the hidden virtual-voice-call SCO methods, and creates receivers for Bluetooth
 * and wired headset broadcasts. Every change goes through updateAudioDeviceState, which rebuilds
 * the set of available devices and calls setAudioDevice. A change can be a broadcast, a profile
 * proxy connection, a default-device change or an SCO timeout. setAudioDevice toggles speakerphone
 * and SCO, starts or stops proximity tracking and notifies the observer. close() removes the
 * receivers and the headset proxy and restores the saved audio state. Delayed work runs on a
 * main-looper handler.
 */
package com.netease.nrtc.engine;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;

import com.netease.nrtc.trace.OrcTrace;
import com.netease.nrtc.util.PermissionUtil;
import com.netease.nrtc.util.Preconditions;
import com.netease.nrtc.util.VersionUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音频设备管理类
 */
public final class RtcAudioDeviceManager {

	/**
	 * Called by setAudioDevice only when the selected device differs from the previous one, never
	 * when a selection repeats the current device.
	 */
	public static interface AudioDeviceObserver {
		void onAudioStateChanged();
	}

	/**
	 * Outputs that can be selected; after every update SPEAKER_PHONE is in audioDevices and is the
	 * last fallback.
	 */
	public enum AudioDevice {
		SPEAKER_PHONE,
		WIRED_HEADSET,
		EARPIECE,
		BLUETOOTH_HEADSET
	}

	/**
	 * Hidden BluetoothHeadset methods found by reflection in the constructor. Both are null below
	 * API 18 or when the lookup fails, and then setBluetoothSco starts SCO through AudioManager.
	 * They are static, so each new instance overwrites them.
	 */
	private static Method startScoMethod;
	private static Method stopScoMethod;

	private static final String TAG = "RtcAudioDeviceManager";

	// events passed to updateAudioDeviceState
	private static final int EVENT_BLUETOOTH_CONNECTION_CHANGED = 1;
	private static final int EVENT_WIRED_HEADSET_CHANGED = 2;
	/**
	 * EVENT_REFRESH re-evaluates without a connect or disconnect hint. MSG_HEADSET_STATE_DELAY is
	 * passed by delayed re-runs and takes neither special branch in updateAudioDeviceState.
	 */
	private static final int EVENT_REFRESH = 3;
	private static final int MSG_HEADSET_STATE_DELAY = 4;

	/**
	 * Milliseconds setBluetoothSco waits for SCO audio to connect before bluetoothTimeoutRunnable
	 * gives up and re-selects without Bluetooth.
	 */
	private static final int DEFAULT_BLUETOOTH_WAITING_TIMEOUT = 6000;
	/**
	 * Milliseconds before re-running the update when a connect broadcast arrives before the system
	 * reports the device as available.
	 */
	private static final long HEADSET_UPDATE_DELAY = 5000;// 5 seconds

	// Profile of the current rtc bluetooth headset
	BluetoothHeadset bluetoothHeadset; // NOTE: The returned object is null if the profile is not connected.
	/**
	 * Stays null without Bluetooth permission, off-call SCO support or a default adapter, and then
	 * no Bluetooth device is ever offered.
	 */
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothProfile.ServiceListener profileListener;
	/**
	 * First connected headset device, refreshed by isBluetoothHeadsetAvailable and
	 * isBluetoothAudioConnected; the reflective SCO calls target it.
	 */
	private BluetoothDevice bluetoothDevice;
	/**
	 * True when the last SCO start went through AudioManager instead of the reflective method, so
	 * stopping uses the matching call.
	 */
	private boolean scoFallback;

	final Context context;
	private final AudioDeviceObserver observer;
	private Handler handler;
	AudioManager audioManager;
	AudioDeviceCompatibility compatibility;

	AudioDevice selectedDevice;
	/**
	 * Chosen when no headset is connected; only setDefaultAudioDevice changes it.
	 */
	AudioDevice defaultDevice = AudioDevice.EARPIECE;
	/**
	 * Set to true once setDefaultAudioDevice has been called.
	 */
	AtomicBoolean defaultDeviceSpecified = new AtomicBoolean(false);
	/**
	 * Cleared and rebuilt on every updateAudioDeviceState; its size decides whether proximity
	 * tracking runs.
	 */
	final Set audioDevices = new HashSet();

	/**
	 * Snapshot of the system audio state taken in the constructor and written back by close().
	 */
	private int savedAudioMode = AudioManager.MODE_INVALID;
	private boolean savedSpeakerphoneOn = false;
	private boolean savedMicrophoneMute = false;

	/**
	 * close() does nothing while this is false, and the profile listener refreshes the device list
	 * only while it is true.
	 */
	boolean started = false;

	// Proximity
	boolean proximityEnabled = true;
	/**
	 * Set to null by close() after tracking stops.
	 */
	private CallProximityManager proximityManager;

	// receiver
	BroadcastReceiver wiredHeadsetReceiver;
	/**
	 * These flags let close() unregister only receivers that were registered, because
	 * unregistering a receiver that was never registered throws.
	 */
	boolean wiredHeadsetReceiverRegistered = false;
	BroadcastReceiver bluetoothReceiver;
	boolean bluetoothReceiverRegistered = false;

	/**
	 * Context and observer must be non-null. Bluetooth handling is set up only with permission,
	 * off-call SCO support and an adapter; otherwise profileListener and bluetoothReceiver stay
	 * null. The wired receiver is always created. Receivers are created here but not registered.
	 */
	RtcAudioDeviceManager(Context context, AudioDeviceObserver observer) {
		OrcTrace.debug(TAG, "RtcAudioDeviceManager ctor");
		Preconditions.checkNotNull(context, "RtcAudioDeviceManager ctor error, context is null");
		Preconditions.checkNotNull(observer, "RtcAudioDeviceManager ctor error, observer is null");

		// Main looper, so SCO timeouts and delayed updates run on the UI thread whatever thread
		// created the manager.
		this.handler  = new Handler(Looper.getMainLooper());
		this.context = context;
		this.observer = observer;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.compatibility = new AudioDeviceCompatibility();

		// store the current audio state so we can restore it when close() is called.
		savedAudioMode = audioManager.getMode();
		savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
		savedMicrophoneMute = audioManager.isMicrophoneMute();

		OrcTrace.info(TAG, "save media state[Mode:" + modeToString(savedAudioMode)
				+ ", MicrophoneMute:" + savedMicrophoneMute
				+ ", SpeakerphoneOn:" + savedSpeakerphoneOn + "]");

		// initialize the call proximity manager
		proximityManager = new CallProximityManager(this.context, new CallProximityManager.ProximityListener() {
			@Override
			public void onProximityChanged(boolean isNear) {
				// Proximity switches output only when earpiece and speaker are the only choices;
				// with a headset present the event is ignored. Example: with devices {EARPIECE,
				// SPEAKER_PHONE}, near selects the earpiece. Moving away returns to the speaker
				// only when the default device is the speaker.
				if (audioDevices.size() == 2
						&& audioDevices.contains(AudioDevice.EARPIECE)
						&& audioDevices.contains(AudioDevice.SPEAKER_PHONE)) {
					OrcTrace.info(TAG, "onProximitySensorChangedState -> near: " + isNear);
					if (isNear) {
						if (selectedDevice != AudioDevice.EARPIECE) {
							setAudioDevice(AudioDevice.EARPIECE);
						}
					} else if (defaultDevice == AudioDevice.SPEAKER_PHONE) {
						if (selectedDevice != AudioDevice.SPEAKER_PHONE) {
							setAudioDevice(AudioDevice.SPEAKER_PHONE);
						}
					}
				} else {
					OrcTrace.info(TAG, "onProximitySensorChangedState -> ignore");
				}
			}

			@Override
			public boolean isEnabled() {
				return proximityEnabled;
			}
		});

		// From API 18 the hidden virtual-voice-call SCO methods are preferred. If either lookup
		// fails, both fields are cleared so the two calls are always used as a pair.
		if (VersionUtil.isAtLeast(18)) {
			try {
				startScoMethod = BluetoothHeadset.class
						.getDeclaredMethod("startScoUsingVirtualVoiceCall", new Class[]{BluetoothDevice.class});
				startScoMethod.setAccessible(true);

				stopScoMethod = BluetoothHeadset.class
						.getDeclaredMethod("stopScoUsingVirtualVoiceCall", new Class[]{BluetoothDevice.class});
				stopScoMethod.setAccessible(true);
			} catch (NoSuchMethodException e) {
				OrcTrace.info(TAG, "Impossible to get ScoUsingVirtualVoiceCall method!");
				startScoMethod = null;
				stopScoMethod = null;
			}
		}

		// check Bluetooth permissions
		if (PermissionUtil.hasBluetoothPermission(context)) {
			// SCO must be usable outside a telephony call for this audio path, so without it
			// Bluetooth is never set up.
			if (audioManager.isBluetoothScoAvailableOffCall()) {
			    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter != null) {
                    profileListener = new BluetoothProfile.ServiceListener() {
                        @Override
                        public void onServiceConnected(int profile, BluetoothProfile proxy) {
                            // The proxy arrives asynchronously after getProfileProxy. Until this
                            // runs, bluetoothHeadset is null and isBluetoothHeadsetAvailable
                            // reports false.
                            bluetoothHeadset = (BluetoothHeadset) proxy;
                            OrcTrace.info("BluetoothProfile", "onServiceConnected - Got BluetoothHeadset: " + bluetoothHeadset);

                            // update the current audio devices list.
                            if (started) {
                                updateAudioDeviceState(EVENT_REFRESH, false);
                            }
                        }

                        @Override
                        public void onServiceDisconnected(int profile) {
                            bluetoothHeadset = null;
                            OrcTrace.info("BluetoothProfile", "onServiceDisconnected");

                            if (started) {
                                // update the current audio devices list.
                                updateAudioDeviceState(EVENT_REFRESH, false);
                                // Drops any pending SCO timeout, which would otherwise query a
                                // proxy that is gone.
                                cancelBluetoothTimer();
                            }
                        }
                    };

                    // establish a connection to the Headset/Handsfree proxy object.
                    bluetoothAdapter.getProfileProxy(this.context, profileListener, BluetoothHeadset.HEADSET);

					// Handles headset connection, headset audio and SCO state broadcasts. Only
					// connection changes re-select the device; audio state changes only stop the
					// SCO timeout.
					bluetoothReceiver = new BroadcastReceiver() {

						private String connectionStateName(int state) {
							switch (state) {
								case BluetoothHeadset.STATE_DISCONNECTED:
									return "disconnected";
								case BluetoothHeadset.STATE_CONNECTING:
									return "connecting";
								case BluetoothHeadset.STATE_CONNECTED:
									return "connected";
								case BluetoothHeadset.STATE_DISCONNECTING:
									return "disconnecting";
								default:
									return "unknown" + state;
							}
						}

						private String audioStateName(int state) {
							switch (state) {
								case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
									return "disconnected";
								case BluetoothHeadset.STATE_AUDIO_CONNECTING:
									return "connecting";
								case BluetoothHeadset.STATE_AUDIO_CONNECTED:
									return "connected";
								default:
									return "unknown:" + state;
							}
						}

						private String scoStateName(int state) {
							switch (state) {
								case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
									return "disconnected";
								case AudioManager.SCO_AUDIO_STATE_CONNECTED:
									return "connected";
								case AudioManager.SCO_AUDIO_STATE_CONNECTING:
									return "connecting";
								case AudioManager.SCO_AUDIO_STATE_ERROR:
									return "error";
								default:
									return "unknown:" + state;
							}
						}

						@Override
						public void onReceive(Context context, Intent intent) {
							String action = intent.getAction();
							if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
								int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
								int previousState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, BluetoothHeadset.STATE_DISCONNECTED);
								BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
								// Holds the device name and is used only for logging.
								String address = device == null ? "null" : device.getName();

								OrcTrace.info("BluetoothHeadsetReceiver", "onReceive: a=" + intent.getAction()
										+ ", s=" + connectionStateName(state)
										+ ", ps=" + connectionStateName(previousState)
										+ ", n=" + address
										+ ", sb=" + isInitialStickyBroadcast());

								// bluetooth is on and connected.
								if (state == BluetoothHeadset.STATE_CONNECTED) {
									// The connect broadcast can come before getConnectedDevices
									// lists the device; updateAudioDeviceState then retries after
									// HEADSET_UPDATE_DELAY.
									updateAudioDeviceState(EVENT_BLUETOOTH_CONNECTION_CHANGED, true);
								} else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
									// On disconnect, stop waiting for SCO and force Bluetooth out
									// of the device set even if the proxy still lists it.
									cancelBluetoothTimer();
									updateAudioDeviceState(EVENT_BLUETOOTH_CONNECTION_CHANGED, false);
								}
							} else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
								int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
								int previousState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
								BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
								String address = device == null ? "null" : device.getName();

								OrcTrace.info("BluetoothHeadsetReceiver", "onReceive: a=" + intent.getAction()
										+ ", s=" + audioStateName(state)
										+ ", ps=" + audioStateName(previousState)
										+ ", n=" + address
										+ ", sb=" + isInitialStickyBroadcast());

								// audio connected or disconnected: stop waiting for the SCO connection
								if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED && !isInitialStickyBroadcast()) {
									// The sticky broadcast delivered at registration carries an
									// old state, so a disconnected state there must not cancel a
									// fresh SCO wait.
									cancelBluetoothTimer();
								} else if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
									cancelBluetoothTimer();
								}
							} else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
								int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
										AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
								int previousState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE,
										AudioManager.SCO_AUDIO_STATE_DISCONNECTED);

								// SCO state updates are only logged.
								OrcTrace.info("BluetoothHeadsetReceiver", "onReceive: a=" + intent.getAction()
										+ ", s=" + scoStateName(state)
										+ ", ps=" + scoStateName(previousState)
										+ ", sb=" + isInitialStickyBroadcast());
							}
						}
					};
				} else {
					OrcTrace.error(TAG, "Bluetooth is not supported  on this hardware platform");
				}
			} else {
				OrcTrace.error(TAG, "Bluetooth is not available off call");
			}
		} else {
			OrcTrace.error(TAG, "Missing permission android.permission.BLUETOOTH");
		}

		wiredHeadsetReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Missing extras default to 0, which counts as unplugged.
				int state = intent.getIntExtra("state", 0);   // 0: unplugged, 1: plugged
				int microphone = intent.getIntExtra("microphone", 0);   // 0: without microphone, 1: with microphone
				String name = intent.getStringExtra("name");
				OrcTrace.info("WiredHeadsetReceiver", "onReceive: a=" + intent.getAction()
						+ ", s=" + (state == 0 ? "unplugged" : "plugged")
						+ ", m=" + (microphone == 1 ? "mic" : "no mic")
						+ ", n=" + name
						+ ", sb=" + isInitialStickyBroadcast());

				// The sticky broadcast at registration is skipped because updateAudioDeviceState
				// already reads the plug state from isWiredHeadsetOn; only later plug events
				// trigger an update.
				if (!isInitialStickyBroadcast()) {
					switch (state) {
						case 0:
							updateAudioDeviceState(EVENT_WIRED_HEADSET_CHANGED, false);
							break;
						case 1:
							// Skips the update when the wired headset is already selected.
							if (selectedDevice != AudioDevice.WIRED_HEADSET) {
								updateAudioDeviceState(EVENT_WIRED_HEADSET_CHANGED, true);
							}
							break;

						default:
							OrcTrace.error("WiredHeadsetReceiver", "Invalid state");
							break;
					}
				}
			}
		};
	}

	/**
	 * Unknown values become "Unknown:" followed by the number, for example 99 gives Unknown:99.
	 */
	static String modeToString(final int mode) {
		String s = "Unknown:";
		switch (mode) {
			case AudioManager.MODE_INVALID:
				s = "MODE_INVALID";
				break;
			case AudioManager.MODE_CURRENT:
				s = "MODE_CURRENT";
				break;
			case AudioManager.MODE_NORMAL:
				s = "MODE_NORMAL";
				break;
			case AudioManager.MODE_RINGTONE:
				s = "MODE_RINGTONE";
				break;
			case AudioManager.MODE_IN_CALL:
				s = "MODE_IN_CALL";
				break;
			case AudioManager.MODE_IN_COMMUNICATION:
				s = "MODE_IN_COMMUNICATION";
				break;
			default:
				s += mode;
				break;
		}
		return s;
	}

	/**
	 * The AudioManager is called only when the state differs, so repeated selections leave the
	 * routing untouched.
	 */
	private void setSpeakerphone(boolean on) {
		boolean wasOn = audioManager.isSpeakerphoneOn();
		if (wasOn == on) {
			OrcTrace.info(TAG, "setSpeakerphoneOn, Speaker is already " + on);
			return;
		}
		audioManager.setSpeakerphoneOn(on);
		OrcTrace.info(TAG, "setSpeakerphoneOn " + on + " ,result -> " + audioManager.isSpeakerphoneOn());
	}

	/**
	 * Check for Bluetooth headset.
	 */
	private boolean isBluetoothHeadsetAvailable() {
		boolean available = false;

		// As a side effect, bluetoothDevice becomes the first connected device, which
		// setBluetoothSco then addresses.
		if (bluetoothHeadset != null) {
			// The returned object is null if the profile is not connected, thus,
			// there is no point in call any methods.
			List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
			if (devices.size() > 0) {
				// Always use first device in the list.
				bluetoothDevice = devices.get(0);
				available = true;
				OrcTrace.debug(TAG, "isBluetoothAvailable "
						+ " - headset state = " + bluetoothHeadset.getConnectionState(bluetoothDevice));
				OrcTrace.debug(TAG, "isBluetoothAvailable "
						+ " - headset address: " + bluetoothDevice);
				OrcTrace.debug(TAG, "isBluetoothAvailable "
						+ " - isConnected: " + true);
			} else {
				OrcTrace.debug(TAG, "isBluetoothAvailable " + " - connected devices is empty");
			}
		}
		OrcTrace.info(TAG, "isBluetoothAvailable " + " -> " + available);
		return available;
	}

	/**
	 * Removing a runnable that is not queued does nothing, so callers may call this whether or not
	 * a timer is pending.
	 */
	final void cancelBluetoothTimer() {
		OrcTrace.info("RtcAudioDeviceManager", "remove bluetooth timer");
		handler.removeCallbacks(bluetoothTimeoutRunnable);
	}

	/**
	 * Updates list of possible audio devices and make new device selection.
	 */
	final void updateAudioDeviceState(final int event, boolean enable) {
		OrcTrace.info(TAG, "updateAudioDeviceState -> " + event + "#" + enable);

		// Availability is read again on every call: wired from AudioManager, Bluetooth from the
		// headset proxy. The earpiece is assumed present on devices with the telephony feature.
		boolean hasWiredHeadset = false;
		boolean hasBluetoothHeadset = false;
		boolean hasEarpiece = false;
		audioDevices.clear();

		hasWiredHeadset = audioManager.isWiredHeadsetOn();
		hasBluetoothHeadset = isBluetoothHeadsetAvailable();

		final boolean hasSystemFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

		// A connect event with no device in the proxy yet schedules a re-run with
		// MSG_HEADSET_STATE_DELAY. That run skips this branch and uses whatever the proxy reports
		// then. A disconnect event overrides the proxy and sets Bluetooth to false.
		if (event == EVENT_BLUETOOTH_CONNECTION_CHANGED) {
			if (enable) {
				if (!hasBluetoothHeadset) {
					OrcTrace.info(TAG, "isBluetoothAvailable not equal event, delay do action");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							updateAudioDeviceState(MSG_HEADSET_STATE_DELAY, false);
						}
					}, HEADSET_UPDATE_DELAY);
					return;
				}
			} else {
				hasBluetoothHeadset = false;
			}
		}

		// A wired plug-in not yet reported by isWiredHeadsetOn is retried after the delay.
		// Otherwise that event leaves hasEarpiece false, so the earpiece is not offered. All
		// other events take hasEarpiece from the telephony feature.
		if (event == EVENT_WIRED_HEADSET_CHANGED && enable) {
			if (!hasWiredHeadset) {
				OrcTrace.info(TAG, "isWiredHeadsetOn not equal event, delay do action");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateAudioDeviceState(MSG_HEADSET_STATE_DELAY, false);
					}
				}, HEADSET_UPDATE_DELAY);
				return;
			}

		} else {
			hasEarpiece = hasSystemFeature;
		}

		// Update the set of available audio devices.
		if (hasWiredHeadset) {
			audioDevices.add(AudioDevice.WIRED_HEADSET);
		}
		if (hasBluetoothHeadset) {
			audioDevices.add(AudioDevice.BLUETOOTH_HEADSET);
		}
		if (hasEarpiece) {
			audioDevices.add(AudioDevice.EARPIECE);
		}

		// always add SpeakerPhone, and it is a last resort
		audioDevices.add(AudioDevice.SPEAKER_PHONE);

		OrcTrace.info(TAG, "audioDevices: " + audioDevices);

		// Priority is wired headset, then Bluetooth, then the default device. If the default is
		// absent from the set, the speaker is used. Example: no headsets, no telephony and default
		// EARPIECE give devices {SPEAKER_PHONE} and select SPEAKER_PHONE.
		AudioDevice devicePreferred = defaultDevice;
		if (hasWiredHeadset) {
			// A connected wired headset is preferred.
			devicePreferred = AudioDevice.WIRED_HEADSET;
		} else if (hasBluetoothHeadset) {
			// Otherwise a connected Bluetooth headset is preferred.
			devicePreferred = AudioDevice.BLUETOOTH_HEADSET;
		}

		if (!audioDevices.contains(devicePreferred)) {
			devicePreferred = AudioDevice.SPEAKER_PHONE;
		}
		setAudioDevice(devicePreferred);
	}

	final void setAudioDevice(AudioDevice device) {
		OrcTrace.info(TAG, "setAudioDevice(device=" + device + ")");

		// Remembered so tracking and the observer are updated only when the selection really
		// changes.
		AudioDevice previousDevice = selectedDevice;
		boolean success = false;
        switch (device) {
            case WIRED_HEADSET:
                // Non-Bluetooth outputs first stop SCO so audio leaves the headset, then set
                // speakerphone to the state the output needs.
                setBluetoothSco(false);
                setSpeakerphone(false);
                selectedDevice = AudioDevice.WIRED_HEADSET;
                success = true;
                break;

            case EARPIECE:
                setBluetoothSco(false);
                setSpeakerphone(false);
                selectedDevice = AudioDevice.EARPIECE;
                success = true;
                break;

            case SPEAKER_PHONE:
                setBluetoothSco(false);
                setSpeakerphone(true);
                selectedDevice = AudioDevice.SPEAKER_PHONE;
                success = true;
                break;

            case BLUETOOTH_HEADSET:
                setSpeakerphone(false);
                // The speaker is turned off before SCO starts. success means only that a start was
                // issued or SCO was already up, not that audio is connected; the timeout handles a
                // start that never completes.
                success = setBluetoothSco(true);

                if (success) {
                    selectedDevice = AudioDevice.BLUETOOTH_HEADSET;
                } else {
                    // SCO could not be started, fall back to the current or the default device
                    AudioDevice fallback = selectedDevice != null ? selectedDevice : defaultDevice;
                    setAudioDevice(fallback);
                }
                break;

            default:
                success = true;
                Log.e(TAG, "Invalid audio device selection");
                break;
        }

		// Re-applying the same device still sets the routing above but does not touch tracking or
		// notify.
		if (success && previousDevice != device) {
			selectedDevice = device;

			OrcTrace.debug(TAG, "onAudioManagerChangedState: devices=" + audioDevices + ", selected=" + selectedDevice);

            // track proximity only when exactly two devices are available
            if (audioDevices.size() == 2) {
                // Any two-device set starts tracking, but the proximity callback acts only when
                // the pair is earpiece and speaker.
                proximityManager.startTracking();
            } else {
                proximityManager.stopTracking();
            }

            // Notify an updated audio device list
            if (observer != null) {
                observer.onAudioStateChanged();
            }
		}
	}

	/**
	 * Changes default audio device.
	 */
	public final void setDefaultAudioDevice(boolean speaker) {
		OrcTrace.info(TAG, "set default audio device speaker :" + speaker);

		// Selection is re-run at once with the new default, so a connected headset still takes
		// priority over it.
		defaultDeviceSpecified.set(true);
		if (speaker) {
			defaultDevice = AudioDevice.SPEAKER_PHONE;
		} else {
			defaultDevice = AudioDevice.EARPIECE;
		}

		// re-evaluate the selected device
		updateAudioDeviceState(EVENT_REFRESH, false);
	}

	/**
	 * close the connection of all the proxies and sco.
	 */
	public final void close() {
		OrcTrace.info(TAG, "close");
		// Nothing is released unless started is true, so close() is a no-op before start and after
		// a previous close.
		if (!started) {
			return;
		}

		// The SCO timeout and any delayed updates are cancelled first so they cannot fire after
		// teardown and start selection again.
		cancelBluetoothTimer();
		handler.removeCallbacksAndMessages(null);

		if (wiredHeadsetReceiverRegistered) {
			OrcTrace.info(TAG, "unregister wired headset receiver");
			context.unregisterReceiver(wiredHeadsetReceiver);
			wiredHeadsetReceiverRegistered = false;
		}

		wiredHeadsetReceiver = null;

		if (bluetoothReceiverRegistered) {
			OrcTrace.info(TAG, "unregister bluetooth headset  receiver");
			context.unregisterReceiver(bluetoothReceiver);
			bluetoothReceiverRegistered = false;
		}

		bluetoothReceiver = null;

		// stop SCO and close the headset profile proxy
		if (bluetoothHeadset != null) {
			// SCO is stopped while the proxy is still open, because setBluetoothSco needs the
			// proxy to find the device; the proxy is closed afterward.
			setBluetoothSco(false);
			bluetoothAdapter.closeProfileProxy(BluetoothHeadset.HEADSET, bluetoothHeadset);
			bluetoothHeadset = null;
		}

		if (proximityManager != null) {
			proximityManager.stopTracking();
			proximityManager = null;
		}

		// restore previously stored audio states.
		setMicrophoneMute(savedMicrophoneMute);
		setSpeakerphone(savedSpeakerphoneOn);
		audioManager.setMode(savedAudioMode);

		OrcTrace.info(TAG, "restore media state[Mode:" + modeToString(savedAudioMode)
				+ ", MicrophoneMute:" + savedMicrophoneMute
				+ ", SpeakerphoneOn:" + savedSpeakerphoneOn + "]");

		audioManager.abandonAudioFocus(null);
		// Clearing started makes a second close() return early.
		started = false;
	}

	// mute or unmute the microphone
	final void setMicrophoneMute(boolean mute) {
		// The AudioManager is called only when the mute state differs.
		boolean wasMuted = audioManager.isMicrophoneMute();

		if (wasMuted == mute) {
			return;
		}

		audioManager.setMicrophoneMute(mute);
	}

	final boolean isBluetoothAudioConnected() {
		// Reports whether SCO audio is up for the first connected headset, updating
		// bluetoothDevice as isBluetoothHeadsetAvailable does. Returns false when there is no
		// proxy or no connected device.
		if (bluetoothHeadset == null) {
			OrcTrace.info(TAG, "isBluetoothAudioConnected: -> false (BluetoothHeadset is null)");
			return false;
		}
		List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
		if (devices.isEmpty()) {
			OrcTrace.info(TAG, "isBluetoothAudioConnected: -> false (ConnectedDevices is empty)");
			return false;
		}
		bluetoothDevice = devices.get(0);
		final boolean isAudioOn = bluetoothHeadset.isAudioConnected(bluetoothDevice);
		OrcTrace.info(TAG, "isBluetoothAudioConnected: " + bluetoothDevice.getName() + " -> isAudioOn = " + isAudioOn);
		return isAudioOn;
	}

	final boolean setBluetoothSco(boolean bluetoothOn) {
		// active starts true and turns false only when turning off with no headset available, or
		// when an AudioManager SCO call throws.
		boolean active = true;

		boolean audioConnected = false;
		if (!isBluetoothHeadsetAvailable()) {
			if (bluetoothOn) {
				OrcTrace.error(TAG, "Asking to turn on bluetooth, but there is no bluetooth available.");
			} else {
				active = false;
			}
		} else {
			audioConnected = isBluetoothAudioConnected();
			if (bluetoothOn) {
				// Nothing is started if SCO audio is already connected, so no timeout is armed in
				// that case.
				if (!audioConnected) {
					scoFallback = false;

					// The reflective call is tried first. A missing method or any exception falls
					// back to AudioManager.startBluetoothSco and sets scoFallback so stopping
					// matches.
					if (startScoMethod != null) {
						try {
							startScoMethod.invoke(bluetoothHeadset, bluetoothDevice);
							OrcTrace.info(TAG, "start BluetoothSco using virtual voice call");
						} catch (Exception e) {
							OrcTrace.error(TAG, "start sco using virtual voice call error, fallback!");
							scoFallback = true;
						}
					} else {
						scoFallback = true;
					}

					if (scoFallback) {
						OrcTrace.info(TAG, "start BluetoothSco");
						try {
							audioManager.startBluetoothSco();
						} catch (Exception e) {
							OrcTrace.info(TAG, "start BluetoothSco exception:" + e.getMessage());
							active = false;
						}
					}

					if (active) {
						// give the SCO connection time to come up
						OrcTrace.info(TAG, "add bluetooth timer");
						// Audio-state broadcasts cancel this timer once SCO connects or
						// disconnects.
						handler.postDelayed(bluetoothTimeoutRunnable, DEFAULT_BLUETOOTH_WAITING_TIMEOUT);
					}
				}
			} else if (audioConnected) {
				// Stopping happens only while SCO audio is up, through the same route that started
				// it according to scoFallback.
				cancelBluetoothTimer();
				if (!scoFallback) {
					try {
						stopScoMethod.invoke(bluetoothHeadset, bluetoothDevice);
						OrcTrace.info(TAG, "stop BluetoothSco using virtual voice call");
					} catch (Exception e) {
						OrcTrace.error(TAG, "stop sco using virtual voice call error");
					}
				} else {
					OrcTrace.info(TAG, "stop BluetoothSco");
					try {
						audioManager.stopBluetoothSco();
					} catch (Exception e) {
						OrcTrace.info(TAG, "stop BluetoothSco exception:" + e.getMessage());
						active = false;
					}
				}
			}
		}
		OrcTrace.info(TAG, "turnOnOffBluetooth " + bluetoothOn + " result: " + active);
		return active;
	}

	/**
	 * Runs on the main handler after the SCO wait. If audio is still not connected, it stops SCO
	 * and re-runs selection as a Bluetooth disconnect. That drops Bluetooth from the set and falls
	 * back to wired, default or speaker.
	 */
	private Runnable bluetoothTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isBluetoothAudioConnected()) {
				OrcTrace.error("RtcAudioDeviceManager", "Bluetooth connect timeout");
				setBluetoothSco(false);
				updateAudioDeviceState(EVENT_BLUETOOTH_CONNECTION_CHANGED, false);
			}
		}
	};

	/**
	 * Tracks proximity, orientation and display state during a call.
	 */
	private static final class CallProximityManager implements
			SensorEventListener,
			AccelerometerListener.OrientationListener {
		private static final String TAG = "CallProximityManager";

		SensorManager sensorManager = null;
		Sensor proximitySensor;
		boolean tracking = false;
		/* The first sensor event is ignored */
		boolean ignoreFirstEvent = true;
		private PowerManager powerManager = null;
		private PowerManager.WakeLock proximityWakeLock = null;
		ProximityListener proximityListener = null;
		/**
		 * Tracks whether acquire was called, so release runs only after an acquire and only once
		 * per acquire.
		 */
		private boolean wakeLockHeld = false;
		boolean accelerometerEnabled = false;
		private int orientation;
		AccelerometerListener accelerometerListener;
		private static Method releaseMethod;
		/**
		 * Passed to the wake lock's release(int) when the phone lies flat; every other release
		 * passes 0.
		 */
		private int screenOffFlag = 1;
		ProximityDisplayListener displayListener;
		/**
		 * True from API 21. Display on/off changes then drive proximity callbacks, and the
		 * wake-lock path stops reporting near and far.
		 */
		private boolean usingDisplayListener = false;

		CallProximityManager(Context context, ProximityListener listener) {
			// The proximity screen-off wake lock is preferred. proximitySensor is looked up only
			// when no wake lock could be created.
			OrcTrace.debug(TAG, "CallProximityManager ctor");
			proximityListener = listener;
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			accelerometerListener = new AccelerometerListener(context, this);
			
			if (VersionUtil.isAtLeast(21)) {
				displayListener = new ProximityDisplayListener((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE));
				usingDisplayListener = true;
			}

			if (powerManager != null) {
				boolean useProximityScreenOff = false;
				try {
					// Try to get the proximity lock and
					// see if it's listed on the power manager
					Field proxLock = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
					// The lock level is read from a field by reflection and checked with hidden
					// PowerManager methods. Any reflection failure lands in the catch and leaves
					// proximityWakeLock null.
					int proximityLockId = (Integer) proxLock.get(null);
					// If we're running 4.2 version of android, we'll need the new method
					if (VersionUtil.isAtLeast(17)) {
						Class powerClasse = powerManager.getClass();
						Method m = powerClasse.getDeclaredMethod("isWakeLockLevelSupported", int.class);
						useProximityScreenOff = (Boolean) m.invoke(powerManager, proximityLockId);
						OrcTrace.debug(TAG, "Use 4.2 detection way for proximity sensor detection. Result is " + useProximityScreenOff);
					} else {
						// Try the old way - look for a supported flag list
						Class powerClasse = powerManager.getClass();
						Method getSuppFlags = powerClasse.getDeclaredMethod("getSupportedWakeLockFlags");
						int supportedFlags = (Integer) getSuppFlags.invoke(powerManager);
						OrcTrace.debug(TAG, "Proximity flags supported : " + supportedFlags);

						// Older platforms return a bit mask; the level counts as supported when
						// any of its bits are set in the mask.
						if ((supportedFlags & proximityLockId) != 0) {
							useProximityScreenOff = true;
						}
					}

					// If possible and found, use it !
					if (useProximityScreenOff) {
						OrcTrace.debug(TAG, "We can use native screen locker !!");
						proximityWakeLock = powerManager.newWakeLock(proximityLockId, "com.netease.nrtc.CallProximity");
						// Not reference counted, so one release undoes any number of acquires.
						proximityWakeLock.setReferenceCounted(false);
					}
				} catch (Exception e) {
					OrcTrace.info(TAG, "Impossible to get power manager supported wake lock flags ");
				}

				// release(int) of the wake lock, looked up by reflection
				if (releaseMethod == null) {
					// The release(int) method is cached in a static field and looked up once for
					// all instances.
					try {
						Class wakeLockClass = proximityWakeLock.getClass();
						releaseMethod = wakeLockClass.getDeclaredMethod("release", int.class);
					} catch (Exception e) {
						OrcTrace.info(TAG, "Impossible to get power manager release with it");
					}
				}
			}

			if (proximityWakeLock == null) {
				// without a proximity wake lock, fall back to the proximity sensor
				proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			}
		}

		@TargetApi (Build.VERSION_CODES.LOLLIPOP)
		final class ProximityDisplayListener implements DisplayManager.DisplayListener {
			DisplayManager displayManager;
			private boolean displayOn = true;

			ProximityDisplayListener(DisplayManager manager) {
				OrcTrace.debug(TAG, "ProximityDisplayListener ctor");
				displayManager = manager;
			}

			@Override
			public void onDisplayAdded(int displayId) {
			}

			@Override
			public void onDisplayRemoved(int displayId) {
			}

			@Override
			public void onDisplayChanged(int displayId) {
				// Check the primary screen
				if (displayId == Display.DEFAULT_DISPLAY) {
					Display display;
					display = displayManager.getDisplay(displayId);

					// Only transitions are forwarded: the screen turning off counts as near, and
					// turning on counts as far.
					boolean isDisplayOn = (display.getState() != Display.STATE_OFF);
					if (isDisplayOn != displayOn) {
						displayOn = isDisplayOn;
						setOpenDisplay(displayOn);
					}
				}
			}
		}

		@Override
		public final void onOrientationChanged(int orientation) {
			// In an upright position with proximity enabled, the wake lock is acquired so the
			// screen can turn off when covered, and before API 21 near is reported. Lying flat or
			// being disabled releases the lock, passing screenOffFlag when flat.
			this.orientation = orientation;

			boolean isHorizontal = this.orientation == AccelerometerListener.ORIENTATION_HORIZONTAL;
			boolean isEnabled = false;

			if (proximityListener != null) {
				isEnabled = proximityListener.isEnabled();
			}

			OrcTrace.debug(TAG, "Horizontal : " + isHorizontal + " and activate for calls " + isEnabled);
			if (isEnabled && !isHorizontal) {
				if (proximityWakeLock != null && !wakeLockHeld) {
					proximityWakeLock.acquire();
					wakeLockHeld = true;
				}
				if (proximityListener != null && !usingDisplayListener) {
					proximityListener.onProximityChanged(true);
				}
			} else {
				releaseWakeLock(isHorizontal ? screenOffFlag : 0);
			}
		}

		final void startTracking() {
			// The tracking and accelerometerEnabled flags prevent registering the proximity sensor
			// or the accelerometer twice.
			OrcTrace.info(TAG, "start tracking");
			if (proximitySensor != null && !tracking) {
				// The first reading after registration is dropped; onSensorChanged clears this
				// flag on that event.
				ignoreFirstEvent = true;
				Log.d(TAG, "Register sensor");
				sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
				tracking = true;
			}

			if (!accelerometerEnabled) {
				accelerometerListener.enable(true);
				accelerometerEnabled = true;
			}
			if (displayListener != null) {
				displayListener.displayManager.registerDisplayListener(displayListener, null);
			}
		}

		final void stopTracking() {
			OrcTrace.info(TAG, "stop tracking");
			if (proximitySensor != null && tracking) {
				tracking = false;
				sensorManager.unregisterListener(this);
				OrcTrace.debug(TAG, "Unregister to sensor is done !!!");
			}

			if (accelerometerEnabled) {
				accelerometerListener.enable(false);
				accelerometerEnabled = false;
			}
			// Releases the wake lock and, before API 21, reports far so the listener can go back
			// to the speaker.
			releaseWakeLock(0);
			if (displayListener != null) {
				displayListener.displayManager.unregisterDisplayListener(displayListener
				);
			}
		}
		
		/**
		 * Uses the cached release(int) so the flag reaches the platform, and plain release() if
		 * that method is missing or throws. Far is reported afterward even when no lock was held,
		 * unless the display listener is in use.
		 */
		private void releaseWakeLock(int flags) {
			boolean result = true;
			if (proximityWakeLock != null && wakeLockHeld) {
				if (releaseMethod != null) {
					try {
						releaseMethod.invoke(proximityWakeLock, flags);
					} catch (Exception e) {
						OrcTrace.info(TAG, "Error calling new release method " + e);
						result = false;
					}
				} else {
					result = false;
				}
				if (!result) {
					proximityWakeLock.release();
				}
				wakeLockHeld = false;
			}
			if (proximityListener != null && !usingDisplayListener) {
				proximityListener.onProximityChanged(false);
			}
		}
		
		private void setOpenDisplay(boolean isDisplayOn) {
			OrcTrace.info(TAG, "isDisplayOn: " + isDisplayOn);
			// The accelerometer runs only while the screen is on, and a screen turning off reports
			// near.
			accelerometerListener.enable(isDisplayOn);
			
			if (proximityListener != null) {
				proximityListener.onProximityChanged(!isDisplayOn);
			}
		}

		@Override
		public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public final void onSensorChanged(final SensorEvent event) {
			// Readings are acted on only while tracking and after the first one. Example: 0.0 on a
			// sensor with maximum range 8 is near. 5.0 is far. A sensor that reports its maximum
			// range 1.0 for far is treated as far, because the distance must also be below that
			// range.
			if (tracking && !ignoreFirstEvent) {
				boolean isTooClose = false;
				float distance = event.values[0];

				if (distance >= 0.0 && distance < PROXIMITY_THRESHOLD && distance < event.sensor.getMaximumRange()) {
					isTooClose = true;
				}
				OrcTrace.debug(TAG, "Distance is now " + distance);
				
				// Near is passed on only when the listener is enabled; otherwise every reading
				// reports far.
				if ((proximityListener != null ? proximityListener.isEnabled() : false) && isTooClose) {
					if (proximityListener != null) {
						proximityListener.onProximityChanged(true);
					}
				} else if (proximityListener != null) {
					proximityListener.onProximityChanged(false);
				}
			}

			// Cleared after the check above, so exactly the first event after startTracking is
			// ignored.
			if (ignoreFirstEvent) {
				ignoreFirstEvent = false;
			}
		}

		/**
		 * Distance below which an object counts as near.
		 */
		private static final float PROXIMITY_THRESHOLD = 5.0f;

		/**
		 * isEnabled decides whether near readings and upright orientation may switch output and
		 * turn the screen off.
		 */
		interface ProximityListener {
			void onProximityChanged(boolean isNear);

			boolean isEnabled();
		}
	}

	/**
	 * Detects the device orientation from the accelerometer.
	 */
	private final static class AccelerometerListener {
		private static final String TAG = "AccelerometerListener";

		private SensorManager sensorManager;
		private Sensor accelerometer;
		/**
		 * pendingOrientation waits out the debounce and currentOrientation is the last one
		 * reported. enable(true) resets both to 0 (unknown).
		 */
		int pendingOrientation;
		int currentOrientation;
		OrientationListener orientationListener;
		/**
		 * An OrientationHandler on the thread that built this listener, used to deliver debounced
		 * changes.
		 */
		Handler handler;

		/**
		 * Delay to wait in order to change state form horizontal to vertical.
		 */
		private static final int VERTICAL_DEBOUNCE = 100;

		/**
		 * Delay ton wait in order to change state from vertical to horizontal.
		 */
		private static final int HORIZONTAL_DEBOUNCE = 500;

		/**
		 * Vertical orientation constant.
		 */
		private static final int ORIENTATION_VERTICAL = 1;

		/**
		 * Horizontal orientation constant.
		 */
		private static final int ORIENTATION_HORIZONTAL = 2;

		/**
		 * Messages protocol.
		 */
		private static final int ORIENTATION_CHANGED = 1234;

		/**
		 * Minimum angle of inclination to consider the handled orientation as a vertical one.
		 */
		private static final int VERTICAL_ANGLE = 50;

		/**
		 * Sensor listener to update current orientation.
		 */
		SensorEventListener sensorListener = new SensorEventListener() {
			@Override
			public final void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public final void onSensorChanged(SensorEvent event) {
				double x = event.values[0];
				double y = event.values[1];
				double z = event.values[2];

				// Readings with any axis exactly zero are dropped.
				if (x == 0 || y == 0 || z == 0) {
					return;
				}
				// inclination of the device against the z axis, in degrees
				double magnitude = Math.sqrt(x * x + y * y);
				// atan2 of the xy magnitude over z gives the tilt from the z axis, and above
				// VERTICAL_ANGLE degrees the phone counts as vertical. Example: x=0.1, y=9.7,
				// z=1.0 gives about 84 degrees, vertical. x=0.1, y=0.1, z=9.8 gives about 0.8
				// degrees, horizontal.
				double angle = Math.atan2(magnitude, z);

				angle = angle * 180 / Math.PI;
				int newOrientation = ORIENTATION_HORIZONTAL;

				if (angle > VERTICAL_ANGLE) {
					newOrientation = ORIENTATION_VERTICAL;
				}
				synchronized (AccelerometerListener.this) {
					// A new orientation cancels any pending report. If it differs from the current
					// one, it is scheduled after 100 ms for vertical or 500 ms for horizontal.
					// Otherwise pending resets to 0, so a brief wobble reports nothing.
					if (pendingOrientation != newOrientation) {
						handler.removeMessages(ORIENTATION_CHANGED);
						if (currentOrientation != newOrientation) {
							// debounce the change before reporting it
							pendingOrientation = newOrientation;

							Message msg = handler.obtainMessage(ORIENTATION_CHANGED);

							int delay = VERTICAL_DEBOUNCE;

							if (newOrientation == ORIENTATION_HORIZONTAL) {
								delay = HORIZONTAL_DEBOUNCE;
							}

							handler.sendMessageDelayed(msg, delay);
						} else {
							pendingOrientation = 0;
						}
					}
				}
			}
		};

		/**
		 * Holds the listener weakly so queued messages do not keep it alive. Each message
		 * publishes pendingOrientation as current and forwards it.
		 */
		private static final class OrientationHandler extends Handler {
			final Object lock = new Object();
			WeakReference listenerRef;

			OrientationHandler(AccelerometerListener listener) {
				listenerRef = new WeakReference(listener);
			}

			@Override
			public void handleMessage(Message msg) {
				AccelerometerListener listener = (AccelerometerListener) listenerRef.get();
				if (listener != null) {
					switch (msg.what) {
						case ORIENTATION_CHANGED:
							synchronized (lock) {
								listener.currentOrientation = listener.pendingOrientation;
								OrcTrace.debug(TAG, "orientation: " + (listener.currentOrientation == ORIENTATION_HORIZONTAL ? "horizontal"
										: (listener.currentOrientation == ORIENTATION_VERTICAL ? "vertical" : "unknown")));

								listener.orientationListener.onOrientationChanged(listener.currentOrientation);
							}
							break;
					}
				}
			}
		}

		/**
		 * Enabling resets both orientations to unknown, so the first usable reading always
		 * schedules a report. Disabling unregisters the sensor and drops any pending report.
		 */
		public final void enable(boolean enable) {
			OrcTrace.debug(TAG, "enable(" + enable + ")");
			synchronized (this) {
				if (enable) {
					currentOrientation = ORIENTATION_UNKNOWN;
					pendingOrientation = ORIENTATION_UNKNOWN;

					sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
				} else {
					sensorManager.unregisterListener(sensorListener);
					handler.removeMessages(ORIENTATION_CHANGED);
				}
			}
		}

		/**
		 * Constant definition of undetermined Orientation.
		 */
		private static final int ORIENTATION_UNKNOWN = 0;

		/**
		 * Receives orientation changes.
		 */
		interface OrientationListener {
			void onOrientationChanged(int orientation);
		}

		/**
		 * Looks up the accelerometer; listening starts with enable(true).
		 */
		AccelerometerListener(Context context, OrientationListener listener) {
			// The handler binds to the calling thread's looper, so the listener must be built on a
			// thread that has one.
			handler = new OrientationHandler(this);
			OrcTrace.debug(TAG, "AccelerometerListener ctor");
			orientationListener = listener;
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	/**
	 * Chooses the stream type for playback: STREAM_MUSIC normally, STREAM_RING on a fixed list of
	 * device models.
	 */
	static final class AudioDeviceCompatibility {
		private static final String TAG = "AudioDeviceCompatibility";

		int streamType = AudioManager.STREAM_MUSIC;

		/**
		 * Picks the value based on device properties.
		 */
		AudioDeviceCompatibility() {
			OrcTrace.debug(TAG, "AudioDeviceCompatibility ctor");
			streamType = AudioManager.STREAM_MUSIC;

			boolean useSpeakerphone = false;

			// Each model is paired with its manufacturer where one is given, and a few match on
			// model alone. Most names compare case-insensitively; two need an exact match.
			if ("MI 3C".equalsIgnoreCase(Build.MODEL) ||
					("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
							&& (("HUAWEI G510-0010".equalsIgnoreCase(Build.MODEL) || "HUAWEI A199".equalsIgnoreCase(Build.MODEL)))
							|| ("HTC".equalsIgnoreCase(Build.MANUFACTURER)
							&& "HTC_D820u".equalsIgnoreCase(Build.MODEL))
							|| ("LENOVO".equalsIgnoreCase(Build.MANUFACTURER)
							&& ("Lenovo S860e".equalsIgnoreCase(Build.MODEL) || "Lenovo A750e".equalsIgnoreCase(Build.MODEL)))
							|| ("YuLong".equalsIgnoreCase(Build.MANUFACTURER) && "9070".equals(Build.MODEL))
							|| "SM701".equals(Build.MODEL) || "A0001".equalsIgnoreCase(Build.MODEL)
							|| "XT1058".equalsIgnoreCase(Build.MODEL)
							|| "XT1053".equalsIgnoreCase(Build.MODEL)
							|| "XT1060".equalsIgnoreCase(Build.MODEL))) {
				useSpeakerphone = true;
			}

			if (useSpeakerphone) {
				streamType = AudioManager.STREAM_RING;
			}
		}
	}
}
