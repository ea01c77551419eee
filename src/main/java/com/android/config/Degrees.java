package com.android.config;

/**
 * 根据play的大小设置距离右（下）边的最小距离，渐变的实现
 */
public class Degrees {
	/**
	 * Maps how far maxVlume sits from either end of length to a step from 2 to 10; nearer an end
	 * gives a larger value. Example: length 400 gives quarterLength 100, so maxVlume 5 returns 10
	 * and maxVlume 50 returns 6.
	 */
	public int getDegrees(float maxVlume, float length) {
		float quarterLength = length / 4;
		float threeQuarterLength = 3 * length / 4;
		int degrees = 2;
		if (maxVlume < quarterLength / 10) {
			degrees = 10;
		} else if (maxVlume < quarterLength / 5) {
			degrees = 9;
		} else if (maxVlume < 3 * quarterLength / 10) {
			degrees = 8;
		} else if (maxVlume < 2 * quarterLength / 5) {
			degrees = 7;
		} else if (maxVlume < 5 * quarterLength / 10) {
			degrees = 6;
		} else if (maxVlume < 3 * quarterLength / 5) {
			degrees = 5;
		} else if (maxVlume < 7 * quarterLength / 10) {
			degrees = 4;
		} else if (maxVlume < 4 * quarterLength / 5) {
			degrees = 3;
		} else if (maxVlume < 9 * quarterLength / 10) {
			degrees = 2;
		}
		else if (maxVlume < quarterLength) {
			degrees = 2;
		} else if (maxVlume - threeQuarterLength > 9 * quarterLength / 10) {
			degrees = 10;
		} else if (maxVlume - threeQuarterLength > 4 * quarterLength / 5) {
			degrees = 9;
		} else if (maxVlume - threeQuarterLength > 7 * quarterLength / 10) {
			degrees = 8;
		} else if (maxVlume - threeQuarterLength > 3 * quarterLength / 5) {
			degrees = 7;
		} else if (maxVlume - threeQuarterLength > 5 * quarterLength / 10) {
			degrees = 6;
		} else if (maxVlume - threeQuarterLength > 2 * quarterLength / 5) {
			degrees = 5;
		} else if (maxVlume - threeQuarterLength > 3 * quarterLength / 10) {
			degrees = 4;
		} else if (maxVlume - threeQuarterLength > quarterLength / 5) {
			degrees = 3;
		} else if (maxVlume - threeQuarterLength > quarterLength / 10) {
			degrees = 2;
		} else {
			degrees = 2;
		}
		return degrees;
	}
}
