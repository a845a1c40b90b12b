/*
 * Forwards request events to native calls. Each anonymous SimpleEventHandler field takes one
 * request event type and passes that event's fields to a matching native method. registerAll
 * subscribes all nine handlers and unRegisterAll removes them, so requests reach native code only
 * between those two calls. One lazily created instance holds the handlers.
 */
package com.yz.app.youzi.request;

import com.yz.app.youzi.event.SimpleEventHandler;
import com.yz.app.youzi.event.specific.NativeEvent;

public class CommandSender {
	/*
	 * static mehtods
	 */
	private static CommandSender _instance = null;

	/**
	 * Instance getter
	 * 
	 * @return Instance of {@link CommandSender}
	 */
	public static CommandSender getInstance() {
		// The first call creates the instance and every later call returns that same object.
		if (_instance == null)
			_instance = new CommandSender();
		return _instance;
	}

	/*
	 * Handlers
	 */
	private SimpleEventHandler _loginRequestHandler = new SimpleEventHandler() {
		public void onEvent(NativeEvent.Event_Login_Request data) {
			login();
		}
	};

	private SimpleEventHandler _fetchProjectListRequestHandler = new SimpleEventHandler() {
		public void onEvent(NativeEvent.Event_FetchProjectList_Request data) {
			// The event's own fields are not read here: every project list request is sent with -1
			// and page 1.
			fetchProjectList(-1, 1);
		}
	};

	/**
	 * The handler listens for picture-list requests and passes the event's projectId to
	 * fetchPictureListOfProject.
	 */
	private SimpleEventHandler _getProjectDetailRequestHandler = new SimpleEventHandler() {
		public void onEvent(NativeEvent.Event_GetPictureList_Request data) {
			fetchPictureListOfProject(data.projectId);
		}
	};

	private SimpleEventHandler _getProductDetailRequestHandler = new SimpleEventHandler() {
		public void onEvent(NativeEvent.Event_GetProductDetail_Request data) {
			fetchProductDetail(data.productId);
		}
	};

	private SimpleEventHandler _getFavoriteProjectListHandler = new SimpleEventHandler() {
		public void onEvent(NativeEvent.Event_GetFavoriteProject_Request data) {
			fetchFavoriteProjectList(data.userId);
		}
	};

	private SimpleEventHandler _getFavoriteProductListHandler = new SimpleEventHandler() {
		public void onEvent(NativeEvent.Event_GetFavoriteProduct_Request data) {
			fetchFavoriteProductList(data.userId);
		}
	};

	private SimpleEventHandler _likeProjectHandler = new SimpleEventHandler() {
		public void onEvent(NativeEvent.Event_User_Like_Project_Request data) {
			// The like flag goes to native code as an int, as it is in the event, not as a
			// boolean.
			likeProject(data.userId, data.projectId, data.like);
		}
	};

	private SimpleEventHandler _likeProductHandler = new SimpleEventHandler() {
		public void onEvent(NativeEvent.Event_User_Like_Product_Request data) {
			likeProduct(data.userId, data.productId, data.like);
		}
	};

	private SimpleEventHandler _downloadHandler = new SimpleEventHandler() {
		public void onEvent(NativeEvent.Event_ImageCache_Download_Request data) {

		}
	};

	/**
	 * register all command
	 */
	public void registerAll() {
		// The handlers are registered in the same order that unRegisterAll removes them, so a new
		// handler has to be added to both lists.
		_loginRequestHandler.tryToRegisterIfNot();
		_fetchProjectListRequestHandler.tryToRegisterIfNot();
		_getProjectDetailRequestHandler.tryToRegisterIfNot();
		_getProductDetailRequestHandler.tryToRegisterIfNot();
		_getFavoriteProjectListHandler.tryToRegisterIfNot();
		_getFavoriteProductListHandler.tryToRegisterIfNot();
		_likeProjectHandler.tryToRegisterIfNot();
		_likeProductHandler.tryToRegisterIfNot();
		_downloadHandler.tryToRegisterIfNot();
	}

	/**
	 * unregister all command
	 */
	public void unRegisterAll() {
		_loginRequestHandler.tryToUnregister();
		_fetchProjectListRequestHandler.tryToUnregister();
		_getProjectDetailRequestHandler.tryToUnregister();
		_getProductDetailRequestHandler.tryToUnregister();
		_getFavoriteProjectListHandler.tryToUnregister();
		_getFavoriteProductListHandler.tryToUnregister();
		_likeProjectHandler.tryToUnregister();
		_likeProductHandler.tryToUnregister();
		_downloadHandler.tryToUnregister();
	}

	/**
	 * Only login and downloadImage are public. The other native methods are reached only through
	 * the handlers above.
	 */
	public native void login();

	private native void fetchProjectList(int limtation, int page);

	private native void fetchPictureListOfProject(int projectId);

	private native void fetchProductDetail(int productId);

	private native void fetchFavoriteProjectList(int userId);

	private native void fetchFavoriteProductList(int userId);

	private native void likeProject(int userId, int projectId, int isLike);

	private native void likeProduct(int userId, int productId, int isLike);

	/**
	 * No handler calls this method, so callers have to invoke it directly on the instance.
	 */
	public native void downloadImage(String url);
}
