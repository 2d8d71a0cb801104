/*
 * Groups integer identifiers for attributes as public static final fields on a final class, so
 * code can refer to them by name. All but one are compile-time constants; recyclerViewStyle alone
 * gets its value in a static initializer.
 */
package app.resources;

/** 属性参照用途 **/
public final class AttrResources {
	/**
	 * Constant expressions like this are copied into calling classes at compile time, so changing
	 * a value means recompiling its users.
	 */
	public static final int alpha = 2130968689;
	public static final int dependencyType = 2130968895;
	public static final int fastScrollEnabled = 2130968984;
	public static final int fastScrollHorizontalThumbDrawable = 2130968985;
	public static final int fastScrollHorizontalTrackDrawable = 2130968986;
	public static final int fastScrollVerticalThumbDrawable = 2130968987;
	public static final int fastScrollVerticalTrackDrawable = 2130968988;
	public static final int font = 2130969019;
	public static final int fontProviderAuthority = 2130969021;
	public static final int fontProviderCerts = 2130969022;
	public static final int fontProviderFetchStrategy = 2130969023;
	public static final int fontProviderFetchTimeout = 2130969024;
	public static final int fontProviderPackage = 2130969025;
	public static final int fontProviderQuery = 2130969026;
	public static final int fontStyle = 2130969028;
	public static final int fontVariationSettings = 2130969029;
	public static final int fontWeight = 2130969030;
	public static final int layoutManager = 2130969092;
	public static final int level = 2130969162;
	public static final int maxLevel = 2130969199;
	public static final int minLevel = 2130969211;
	public static final int moduleContent = 2130969254;
	public static final int name = 2130969273;
	/**
	 * A blank final is not a constant expression, so it cannot be a switch case label and is read
	 * from this class at run time.
	 */
	public static final int recyclerViewStyle;
	public static final int reverseLayout = 2130969408;
	public static final int spanCount = 2130969472;
	public static final int stackFromEnd = 2130969490;
	public static final int targetLevel = 2130969534;
	public static final int ttcIndex = 2130969636;

	static {
		// Runs once at class initialization; Java requires this single assignment before the blank
		// final is used.
		recyclerViewStyle = 2130969400;
	}

}
