/*
 * Stand-in for the natives of controller/FavProjectDataController in the missing native core (see
 * YouzilibCore), as a Robolectric shadow: a like of a project set is kept or removed for the user in the
 * stand-in server; the favourites come back through nativeOnrefreshDataFromNet as a bare JSON array.
 */
package youzi.core;

import com.yz.app.youzi.controller.FavProjectDataController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FavProjectDataController.class)
public class ShadowFavProjectDataController {

	@Implementation
	protected void nativeFetchFavProjectList(int type) {
		YouzilibCore.fetch("fav/project", "", FavProjectDataController::nativeOnrefreshDataFromNet);
	}

	@Implementation
	protected void nativeLikeProject(int project_id, boolean like) {
		YouzilibCore.call("POST", "like/project", "&id=" + project_id + "&like=" + like, "", null);
	}
}
