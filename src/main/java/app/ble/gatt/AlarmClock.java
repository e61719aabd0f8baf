/*
 * Has no state; toString always returns one fixed string, with both ids null and every alarm value
 * zero.
 */
package app.ble.gatt;

public class AlarmClock {

	@Override
	public String toString() {
		return "AlarmClock [deviceId=null, memberId=null, alarmTimes=0, switch1=0, day1=0, hour1=0, minute1=0, switch2=0, day2=0, hour2=0, minute2=0, switch3=0, day3=0, hour3=0, minute3=0, switch4=0, day4=0, hour4=0, minute4=0]";
	}
}
