/*
 * Stand-in for the natives of controller/FavDesignerDataController in the missing native core (see
 * YouzilibCore), as a Robolectric shadow: a like of a designer is kept or removed for the user in the
 * stand-in server; the favourites come back through nativeOnrefreshDataFromNet as a bare JSON array.
 */
package youzi.core;

import com.yz.app.youzi.controller.FavDesignerDataController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FavDesignerDataController.class)
public class ShadowFavDesignerDataController {

	@Implementation
	protected void nativeFetchFavDesignerList(int type) {
		YouzilibCore.fetch("fav/designer", "", FavDesignerDataController::nativeOnrefreshDataFromNet);
	}

	@Implementation
	protected void nativeLikeDesigner(int designer_id, boolean like) {
		YouzilibCore.call("POST", "like/designer", "&id=" + designer_id + "&like=" + like, "", null);
	}
}
