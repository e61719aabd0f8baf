/*
 * Holds a scale user's profile (user number, sex, athlete flag, age, height, activity level, unit,
 * goal weight, waistline) and packs it into a fixed 15-byte packet through toPacket. Height and
 * goal weight are encoded by Int32Encoder; the other values are narrowed to single bytes. toString
 * prints the fields, plus constant null ids and flags=-33.
 */
package app.ble.gatt;

import app.device.type.Int32Encoder;

public class WeightUserInfo {

	
	/**
	 * 产品用户ID
	 */
	public int productUserNumber;
	/**
	 * 性别
	 */
	public Gender sex;
	/**
	 * 是否是运动员
	 */
	public boolean isAthlete;
	/**
	 * 年龄
	 */
	public int age;
	/**
	 * 身高
	 */
	public float height = 1;
	/**
	 * 运动强度
	 */
	public int athleteActivityLevel;
	/**
	 * 体重单位  kg,lb,st
	 */
	public WeightUnit unit;
	
	/**
	 * 目标体重 
	 */
	public float goalWeight;
	/**
	 * 腰围
	 */
	public float waistline;
	
	/**
	 * Fills bytes 0 to 12 and leaves bytes 13 and 14 at zero; waistline is not written.
	 * Int32Encoder is called once per byte, so the same value is encoded several times to build
	 * each field.
	 */
	public byte[] toPacket(){
		byte[] data = new byte[15];
		data[0] = 0x51;
		data[1] = (byte) 0xDF;
		// The cast keeps only the low eight bits, so user number 300 becomes 44 (300 - 256).
		data[2] = (byte)this.productUserNumber;
		
		// sex and athlete state share one byte
		if (this.sex == Gender.MALE) {
			data[3] = (byte) (isAthlete ? 0x03 : 0x01);
		} else if (this.sex == Gender.FEMALE) {
			data[3] = (byte) (isAthlete ?0x04 : 0x02);
		} else {
			data[3] = (byte) 0x01;
		}
		// Narrowed to one byte like the user number, so only 0..255 survive unchanged as unsigned
		// values.
		data[4] = (byte) this.age;
		data[5] = (Int32Encoder.encodeTwoBytes(height)[0]);
		data[6] = (Int32Encoder.encodeTwoBytes(height)[1]);
		data[7] = (byte) this.athleteActivityLevel;
		
		// UNIT_LB gives 1 and UNIT_ST gives 2; UNIT_KG and a null unit both give 0.
		data[8] = (byte) (unit == WeightUnit.UNIT_LB ? 1 : (this.unit==WeightUnit.UNIT_ST?2:0));
		data[9] = (Int32Encoder.encodeFourBytes(goalWeight)[0]);
		data[10] = (Int32Encoder.encodeFourBytes(goalWeight)[1]);
		data[11] = (Int32Encoder.encodeFourBytes(goalWeight)[2]);
		data[12] = (Int32Encoder.encodeFourBytes(goalWeight)[3]);
		return data;
	}
	
	@Override
	public String toString() {
		// The -33 is 0xDF (223) read as a signed byte, 223 - 256, the same value that toPacket
		// writes at byte 1.
		return "WeightUserInfo ["
				+ "deviceId=" + null + ", memberId=" + null + ", flags=-33" + ", productUserNumber="
				+ productUserNumber + ", sex=" + sex + ", isAthlete="
				+ isAthlete + ", age=" + age + ", height=" + height
				+ ", athleteActivityLevel=" + athleteActivityLevel + ", unit="
				+ unit + ", goalWeight=" + goalWeight
				+ ", waistline=" + waistline + "]";
	}
	
}
