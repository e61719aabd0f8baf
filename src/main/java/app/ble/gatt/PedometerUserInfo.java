/*
 * Has no fields. toString always produces the same text: null ids, user number 0, a float 1.0 for
 * stride, height, weight and each float target, an int 1 for weekStart, the step and distance
 * targets and unit, and weightUnit "kg".
 */
package app.ble.gatt;

public class PedometerUserInfo {

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PedometerUserInfo [");
		builder.append("deviceId=");
		// The cast picks the append(String) overload, which writes the text "null". A bare null
		// argument would not compile, since several append overloads match it.
		builder.append((String) null);
		builder.append(", memberId=");
		builder.append((String) null);
		builder.append(", productUserNumber=");
		builder.append(0);
		builder.append(", stride=");
		// A float argument is printed as "1.0", whereas the int 1 used for weekStart prints as
		// "1".
		builder.append(1.0F);
		builder.append(", height=");
		builder.append(1.0F);
		builder.append(", weight=");
		builder.append(1.0F);
		builder.append(", weekStart=");
		builder.append(1);
		builder.append(", weekTargetSteps=");
		builder.append(1);
		builder.append(", weekTargetCalories=");
		builder.append(1.0F);
		builder.append(", weekTargetDistance=");
		builder.append(1);
		builder.append(", weekTargetExerciseAmount=");
		builder.append(1.0F);
		builder.append(", weightUnit=");
		builder.append("kg");
		builder.append(", unit=");
		builder.append(1);
		builder.append("]");
		return builder.toString();
	}
}
