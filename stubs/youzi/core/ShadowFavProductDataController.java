/*
 * Stand-in for the natives of controller/FavProductDataController in the missing native core (see
 * YouzilibCore), as a Robolectric shadow: a like of a product is kept or removed for the user in the
 * stand-in server; the favourites come back through nativeOnrefreshDataFromNet as a bare JSON array.
 */
package youzi.core;

import com.yz.app.youzi.controller.FavProductDataController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FavProductDataController.class)
public class ShadowFavProductDataController {

	@Implementation
	protected void nativeFetchFavProductList(int type) {
		YouzilibCore.fetch("fav/product", "", FavProductDataController::nativeOnrefreshDataFromNet);
	}

	@Implementation
	protected void nativeLikeProduct(int productId, int mTypeExt, boolean like) {
		YouzilibCore.call("POST", "like/product", "&id=" + productId + "&like=" + like, "", null);
	}
}
