/*
 * Stand-in for Youzi's version native in the missing native core (see YouzilibCore), as a Robolectric
 * shadow (of an activity, so it extends ShadowActivity): setVersion asks the stand-in server for the latest
 * version code and its download address and, when that code is greater than the one the app sent, sets
 * Global.hasNewVersion and Global.apkDownloadUrl and tells the app through
 * MessageCenterController.onErrorMessage(MESSAGE_CODE_VERSION_NEW). Youzi's other natives stay no-ops.
 */
package youzi.core;

import com.yz.app.youzi.Global;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.controller.MessageCenterController;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Youzi.class)
public class ShadowYouzi extends ShadowActivity {

	@Implementation
	protected void setVersion(String version) {
		YouzilibCore.call("GET", "version", "", null, reply -> {
			JSONObject latest = reply.optJSONObject("result");
			if (latest != null && latest.getInt("versionCode") > Integer.parseInt(version)) {
				Global.hasNewVersion = true;
				Global.apkDownloadUrl = latest.getString("url");
				MessageCenterController.onErrorMessage(MessageCenterController.MESSAGE_CODE_VERSION_NEW);
			}
		});
	}
}
