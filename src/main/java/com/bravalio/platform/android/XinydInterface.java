/*
 * Declares the callback types taken by Xinyd's public calls. The callbacks for platform requests
 * are answered on the UI thread through XinydNetwork.request. onThirdPartyLoginListener is an
 * internal step: a provider helper answers it, and Xinyd turns the answer into a login or bind
 * request.
 */
package com.bravalio.platform.android;

import com.bravalio.platform.android.login.model.XinydUser;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Listener types of the SDK. Each call reports back through exactly one of its methods.
 */
public class XinydInterface {

	public interface onGetGamePackageInfoListener {
		void onSuccessed();

		void onFailed();
	}

	public interface onXinydLoginListener {
		void onSuccessed(XinydUser user);

		void onFailed(String msg);

		void onCanceled();
	}

	/**
	 * Answer of a provider's sign-in: tp_id, tp_name and tp_token from XinydThirdPartyUtils.getParams.
	 */
	public interface onThirdPartyLoginListener {
		/**
		 * The map is changed afterwards: tp_type and, when binding, the user's params are added
		 * before it is sent.
		 */
		void onSuccessed(HashMap<String, String> params);

		void onFailed(int errorCode, String errorMsg);

		void onCanceled();
	}

	public interface onThirdPartyShareListener {
		void onSuccessed();

		void onFailed();

		void onCanceled();
	}

	public interface onTpBindListener {
		void onSuccessed(String bindData);

		/**
		 * subMsg is the text of the reply's data object, or "{}" when no request was made.
		 */
		void onFailed(int errorCode, String errorMsg, String subMsg);

		void onCanceled();
	}

	public interface onTpUnBindListener {
		void onSuccessed();

		void onFailed(int errorCode, String errorMsg);
	}

	public interface onGetCurrentUserBindInfoListener {
		/**
		 * bindInfo is JSON array text of provider types, "[]" when none are bound.
		 */
		void onSuccessed(String bindInfo);

		void onFailed(int errorCode, String errorMsg);
	}

	public interface onGetTpUserGameInfoListener {
		void onSuccessed(String info);

		void onFailed(int errorCode, String errorMsg, String info);

		void onCanceled();
	}

	public interface onGetResultFromWeb {
		void onResult(String result);
	}

	public interface onReportPingResultListener {
		void onComplete(JSONArray ret);
	}

	public interface onGetHeadIconListener {
		void onComplete(String iconPath);

		void onFailed();

		void onNoSDCard();
	}

	public interface onSelectChatImageListener {
		void onSuccess(int width, int height, String imagePath);

		void onFailed();
	}

	public interface onCloseHelperActivityListener {
		void onFinished();

		void onError();
	}

	public interface onCloseMafiaForumActivityListener {
		void onClosed();

		void onJumpTo(String params);
	}

	public interface onUploadGameLogFileListener {
		void onSuccess();

		void onFailed(String info);
	}

	public interface onCheckPermissionListener {
		/**
		 * These four match XinydPermission's check results 0 to 3, and only one is called, for the
		 * first permission not granted.
		 */
		void onHasPermission();

		void onNotRequest();

		void onRefusedOnce();

		void onNoTips();
	}

	public interface onRequestPermissionListener {
		void onSuccessed();

		/**
		 * requestRes is 2 when the system would still explain the permission, 3 when it would not
		 * ask again.
		 */
		void onFailed(int requestRes);
	}
}
