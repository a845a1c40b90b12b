/*
 * Stand-in for the native of controller/ProductDataController in the missing native core (see
 * YouzilibCore), as a Robolectric shadow: a product's detail, with whether the user likes it, from the
 * stand-in server, through nativeOnrefreshDataFromNet.
 */
package youzi.core;

import com.yz.app.youzi.controller.ProductDataController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ProductDataController.class)
public class ShadowProductDataController {

	@Implementation
	protected void nativeFetchProductDetail(int productID, int storeID) {
		YouzilibCore.fetch("detail/product", "&id=" + productID, ProductDataController::nativeOnrefreshDataFromNet);
	}
}
