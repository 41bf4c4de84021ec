/*
 * Holds only public static final String identifiers, one per field, with no methods or logic. As
 * compile-time constants they are copied into every class that reads them, so a changed id reaches
 * a caller only after that caller is recompiled.
 */
package com.kk.dict.util;

/**
 * App ids. 
 * 应用ID
 */
public class AppIds
{
	/* === app ids === */
	public static final String APP_ID_UPPER_A = "YOUR_APP_ID_UPPER_A";
	/**
	 * The _UPPER_ pair are separate fields from APP_ID_A and APP_ID_B, and nothing links their
	 * values.
	 */
	public static final String APP_ID_UPPER_B =  "YOUR_APP_ID_UPPER_B";
	public static final String APP_ID_A = "YOUR_APP_ID_A";
	public static final String APP_ID_B = "YOUR_APP_ID_B";
	public static final String APP_ID_C = "YOUR_APP_ID_C";
	public static final String APP_ID_D = "YOUR_APP_ID_D";
	public static final String APP_ID_E = "YOUR_APP_ID_E";
	public static final String APP_ID_F = "YOUR_APP_ID_F";
	public static final String APP_ID_G = "YOUR_APP_ID_G"; 
	public static final String APP_ID_H = "YOUR_APP_ID_H";
	
	public static final String APP_ID_I = "YOUR_APP_ID_I";
	public static final String APP_ID_J = "YOUR_APP_ID_J";
	public static final String APP_ID_K = "YOUR_APP_ID_K";
	public static final String APP_ID_L = "YOUR_APP_ID_L";
	public static final String APP_ID_M = "YOUR_APP_ID_M";
	public static final String APP_ID_N = "YOUR_APP_ID_N";
	
	public static final String APP_ID_O = "YOUR_APP_ID_O";
	public static final String APP_ID_P = "YOUR_APP_ID_P";
	public static final String APP_ID_Q = "YOUR_APP_ID_Q";
	public static final String APP_ID_R = "YOUR_APP_ID_R";
	public static final String APP_ID_S = "YOUR_APP_ID_S";
	public static final String APP_ID_T = "YOUR_APP_ID_T";
	public static final String APP_ID_U = "YOUR_APP_ID_U";
	public static final String APP_ID_V = "YOUR_APP_ID_V";
	public static final String APP_ID_W = "YOUR_APP_ID_W";
	
	public static final String APP_ID_X = "YOUR_APP_ID_X";
	
	public static final String APP_ID_Y = "YOUR_APP_ID_Y";

	public static final String APP_ID_Z = "YOUR_APP_ID_Z";
}
