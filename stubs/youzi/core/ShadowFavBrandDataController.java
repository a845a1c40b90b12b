/*
 * Stand-in for the natives of controller/FavBrandDataController in the missing native core (see
 * YouzilibCore), as a Robolectric shadow: a like of a brand (an offline shop) is kept or removed for the
 * user in the stand-in server; the favourites come back through nativeOnrefreshDataFromNet as a bare JSON
 * array.
 */
package youzi.core;

import com.yz.app.youzi.controller.FavBrandDataController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FavBrandDataController.class)
public class ShadowFavBrandDataController {

	@Implementation
	protected void nativeFetchFavBrandList(int type) {
		YouzilibCore.fetch("fav/brand", "", FavBrandDataController::nativeOnrefreshDataFromNet);
	}

	@Implementation
	protected void nativeLikeBrand(int brandId, boolean like) {
		YouzilibCore.call("POST", "like/brand", "&id=" + brandId + "&like=" + like, "", null);
	}
}
