/*
 * Stand-in for the native of controller/DesignerDataController in the missing native core (see
 * YouzilibCore), as a Robolectric shadow: a designer's detail and project sets, from the stand-in server,
 * through nativeOnrefreshDataFromNet.
 */
package youzi.core;

import com.yz.app.youzi.controller.DesignerDataController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DesignerDataController.class)
public class ShadowDesignerDataController {

	@Implementation
	protected void nativeFetchDesignerDetail(int designerId) {
		YouzilibCore.fetch("detail/designer", "&id=" + designerId, DesignerDataController::nativeOnrefreshDataFromNet);
	}
}
