/*
 * Stand-in for the natives of controller/UserManager in the missing native core (see YouzilibCore), as a
 * Robolectric shadow: nativeSetUserInfo keeps the user and session the other calls send; the nickname,
 * gender and city setters keep the value on the user's profile in the stand-in server and answer through
 * UserManager.onCommandSuccessful ({"errorcode": 0, else the server's code}); nativeLoadUserProfile answers
 * the profile through UserManager.onLoadUserProfile.
 */
package youzi.core;

import com.yz.app.youzi.controller.UserManager;

import java.util.Map;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UserManager.class)
public class ShadowUserManager {

	@Implementation
	protected void nativeSetUserInfo(String userId, String sessionId, String deviceId) {
		YouzilibCore.setUser(userId, sessionId);
	}

	@Implementation
	protected void nativeSetUserNickName(String name) {
		setProfile("nickName", name);
	}

	@Implementation
	protected void nativeSetUserGender(int gender) {
		setProfile("gender", gender);
	}

	@Implementation
	protected void nativeSetUserCity(String city) {
		setProfile("city", city);
	}

	@Implementation
	protected void nativeLoadUserProfile() {
		YouzilibCore.fetch("user/profile", "", UserManager::onLoadUserProfile);
	}

	private static void setProfile(String key, Object value) {
		YouzilibCore.call("POST", "user/profile", "", new JSONObject(Map.of(key, value)).toString(),
				reply -> UserManager.onCommandSuccessful(new JSONObject().put("errorcode", reply.getInt("errorCode")).toString()));
	}
}
