package app.api;

import app.state.AppGlobals;

/**
 * Replaces %%name%% placeholders in a template with app and session values.
 */
public abstract class PlaceholderReplacer
{
	/**
	 * replaceAll reads each pattern as a regex and each replacement with '$' and '\' as special
	 * characters. A null AppGlobals value throws NullPointerException.
	 */
	public static String replace(String input)
	{
		return input.replaceAll("%%openTarget%%", "1").replaceAll("%%appId%%", "123driver")
			.replaceAll("%%vOpenTarget%%", AppGlobals.vOpenTarget).replaceAll("%%vAppId%%", AppGlobals.vAppId).replaceAll("%%drvRole%%", AppGlobals.drvRole)
			.replaceAll("%%mid%%", AppGlobals.mid).replaceAll("%%gprsno%%", AppGlobals.gprsno).replaceAll("%%mvpn%%", AppGlobals.mvpn)
			.replaceAll("%%carNo%%", AppGlobals.carNo).replaceAll("%%fleet%%", AppGlobals.fleet).replaceAll("%%os%%", "android")
			.replaceAll("%%applicant%%", AppGlobals.applicant).replaceAll("%%pin10%%", AppGlobals.pin10).replaceAll("%%pin12%%", AppGlobals.pin12)
			.replaceAll("%%appVer%%", "1.10.94").replaceAll("%%appCode%%", String.valueOf(1109410));
	}
}
