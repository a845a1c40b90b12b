/*
 * Stand-in for the native of controller/ProjectDetailDataController in the missing native core (see
 * YouzilibCore), as a Robolectric shadow: the pictures of a project set, each with the products tagged on
 * it, from the stand-in server, through nativeOnrefreshDataFromNet to the listener that asked.
 */
package youzi.core;

import com.yz.app.youzi.controller.ProjectDetailDataController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ProjectDetailDataController.class)
public class ShadowProjectDetailDataController {

	@Implementation
	protected void nativeFetchProjectDetail(int listenerId, int startID) {
		YouzilibCore.fetch("detail/project", "&id=" + startID,
				pictures -> ProjectDetailDataController.nativeOnrefreshDataFromNet(listenerId, pictures));
	}
}
