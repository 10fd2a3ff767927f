package app.api;

import app.config.AppState;

/**
 * Replaces %%name%% placeholders in a template with app and session values.
 */
public abstract class PlaceholderReplacer
{
	/**
	 * replaceAll reads each pattern as a regex and each replacement with '$' and '\' as special
	 * characters. A null AppState value throws NullPointerException.
	 */
	public static String replace(String input)
	{
		return input.replaceAll("%%openTarget%%", "1").replaceAll("%%appId%%", "123driver")
			.replaceAll("%%vOpenTarget%%", AppState.gpsState).replaceAll("%%vAppId%%", AppState.gpsText).replaceAll("%%drvRole%%", AppState.pageFour)
			.replaceAll("%%mid%%", AppState.pageSix).replaceAll("%%gprsno%%", AppState.pageSeven).replaceAll("%%mvpn%%", AppState.pageFourteen)
			.replaceAll("%%carNo%%", AppState.pageTwelve).replaceAll("%%fleet%%", AppState.pageTwo).replaceAll("%%os%%", "android")
			.replaceAll("%%applicant%%", AppState.pageThree).replaceAll("%%pin10%%", AppState.pageFifteen).replaceAll("%%pin12%%", AppState.pageSixteen)
			.replaceAll("%%appVer%%", "1.10.94").replaceAll("%%appCode%%", String.valueOf(1109410));
	}
}
