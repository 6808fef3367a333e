/*
 * Classifies the running device from Build.MODEL into one packed int: the low byte holds an
 * operator code and the next byte holds a model code. The value is computed once, lazily, and
 * cached in static fields. Every public query calls initInfo first, so callers need no setup
 * order. The queries then mask the cached value to answer operator, domestic/overseas, exact-match
 * or "model at least" questions.
 */
package com.almero.wallpaper.weather;

import android.os.Build;
import android.util.Log;

public class Model {
	static final String TAG = "Model";

	/**
	 * Constructing an instance only triggers the same one-time load that the static queries use.
	 */
	Model() {
		initInfo();
	}

	/**
	 * Selects the operator byte, bits 0-7, of the packed value.
	 */
	public static final int OPERATOR_MASK = 0x000000FF;

	public static final int SK_TELECOM = 0x00000001;
	public static final int KT = 0x00000002;
	public static final int LG_U_PLUS = 0x00000003;

	public static final int KDDI = 0x00000006;

	/**
	 * Selects the model byte, bits 8-15, of the packed value; model codes never touch the operator
	 * byte.
	 */
	public static final int MODEL_MASK = 0x0000FF00;

	public static final int EF10 = 0x00000100;
	public static final int EF12 = 0x00000200;
	public static final int EF13 = 0x00000300;
	public static final int EF14 = 0x00000600;
	public static final int EF18 = 0x00000500;
	public static final int EF30 = 0x00000700;
	public static final int EF31 = 0x00000800;
	public static final int EF32 = 0x00000900;
	public static final int EF33 = 0x00000A00;
	public static final int EF34 = 0x00000B00;
	public static final int EF35 = 0x00000C00;
	public static final int EF39 = 0x00000D00;
	public static final int EF40 = 0x00000E00;
	public static final int EF44 = 0x00001600;
	public static final int EF45 = 0x00001000;
	public static final int EF46 = 0x00001100;
	public static final int EF47 = 0x00001200;
	public static final int EF48 = 0x00001900;
	public static final int EF49 = 0x00001A00;
	public static final int EF50 = 0x00001B00;
	public static final int EF51 = 0x00001D00;
	public static final int EF52 = 0x00001F00;
	public static final int EF56 = 0x00002000;
	public static final int EF59 = 0x00002100;
	public static final int EF60 = 0x00002200;
	public static final int EF63 = 0x00002300;
	public static final int EF65 = 0x00000F00;
	public static final int EF65S = 0x00002400;

	public static final int BLUEBIRD = 0x00001E00;

	public static final int MAGNUS = 0x00001800;
	public static final int SIRIUS_LTE = 0x00001C00;
	public static final int STAR_Q = 0x00001300;
	public static final int PREMIA_V = 0x00001400;
	public static final int OSCAR = 0x00001500;
	public static final int PRESTO = 0x00001700;

	public static final int VERIZON = 0x00000004;
	public static final int ATT = 0x00000005;

	/**
	 * Packed operator | model value for this device; it is 0 when no branch of setModelInfo
	 * matched.
	 */
	public static int mInfo;
	/**
	 * Runs setModelInfo only on the first call; later calls return at once and keep the cached
	 * mInfo.
	 */
	public static void initInfo() {
		if (!mLoaded) {
			mInfo = setModelInfo();
			mLoaded = true;
		}
	}
	/**
	 * Guards initInfo so Build.MODEL is scanned only once per process.
	 */
	private static boolean mLoaded = false;

	/**
	 * Tests Build.MODEL by substring in a fixed order, and the first matching branch wins, so a
	 * model string holding markers of two branches gets the earlier one. For example, a match on
	 * the first branch gives 0x00000001 | 0x00000300 = 0x00000301. With no match the result stays
	 * 0.
	 */
	public static int setModelInfo() {
		int ret = 0;

		Log.i(TAG, "getModelInfo: " + Build.MODEL);

		if (Build.MODEL.contains("IM-A690S")) {
			ret = SK_TELECOM | EF13;
		} else if (Build.MODEL.contains("IM-A650S")) {
			ret = SK_TELECOM | EF12;
		} else if (Build.MODEL.contains("IM-A830S")) {
			ret = SK_TELECOM | EF47;
		} else if (Build.MODEL.contains("IM-A830K")) {
			ret = KT | EF45;
		} else if (Build.MODEL.contains("IM-A830L")) {
			ret = LG_U_PLUS | EF46;
		} else if (Build.MODEL.contains("STAR_Q")
				|| Build.MODEL.contains("ADR910L")) {
			ret = VERIZON | STAR_Q;
		} else if (Build.MODEL.contains("PREMIA_V")
				|| Build.MODEL.contains("ADR930L")
				|| Build.MODEL.contains("VEGAPVW")) {
			ret = VERIZON | PREMIA_V;
		} else if (Build.MODEL.contains("OSCAR")) {
			ret = ATT | OSCAR;
		} else if (Build.MODEL.contains("PRESTO")) {
			ret = ATT | PRESTO;
		} else if (Build.MODEL.contains("MAGNUS") || Build.MODEL.contains("PantechP9090")) {
			ret = ATT | MAGNUS;
		} else if (Build.MODEL.contains("IM-A840S")) {
			ret = SK_TELECOM | EF44;
		} else if (Build.MODEL.contains("SIRIUSLTE") || Build.MODEL.contains("PTL21")) { 
			ret = KDDI | SIRIUS_LTE;
		} else if (Build.MODEL.contains("IM-A850S") || Build.MODEL.contains("EF48S")) {
			ret = SK_TELECOM | EF48;
		} else if (Build.MODEL.contains("IM-A850K") || Build.MODEL.contains("EF49K")) {
			ret = KT | EF49;
		} else if (Build.MODEL.contains("IM-A850L") || Build.MODEL.contains("EF50L")) {
			ret = LG_U_PLUS | EF50;
		} else if (Build.MODEL.contains("IM-A860S") || Build.MODEL.contains("EF51S")) {
			ret = SK_TELECOM | EF51;
		} else if (Build.MODEL.contains("IM-A860K") || Build.MODEL.contains("EF51K")) {
			ret = KT | EF51;
		} else if (Build.MODEL.contains("IM-A860L") || Build.MODEL.contains("EF51L")) {
			ret = LG_U_PLUS | EF51;
		} else if (Build.MODEL.contains("IM-A870S") || Build.MODEL.contains("EF52S")) {
			ret = SK_TELECOM | EF52;
		} else if (Build.MODEL.contains("IM-A870K") || Build.MODEL.contains("EF52K")) {
			ret = KT | EF52;
		} else if (Build.MODEL.contains("IM-A870L") || Build.MODEL.contains("EF52L")) {
			ret = LG_U_PLUS | EF52;
		} else if (Build.MODEL.contains("BLUEBIRD") || Build.MODEL.contains("ADR970L")) {
			ret = VERIZON | BLUEBIRD;
		} else if (Build.MODEL.contains("EF56S") || 
				   Build.MODEL.contains("A880S")) {
			ret = SK_TELECOM | EF56;
		} else if (Build.MODEL.contains("EF59S") || 
				   Build.MODEL.contains("A890S")) {
			ret = SK_TELECOM | EF59;
		} else if (Build.MODEL.contains("EF59K") || 
				   Build.MODEL.contains("A890K")) {
			ret = KT | EF59;
		} else if (Build.MODEL.contains("EF59L") || 
				   Build.MODEL.contains("A890L")) {
			ret = LG_U_PLUS | EF59;
		}else if (Build.MODEL.contains("EF60S") || 
				   Build.MODEL.contains("A900S")) {
			ret = SK_TELECOM | EF60;
		} else if (Build.MODEL.contains("EF61K") || 
				   Build.MODEL.contains("A900K")) {
			ret = KT | EF60;
		} else if (Build.MODEL.contains("EF62L") ||
				   Build.MODEL.contains("A900L") || 
				   Build.MODEL.contains("EF62L") ||
				   Build.MODEL.contains("A900L")) { 
			ret = LG_U_PLUS | EF60;
		} else if (Build.MODEL.contains("EF63S") || 
				   Build.MODEL.contains("A910S")) {
			ret = SK_TELECOM | EF63;
		}  else if (Build.MODEL.contains("EF63K") || 
				   Build.MODEL.contains("A910K")) {
			ret = KT | EF63;
		} else if (Build.MODEL.contains("EF63L") ||
				   Build.MODEL.contains("A910L")) {
			ret = LG_U_PLUS | EF63;
		} else if (Build.MODEL.contains("EF65S") || 
				   Build.MODEL.contains("A920S")) {
			ret = SK_TELECOM | EF65S;
		}
		// Returns the value without storing it; only initInfo caches it into mInfo.
		return ret;
	}
	
	/**
	 * Returns the full packed value, for example 0x00000301, after making sure it is loaded.
	 */
	public static int getModelInfo() {
		initInfo();
		return mInfo;
	}

	/**
	 * Strips the model byte, so 0x00000301 yields 0x00000001.
	 */
	public static int getOperatorInfo() {
		initInfo();
		return (mInfo & OPERATOR_MASK);
	}

	/**
	 * Only three operator codes count as domestic. An unmatched device, where mInfo is 0, falls to
	 * the default case and returns false.
	 */
	public static boolean isDomestic() {
		initInfo();
		switch (mInfo & OPERATOR_MASK) {
		case SK_TELECOM:
		case KT:
		case LG_U_PLUS:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Exact negation of isDomestic, so an unrecognised device, with mInfo 0, counts as overseas.
	 */
	public static boolean isOverseas() {
		return !isDomestic();
	}

	/**
	 * Accepts a full packed value, a bare operator code or a bare model code. With mInfo
	 * 0x00000301, is(0x00000301), is(0x00000001) and is(0x00000300) are all true. If mInfo is 0,
	 * is(0) is true.
	 */
	public static boolean is(int modelinfo) {
		initInfo();
		return ((mInfo == modelinfo) || ((mInfo & OPERATOR_MASK) == modelinfo) || ((mInfo & MODEL_MASK) == modelinfo));
	}

	/**
	 * Compares only the model byte numerically against the argument, by constant value and not by
	 * name order. With mInfo 0x00000301, isOver(0x00000200) is true and isOver(0x00000500) is
	 * false.
	 */
	public static boolean isOver(int modelinfo) {
		initInfo();
		return (mInfo & MODEL_MASK) >= modelinfo;
	}
}
