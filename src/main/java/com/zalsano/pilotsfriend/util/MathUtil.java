/*
 * Measures the angle at a shared vertex between two segments: the unsigned angle comes from the
 * dot product, and the clockwise variant swaps it for the reflex angle when a point lies left of
 * the vertex.
 */
package com.zalsano.pilotsfriend.util;

import android.util.Log;

public class MathUtil {

	static public double clockwiseAngleBetweenLines(double common_x, double common_y, double p1_x, double p1_y, double p2_x, double p2_y) {
		double angle_rad = angleBetweenLines(common_x, common_y, p1_x, p1_y, p2_x, p2_y);
		// Use the reflex angle when either point lies left of the common point
		if(p1_x < common_x || p2_x < common_x) {
			// Example: common (0,0), p1 (0,1), p2 (-1,0) gives π/2; p2 lies left, so the result is
			// 3π/2.
			angle_rad = Math.PI*2 - angle_rad;
		}
		return angle_rad;
	} // clockwiseAngleBetweenLines
	
	/**
	 * Compute the angle between two lines sharing a common point, in radians.
	 */
	static public double angleBetweenLines(double common_x, double common_y, double p1_x, double p1_y, double p2_x, double p2_y) {
		// Both vectors run from the outer points toward the common point; reversing both leaves
		// their angle unchanged.
		double dx1 = common_x - p1_x;
		double dy1 = common_y - p1_y;
		double dx2 = common_x - p2_x;
		double dy2 = common_y - p2_y;
		
		double mag1 = Math.sqrt(Math.pow(dx1, 2) + Math.pow(dy1, 2));
		double mag2 = Math.sqrt(Math.pow(dx2, 2) + Math.pow(dy2, 2));
		
		double dotProd = dx1 * dx2 + dy1 * dy2;
		
		double angle_rad;
		if(p1_y == p2_y && p1_x == p2_x) {
			angle_rad = 0;
		} else {
			// acos limits the result to 0 through π.
			angle_rad = Math.acos(dotProd / (mag1 * mag2));

			Log.d(MathUtil.class.getName(), "angleBetweenLines() common = "+ common_x+", "+common_y+" p1 = "+p1_x+", "+p1_y+" p2 = "+p2_x+", "+p2_y);
			Log.d(MathUtil.class.getName(), "  dx1 = "+ dx1 +" dy1 = "+ dy1 +" dx2 = "+ dx2 +" dy2 = "+ dy2);
			Log.d(MathUtil.class.getName(), "  mag1 = "+ mag1 +" mag2 = "+ mag2 +" dotProd = "+ dotProd +" angle = "+ angle_rad +" rad "+Math.toDegrees(angle_rad)+" deg");

		}
		return angle_rad;
	} // angleBetweenLines

} // MathUtil
