/*
 * Has no fields; toString always gives fixed text with a null deviceId, zero counts and times,
 * volumeSetting 100, and both enable flags false.
 */
package app.ble.gatt;

public class VibrationVoice {

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VibrationVoice [");
		builder.append("deviceId=");
		// Without the cast, append(null) would match several overloads and not compile; the cast
		// picks the String overload and prints "null".
		builder.append((String) null);
		builder.append(", productUserNumber=");
		builder.append(0);
		builder.append(", vibrationIntensity=");
		builder.append(0);
		builder.append(", vibrationTimes=");
		builder.append(0);
		builder.append(", continuousVibrationTime=");
		// The float constants print as "0.0", while the int ones print as "0".
		builder.append(0.0F);
		builder.append(", pauseVibrationTime=");
		builder.append(0.0F);
		builder.append(", soundSelect=");
		builder.append(0);
		builder.append(", soundTimes=");
		builder.append(0);
		builder.append(", volumeSetting=");
		// volumeSetting is the only nonzero number in the text.
		builder.append(100);
		builder.append(", continuousSoundTime=");
		builder.append(0.0F);
		builder.append(", pauseSoundTime=");
		builder.append(0.0F);
		builder.append(", isEnableVibration=");
		// The boolean overload prints the word "false".
		builder.append(false);
		builder.append(", isEnableSound=");
		builder.append(false);
		builder.append("]");
		return builder.toString();
	}
}
