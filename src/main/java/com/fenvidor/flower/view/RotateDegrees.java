/*
 * Computes the direction from one letter point to another as an angle in degrees, at least 0 and
 * below 360, measured from the positive x axis and turning towards positive y.
 */
package com.fenvidor.flower.view;

import com.fenvidor.flower.bean.LetterPoint;

public class RotateDegrees {

    // 根据坐标点，得到旋转的度数
    public static float getDegrees(LetterPoint p1, LetterPoint p2) {
		float degrees = 0;
		float x1 = p1.getX();
		float y1 = p1.getY();
		float x2 = p2.getX();
		float y2 = p2.getY();

		// Axis-aligned cases are set directly, and equal points give 270; e.g. p1 (0,0) and p2
		// (1,1) reach the last branch with atan2(1,1), giving 45.
		if (x1 == x2) {
			if (y2 > y1) {
				degrees = 90;
			} else {
				degrees = 270;
			}

		} else if (y2 == y1) {
			if (x1 > x2) {
				degrees = 180;
			} else {
				degrees = 0;
			}

		} else {
			if (x1 > x2) {

				if (y1 > y2) {
					degrees = (float) (Math.atan2((y1 - y2), (x1 - x2)) * 180 / Math.PI + 180); // 180~270度之间
				} else {
					degrees = (float) (180 - Math.atan2((y2 - y1), (x1 - x2)) * 180 / Math.PI); // 90~180度之间
				}

			} else {

				if (y1 > y2) {
					degrees = (float) (360 - Math.atan2((y1 - y2), (x2 - x1)) * 180 / Math.PI); // 270~360度之间
				} else {
					degrees = (float) (Math.atan2((y2 - y1), (x2 - x1)) * 180 / Math.PI); // 0~90度之间
				}
			}
		}

		return degrees;
	}

}
