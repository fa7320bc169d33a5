package com.dortara.uhl.internal;

import android.content.Context;

import com.dortara.uhl.TouchSenseVersion;

/**
 * Singleton wrapper that forwards each call to a native method in the loaded haptics library.
 */
public final class ImmVibe implements ImmVibeAPI
{
	private static final boolean DEBUG = false;
	public static final String TAG = "com.dortara.uhl.internal.ImmVibe";
	private static ImmVibe instance = null;

	private ImmVibe(Context applicationContext)
	{
		// Native setup runs inside the constructor, which only init calls, so it happens once per
		// process.
		initialize(applicationContext);
	}

	/**
	 * Creates the singleton on the first call only; later calls ignore applicationContext and
	 * return the existing instance.
	 */
	public static synchronized ImmVibe init(Context applicationContext)
	{
		if (instance == null)
			instance = new ImmVibe(applicationContext);
		return instance;
	}

	/**
	 * Returns null until init has been called.
	 */
	public static synchronized ImmVibe getInstance()
	{
		if (instance == null)
			return null;
		return instance;
	}

	/**
	 * Runs when the class loads, before any native method is called; if neither library loads, an
	 * UnsatisfiedLinkError propagates and the class cannot be used.
	 */
	static
	{ // load the device library, falling back to the emulator library
		try
		{
			System.loadLibrary("CUHL");
		}
		catch (UnsatisfiedLinkError ex)
		{
			System.loadLibrary("ImmEmulatorJ");
		}
	}

/////////////////////// PLATFORM /////////////////////////////////////

	@Override
	public void initialize(Context applicationContext)
	{
		Initialize2(applicationContext);
	}

	@Override
	public void terminate()
	{
		Terminate2();
	}

	@Override
	public boolean isEmulator()
	{
		return IsEmulator();
	}

	private native boolean IsEmulator();

	private native int GetDeviceCount();

	private native int GetDeviceState(int uDeviceIndex);

	private native boolean GetDeviceCapabilityBool(int uDeviceIndex, int uProperty);

	private native int GetDeviceCapabilityInt32(int uDeviceIndex, int uProperty);

	private native String GetDeviceCapabilityString(int uDeviceIndex, int uProperty);

	private native int GetDevicePropertyInt32(int uDeviceIndex, int uProperty);

	private native boolean GetDevicePropertyBool(int uDeviceIndex, int uProperty);

	private native String GetDevicePropertyString(int uDeviceIndex, int uProperty);

	private native void SetDevicePropertyInt32(int uDeviceIndex, int uProperty, int iVal);

	private native void SetDevicePropertyBool(int uDeviceIndex, int uProperty, boolean bVal);

	private native void SetDevicePropertyString(int uDeviceIndex, int uProperty, String szVal);

	private native int OpenDevice2(int uDeviceIndex);

	private native int OpenCompositeDevice2(int[] uDeviceIndices, int uDeviceType);

	private native int GetEffectState(int uDeviceIndex, int uHandle);

	private native void Initialize2(Context applicationContext);

	private native void Terminate2();

	private native void CloseDevice2(int uDeviceIndex);

	private native byte[] GetBuiltInEffects();

	private native int GetDeviceKernelParameter(int uDeviceIndex, int uParameterID);

	private native int SetDeviceKernelParameter(int uDeviceIndex, int uParamID, int iParamValue);

/////////////////////// EFFECT PLAYBACK //////////////////////////////

	private native int PlayIVTEffect(int uDeviceIndex, byte[] pIVTBuffer, int uEffectIndex);

	private native int PlayPeriodicEffect(int uDeviceIndex, int uFreq, int uDur, int iGain, int iAttackTime, int iAttackLevel, int iFadeTime, int iFadeLevel, int iStyle);

	private native int PlayWaveformEffect(int uDeviceIndex, byte[] pBuffer, int uBufLen, int iCrossfadeTime, int uForceFeedbackUnits, int uGain);

	private native int AppendWaveformEffect(int uDeviceIndex, int uHandle, byte[] pBuffer, int uBufLen, int iCrossfadeTime, int uForceFeedbackUnits, int uGain);

	private native void StopPlayingEffect(int uDeviceIndex, int uHandle);

	private native void ResumePausedEffect(int uDeviceIndex, int uHandle);

	private native void PausePlayingEffect(int uDeviceIndex, int uHandle);

	private native void ModifyPlayingPeriodicEffect(int uDeviceIndex, int uHandle, int uFreq, int uDur, int iGain, int iAttackTime, int iAttackLevel, int iFadeTime, int iFadeLevel, int iStyle);

	private native int PlayMagSweepEffect(int uDeviceIndex, int uDur, int iMagStart, int iMagEnd, int iAttackTime, int iAttackLevel, int iFadeTime, int iFadeLevel);

	private native void ModifyPlayingMagSweepEffect(int uDeviceIndex, int uHandle, int iMagStart, int iMagEnd, int iAttackTime, int iAttackLevel, int iFadeTime, int iFadeLevel);

	private native int GetTSVersion();

	private native void StopAllPlayingEffects(int uDeviceIndex);

	private native void SaveIVTFile(byte[] pIVTBuffer, String szIVTFilePath);

	private native void DeleteIVTFile(String szIVTFilePath);

	private native int PlayUHLEffect(int uDeviceIndex, int uEffectIndex);

	private native int GetUHLEffectDuration(int uEffectIndex);

	private native int CreateStreamingEffect(int uDeviceIndex);

	private native void PlayStreamingSample(int uDeviceIndex, int uHandle, byte[] pBuffer, int iGainPercent);

	private native void PlayStreamingSampleWithOffset(int uDeviceIndex, int uHandle, byte[] pBuffer, int iGainPercent, int iTimeOffset);

	private native void DestroyStreamingEffect(int uDeviceIndex, int uHandle);

	private native int PlayIVTEffectRepeat(int uDeviceIndex, byte[] pIVTBuffer, int uEffectIndex, byte uInfiniteOrRepetitionCount);

/////////////////////////// JAVA FUNCTIONS ///////////////////////////////

	//Platform
	/**
	 * Returns the number of detected haptic devices currently available to the underlying API Implementation.
	 */
	@Override
	public int getDeviceCount()
	{
		return GetDeviceCount();
	}

	/**
	 * Returns a value which indicates the state of the device.
	 * @param  uDeviceIndex    device identifier
	 */
	@Override
	public int getDeviceState(int uDeviceIndex)
	{
		return GetDeviceState(uDeviceIndex);
	}

	/**
	 * Indicates if a feature is supported. The method returns boolean capabilities.
	 * @param  uDeviceIndex     device identifier
	 * @param  uProperty        property to query
	 */
	@Override
	public boolean getDeviceCapabilityBool(int uDeviceIndex, int uProperty)
	{
		return GetDeviceCapabilityBool(uDeviceIndex, uProperty);
	}

	/**
	 * Indicates if a feature is supported. The method returns integer capabilities.
	 * @param  uDeviceIndex     device identifier
	 * @param  uProperty        property to query
	 */
	@Override
	public int getDeviceCapabilityInt32(int uDeviceIndex, int uProperty)
	{
		return GetDeviceCapabilityInt32(uDeviceIndex, uProperty);
	}

	/**
	 * Indicates if a feature is supported. The method returns string capabilities.
	 * @param  uDeviceIndex     device identifier
	 * @param  uProperty        property to query
	 */
	@Override
	public String getDeviceCapabilityString(int uDeviceIndex, int uProperty)
	{
		return GetDeviceCapabilityString(uDeviceIndex, uProperty);
	}

	/**
	 * Returns the integer specified property
	 * @param  uDeviceIndex     device identifier
	 * @param  uProperty        property to query.
	 */
	@Override
	public int getDevicePropertyInt32(int uDeviceIndex, int uProperty)
	{
		return GetDevicePropertyInt32(uDeviceIndex, uProperty);
	}

	/**
	 * Returns the boolean specified property
	 * @param  uDeviceIndex     device identifier
	 * @param  uProperty        property to query.
	 */
	@Override
	public boolean getDevicePropertyBool(int uDeviceIndex, int uProperty)
	{
		return GetDevicePropertyBool(uDeviceIndex, uProperty);
	}

	/**
	 * Returns the string specified property
	 * @param  uDeviceIndex     device identifier
	 * @param  uProperty        property to query.
	 */
	@Override
	public String getDevicePropertyString(int uDeviceIndex, int uProperty)
	{
		return GetDevicePropertyString(uDeviceIndex, uProperty);
	}

	/**
	 * Sets the integer specified property.
	 * @param  uDeviceIndex     device identifier
	 * @param  uProperty        property to set
	 * @param  iVal             value to set
	 */
	@Override
	public void setDevicePropertyInt32(int uDeviceIndex, int uProperty, int iVal)
	{
		SetDevicePropertyInt32(uDeviceIndex, uProperty, iVal);
	}

	/**
	 * Sets the boolean specified property.
	 * @param  uDeviceIndex     device identifier
	 * @param  uProperty        property to set
	 * @param  bVal             value to set
	 */
	@Override
	public void setDevicePropertyBool(int uDeviceIndex, int uProperty, boolean bVal)
	{
		SetDevicePropertyBool(uDeviceIndex, uProperty, bVal);
	}

	/**
	 * Sets the string specified property.
	 * @param  uDeviceIndex     device identifier
	 * @param  uProperty        property to set
	 * @param  szVal            value to set
	 */
	@Override
	public void setDevicePropertyString(int uDeviceIndex, int uProperty, String szVal)
	{
		SetDevicePropertyString(uDeviceIndex, uProperty, szVal);
	}

	/**
	 * Create the specified device for use.
	 * @param  uDeviceIndex     device identifier
	 */
	@Override
	public int openDevice(int uDeviceIndex)
	{
		return OpenDevice2(uDeviceIndex);
	}

	/**
	 * Opens the device and, when a non-empty name is given, sets it as string property 0 on the
	 * returned handle.
	 */
	public int openDevice(int uDeviceIndex, String szName)
	{
		int iHandle = OpenDevice2(uDeviceIndex);
		if (szName != null && !szName.equals(""))
		{
			try
			{
				setDevicePropertyString(iHandle, 0, szName);
			}
			catch (Exception e)
			{
				// The handle is closed before rethrowing so a failed naming does not leave an open
				// device; only the message survives, the cause is dropped.
				CloseDevice2(iHandle);
				throw new RuntimeException(e.getMessage());
			}
		}
		return iHandle;
	}

	/**
	 * Create a composite device of the given type and optionally set its name.
	 * @param  uDeviceIndexArr     not used
	 * @param  uCompositeType      composite type
	 * @param  szName              device name, may be null or empty
	 */
	public int openCompositeDevice(int[] uDeviceIndexArr, int uCompositeType, String szName)
	{
		// The given index array is never passed on; the native call always gets null.
		int iHandle = OpenCompositeDevice2(null, uCompositeType);

		if (szName != null && !szName.equals(""))
		{
			try
			{
				setDevicePropertyString(iHandle, 0, szName);
			}
			catch (Exception e)
			{
				CloseDevice2(iHandle);
				throw new RuntimeException(e.getMessage());
			}
		}
		return iHandle;
	}

	/**
	 * Create a composite from current devices.
	 * @param  uCompositeType      composite type
	 */
	@Override
	public int openCompositeDevice(int uCompositeType)
	{
		// Same as the named overload without a name; null is passed for the device indices.
		return OpenCompositeDevice2(null, uCompositeType);
	}

	/**
	 * Returns the state of an effect.
	 * @param  uDeviceIndex     device identifier
	 * @param  hEffect          handle of effect
	 */
	@Override
	public int getEffectState(int uDeviceIndex, int hEffect)
	{
		return GetEffectState(uDeviceIndex, hEffect);
	}

	/**
	 * Stops an effect in a device.
	 * @param  uDeviceIndex    device identifier
	 * @param  hEffect         handle of effect
	 */
	@Override
	public void stopPlayingEffect(int uDeviceIndex, int hEffect)
	{
		StopPlayingEffect(uDeviceIndex, hEffect);
	}

	/**
	 * Returns a byte array containing the built-in effects
	 */
	@Override
	public byte[] getBuiltInEffects()
	{
		return GetBuiltInEffects();
	}

	/**
	 * Resumes a paused effect.
	 * @param  uDeviceIndex    device identifier
	 * @param  hEffect         handle of effect
	 */
	@Override
	public void resumePausedEffect(int uDeviceIndex, int hEffect)
	{
		ResumePausedEffect(uDeviceIndex, hEffect);
	}

	/**
	 * Pauses an effect.
	 * @param  uDeviceIndex    device identifier
	 * @param  hEffect         handle of effect
	 */
	@Override
	public void pausePlayingEffect(int uDeviceIndex, int hEffect)
	{
		PausePlayingEffect(uDeviceIndex, hEffect);
	}

	/**
	 * Closes the specified device; -1 is ignored.
	 * @param  uDeviceIndex    device identifier
	 */
	@Override
	public void closeDevice(int uDeviceIndex)
	{
		// -1 is treated as "no device" and never reaches the native close.
		if (uDeviceIndex != -1)
			CloseDevice2(uDeviceIndex);
	}

	/**
	 * Gets a device kernel parameter.
	 * @param  uDeviceIndex    device identifier
	 * @param  uParam     The parameter id to get.
	 */

	public int getDeviceKernelParameter(int uDeviceIndex, int uParam)
	{
		return GetDeviceKernelParameter(uDeviceIndex, uParam);
	}

	/**
	 * Sets a device kernel parameter.
	 * @param  uDeviceIndex    device identifier
	 * @param  uParam          The parameter id to set.
	 * @param  iValue          The new value for the parameter.
	 */

	public int setDeviceKernelParameter(int uDeviceIndex, int uParam, int iValue)
	{
		return SetDeviceKernelParameter(uDeviceIndex, uParam, iValue);
	}

	//Effects

	/**
	 * Plays an effect in a device.
	 * @param  uDeviceIndex    device identifier
	 * @param  pIVTFile        Byte array holding all effects.
	 * @param  uEffectIndex    index of effect
	 */
	@Override
	public int playIVTEffect(int uDeviceIndex, byte[] pIVTFile, int uEffectIndex)
	{
		return PlayIVTEffect(uDeviceIndex, pIVTFile, uEffectIndex);
	}

	/**
	 * Plays an effect in a device with the specified number of repeats.
	 * @param  uDeviceIndex    device identifier
	 * @param  pIVTFile        Byte array holding all effects.
	 * @param  uEffectIndex    index of effect
	 * @param  iRepeatCount    Number of times to repeat
	 */
	@Override
	public int playIVTEffectRepeat(int uDeviceIndex, byte[] pIVTFile, int uEffectIndex, byte iRepeatCount)
	{
		return PlayIVTEffectRepeat(uDeviceIndex, pIVTFile, uEffectIndex, iRepeatCount);
	}

	/**
	 * Plays one of the pre-defined built-in effects in a device.
	 * @param  uDeviceIndex    device identifier
	 * @param  uEffectIndex    index of effect
	 */
	public int playBuiltInEffect(int uDeviceIndex, int uEffectIndex)
	{
		// The built-in effect data is fetched from native code again on every call.
		return PlayIVTEffect(uDeviceIndex, GetBuiltInEffects(), uEffectIndex);
	}

	/**
	 * Plays one of the pre-defined built-in effects in a device with the specified number of repeats.
	 * @param  uDeviceIndex          device identifier
	 * @param  uEffectIndex          index of effect
	 * @param  uInfiniteOrRepeatCount  Number of times to repeat
	 */
	public int playBuiltInEffectRepeat(int uDeviceIndex, int uEffectIndex, byte uInfiniteOrRepeatCount)
	{
		// Same as playBuiltInEffect, with a repeat count limited to the range of a byte.
		return PlayIVTEffectRepeat(uDeviceIndex, GetBuiltInEffects(), uEffectIndex, uInfiniteOrRepeatCount);
	}

	/**
	 * Plays a periodic effect in a device
	 * @param  uDeviceIndex     device identifier
	 * @param  uFreq
	 * @param  uDur
	 * @param  iGain
	 * @param  iAttackTime
	 * @param  iAttackLevel
	 * @param  iFadeTime
	 * @param  iFadeLevel
	 * @param  uWave
	 */
	@Override
	public int playPeriodicEffect(int uDeviceIndex, int uFreq, int uDur, int iGain, int iAttackTime, int iAttackLevel, int iFadeTime, int iFadeLevel, int uWave)
	{
		return PlayPeriodicEffect(uDeviceIndex, uFreq, uDur, iGain, iAttackTime, iAttackLevel, iFadeTime, iFadeLevel, uWave);
	}

	/**
	 * Plays a magsweep effect in a device.
	 * @param  uDeviceIndex     device identifier
	 * @param  uDur
	 * @param  iMagStart
	 * @param  iMagEnd
	 * @param  iAttackTime
	 * @param  iAttackLevel
	 * @param  iFadeTime
	 * @param  iFadeLevel
	 */
	@Override
	public int playMagSweepEffect(int uDeviceIndex, int uDur, int iMagStart, int iMagEnd, int iAttackTime, int iAttackLevel, int iFadeTime, int iFadeLevel)
	{
		return PlayMagSweepEffect(uDeviceIndex, uDur, iMagStart, iMagEnd, iAttackTime, iAttackLevel, iFadeTime, iFadeLevel);
	}

	/**
	 * Plays a waveform effect in a device.
	 * @param  uDeviceIndex    device identifier
	 * @param  pBuffer         Byte array holding all effects.
	 * @param  uBufLen         Length of byte buffer
	 * @param  iCrossfadeTime
	 * @param  uForceFeedbackUnits
	 * @param  uGain
	 */
	@Override
	public int playWaveformEffect(int uDeviceIndex, byte[] pBuffer, int uBufLen, int iCrossfadeTime, int uForceFeedbackUnits, int uGain)
	{
		return PlayWaveformEffect(uDeviceIndex, pBuffer , uBufLen, iCrossfadeTime, uForceFeedbackUnits, uGain);
	}

	/**
	 * Appends a waveform sequence to effect in a device.
	 * @param  uDeviceIndex    device identifier
	 * @param  uHandle         effect identifier
	 * @param  pBuffer         Byte array holding all effects.
	 * @param  uBufLen         Length of byte buffer
	 * @param  iCrossFadeTime  crossfade time
	 * @param  uForceFeedbackUnits force feedback units
	 * @param  uGain           gain to apply
	 */
	@Override
	public int appendWaveformEffect(int uDeviceIndex, int uHandle, byte[] pBuffer, int uBufLen, int iCrossFadeTime, int uForceFeedbackUnits, int uGain)
	{
		return AppendWaveformEffect(uDeviceIndex, uHandle, pBuffer, uBufLen, iCrossFadeTime, uForceFeedbackUnits, uGain);
	}

	/**
	 * Modifies a playing periodic effect.
	 * @param  uDeviceIndex     device identifier
	 * @param  uHandle          handle of effect to modify
	 * @param  uFreq
	 * @param  uDur
	 * @param  iGain
	 * @param  iAttackTime
	 * @param  iAttackLevel
	 * @param  iFadeTime
	 * @param  iFadeLevel
	 * @param  uWave
	 */
	@Override
	public void modifyPlayingPeriodicEffect(int uDeviceIndex, int uHandle, int uFreq, int uDur, int iGain, int iAttackTime, int iAttackLevel, int iFadeTime, int iFadeLevel, int uWave)
	{
		ModifyPlayingPeriodicEffect(uDeviceIndex, uHandle, uFreq, uDur, iGain, iAttackTime, iAttackLevel, iFadeTime, iFadeLevel, uWave);
	}

	/**
	 * Modifies a playing magsweep effect.
	 * @param  uDeviceIndex    device identifier
	 * @param  uHandle         handle of effect to modify
	 * @param  iMagStart
	 * @param  iMagEnd
	 * @param  iAttackTime
	 * @param  iAttackLevel
	 * @param  iFadeTime
	 * @param  iFadeLevel
	 */
	@Override
	public void modifyPlayingMagSweepEffect(int uDeviceIndex, int uHandle, int iMagStart, int iMagEnd, int iAttackTime, int iAttackLevel, int iFadeTime, int iFadeLevel)
	{
		ModifyPlayingMagSweepEffect(uDeviceIndex, uHandle, iMagStart, iMagEnd, iAttackTime, iAttackLevel, iFadeTime, iFadeLevel);
	}

	/**
	 * Returns the version number of TouchSense currently installed.
	 */
	@Override
	public TouchSenseVersion getTSVersion()
	{
		TouchSenseVersion versionEnum = TouchSenseVersion.UNKNOWN;
		// Maps the native version code to the enum; any code not listed gives UNKNOWN.
		switch (GetTSVersion())
		{
				case 0x20:   versionEnum = TouchSenseVersion.TWO_ZERO;    break;
				case 0x21:   versionEnum = TouchSenseVersion.THREE_THREE; break;
				case 0x22:   versionEnum = TouchSenseVersion.THREE_FOUR;  break;
				case 0x23:   versionEnum = TouchSenseVersion.THREE_FIVE;  break;
				default:     versionEnum = TouchSenseVersion.UNKNOWN;     break;
		}
		return versionEnum;
	}

	/**
	 * Stops all effects from playing.
	 * @param  uDeviceIndex    device identifier
	 */
	@Override
	public void stopAllPlayingEffects(int uDeviceIndex)
	{
		StopAllPlayingEffects(uDeviceIndex);
	}

	/**
	 * Saves a .IVT file, given a byte array containing the .IVT contents and the desired save path.
	 * @param  pIVTBuffer      an IVT file stored as a byte array
	 * @param  szIVTFilePath   path of the file
	 */
	@Override
	public void saveIVTFile(byte[] pIVTBuffer, String szIVTFilePath)
	{
		SaveIVTFile(pIVTBuffer, szIVTFilePath);
	}

	/**
	 * Deletes the IVT file in the filepath given.
	 * @param  szIVTFilePath   path of the file to delete
	 */
	@Override
	public void deleteIVTFile(String szIVTFilePath)
	{
		DeleteIVTFile(szIVTFilePath);
	}


	/**
	 * Plays a UHL Effect on a device
	 * @param  iDeviceHandle    The device to operate on
	 * @param  iEffectID        The Effect ID of the UHL Effect to play on the device
	 * @return                  A unique identification number that will be used
	 *                          to identify a current UHL Effect that is playing
	 *                          on the specified device.
	 */
	@Override
	public int playUHLEffect(int iDeviceHandle, int iEffectID)
	{
		return PlayUHLEffect(iDeviceHandle, iEffectID);
	}

	/**
	 * Returns the duration of the given UHL Effect ID
	 * @param  iEffectID    The unique identification number of the UHL Effect
	 * @return              The duration of the specified Effect
	 */
	@Override
	public int getUHLEffectDuration(int iEffectID)
	{
		return GetUHLEffectDuration(iEffectID);
	}


	/**
	 * Creates a streaming effect on an already opened device.
	 * @param  iDeviceHandle    The device handle
	 * @return                  effect handle (EffectHandle)
	 */
	@Override
	public int createStreamingEffect(int iDeviceHandle)
	{
		return CreateStreamingEffect(iDeviceHandle);
	}

	/**
	 * Plays a streaming sample on the given device and effect handles
	 * @param  iDeviceHandle    The device handle
	 * @param  iEffectHandle    The effect handle
	 * @param  pIVSFBytes       Samples formatted as an byte[] contents of .ivs file
	 * @param  iGainPercentage  gain in percent
	 */
	@Override
	public void playStreamingSample(int iDeviceHandle, int iEffectHandle, byte[] pIVSFBytes, int iGainPercentage)
	{
		PlayStreamingSample(iDeviceHandle, iEffectHandle, pIVSFBytes, iGainPercentage);
	}

	/**
	 * Plays a streaming sample on the given device and effect handles
	 * @param  iDeviceHandle    The device handle
	 * @param  iEffectHandle    The effect handle
	 * @param  pIVSFBytes       Samples formatted as an byte[] contents of .ivs file
	 * @param  iGainPercentage  gain in percent
	 * @param  iTimeOffset		Time offset
	 */
	@Override
	public void playStreamingSampleWithOffset(int iDeviceHandle, int iEffectHandle, byte[] pIVSFBytes, int iGainPercentage, int iTimeOffset)
	{
		PlayStreamingSampleWithOffset(iDeviceHandle, iEffectHandle, pIVSFBytes, iGainPercentage, iTimeOffset);
	}

	/**
	 * Releases a streaming effect created by createStreamingEffect on the same device handle.
	 */
	@Override
	public void destroyStreamingEffect(int iDeviceHandle, int iEffectHandle)
	{
		DestroyStreamingEffect(iDeviceHandle, iEffectHandle);
	}
}
