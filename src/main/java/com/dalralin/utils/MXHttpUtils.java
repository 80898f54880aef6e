/*
 * Sends the app's POST requests through xUtils. The request bean is turned into JSON by fastjson
 * and sent as one "content" body field, to a URL built from the method name, using the shared
 * MXApplication.httpUtils after its cookie store is emptied. Each xUtils callback is passed on to
 * the caller's HttpConnet. The wrapper also shows and hides an optional animated loading image,
 * and it catches a not-logged-in reply by opening the login screen instead of calling onSuccess.
 * The second overload adds a string busy flag on a LoadingObject that drops new calls while a
 * request is running. When MXApplication.isNetConnect is false nothing is sent and no callback
 * runs.
 */
package com.dalralin.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalralin.activity.LoginActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.common.APPConstants;
import com.dalralin.service.LogoutService;

public class MXHttpUtils {
	/**
	 * context is used for toasts and to start LoginActivity and LogoutService. reqObject may be
	 * null, and then no loading image is touched. callBack is called directly on every sent
	 * request, so it must not be null.
	 */
	public static void sendPost(final Context context,
			final boolean isSession, final String method, Object bean,
			final ReqObject reqObject, final HttpConnet callBack) {
		// When offline the caller gets no HttpConnet call at all, so any state it resets in
		// onFailure or onCancelled stays as it was.
		if (MXApplication.isNetConnect) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("content", JSON.toJSONString(bean));
			// The store is emptied and attached again before every send, so no cookie from an
			// earlier reply goes out with this request.
			MXApplication.cookieStore.clear();
			MXApplication.httpUtils.configCookieStore(MXApplication.cookieStore);
			MXApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
					isSession ? APPConstants.getSessionURL(method) : APPConstants.getURL(method),
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// The toast comes first, then the caller's handler runs, then the
							// loading image is stopped.
							ToastUtil.show(context, "网络有点不给力");
							callBack.onFailure(error, msg);
							if (isLoadingImage(reqObject)) {
								reqObject.getLoadingImage().clearAnimation();
								reqObject.getLoadingImage().setVisibility(
										View.INVISIBLE);
							}

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// fastjson returns null for an empty body, hence the null check below;
							// a body that is not JSON throws here instead.
							Result result = JSON.parseObject(
									responseInfo.result, Result.class);
							
							// Only status -1 with exactly this message counts as an expired
							// session; every other reply, including other -1 replies, reaches the
							// caller unchanged.
							if(result!=null&&result.status==-1&&result.msg.equals("您尚未登录")){
								//跳转到登录页面，清除缓存
								ToastUtil.show(context,"为了您的账户安全，请您重新登录",Toast.LENGTH_LONG);
								Intent intent = new Intent(context,LoginActivity.class);
				            	// NEW_TASK lets the login screen start from a context that is not
				            	// an Activity, and EXCLUDE_FROM_RECENTS keeps it out of the
				            	// recent-apps list. In this branch callBack.onSuccess is never
				            	// called, so the caller sees no completion.
				            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				            	context.startActivity(intent);
				            	MXApplication.page = -1;	
			            	 	context.startService(new Intent(context,LogoutService.class));
							}else{
								callBack.onSuccess(responseInfo);
							}
							// Both answers end the request, so the loading image stops either way.
							if (isLoadingImage(reqObject)) {
								reqObject.getLoadingImage().clearAnimation();
								reqObject.getLoadingImage().setVisibility(
										View.INVISIBLE);
							}
						}

						@Override
						public void onCancelled() {
							// Order as in onFailure but without a toast: super first, then the
							// image is stopped, then the caller is told.
							super.onCancelled();
							if (isLoadingImage(reqObject)) {
								reqObject.getLoadingImage().clearAnimation();
								reqObject.getLoadingImage().setVisibility(
										View.INVISIBLE);
							}
							callBack.onCancelled();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							callBack.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							super.onStart();
							// The Animation to play is kept in the image view's tag, so a view
							// without a tag is treated as having no loader.
							if (isLoadingImage(reqObject)) {
								reqObject.getLoadingImage().setVisibility(
										View.VISIBLE);
								reqObject.getLoadingImage().startAnimation(
										(Animation) reqObject.getLoadingImage()
												.getTag());
							}
							callBack.onStart();
						}

						// True only when reqObject, its image and the image's tag are all
						// non-null; every show and hide step checks this first.
						private boolean isLoadingImage(ReqObject reqObject) {
							return !(reqObject == null
									|| reqObject.getLoadingImage() == null || reqObject
									.getLoadingImage().getTag() == null);
						}
					});
		} else {
			 // With a null context the offline case is fully silent.
			 if (context != null) {
				 ToastUtil.show(context, "当前网络不可用");  
			 }
		}
	}
	
	/**
	 * Same request as the overload above, guarded by loadingObject.isLoading, where "0" means idle
	 * and "1" means a request is running. loadingObject must not be null.
	 */
	public static void sendPost(final LoadingObject loadingObject,
			final Context context, final boolean isSession, final String method,Object bean,
			final ReqObject reqObject, final HttpConnet callBack) {
		if (MXApplication.isNetConnect) {	
			// A call made while the flag is "1" returns with no request, toast or callback, so
			// repeated taps send only one request.
			if(loadingObject.isLoading.equals("0")){	
				// The flag is set before send, so a second call arriving before onStart runs is
				// already blocked.
				loadingObject.changeLoading(loadingObject,"1");
				RequestParams params = new RequestParams();
				params.addBodyParameter("content", JSON.toJSONString(bean));
				// Logs the method name under the tag "mark".
				Log.i("mark", method);
				MXApplication.cookieStore.clear();
				MXApplication.httpUtils.configCookieStore(MXApplication.cookieStore);
				MXApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
						isSession ? APPConstants.getSessionURL(method) : APPConstants.getURL(method),
						params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								// Every final callback resets the flag to "0" before the caller's
								// handler runs, so a new request is allowed even if that handler
								// throws.
								loadingObject.changeLoading(loadingObject,"0");
								ToastUtil.show(context, "网络有点不给力");
								callBack.onFailure(error, msg);
								if (isLoadingImage(reqObject)) {
									reqObject.getLoadingImage().clearAnimation();
									reqObject.getLoadingImage().setVisibility(
											View.INVISIBLE);
								}
					
							}
					
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// The reset also covers the login redirect below, so the first
								// call after logging in again can send.
								loadingObject.changeLoading(loadingObject,"0");
								
								Result result = JSON.parseObject(
										responseInfo.result, Result.class);
								
								if(result!=null&&result.status==-1&&result.msg.equals("您尚未登录")){
									//跳转到登录页面，清除缓存
									ToastUtil.show(context,"为了您的账户安全，请您重新登录",Toast.LENGTH_LONG);
									Intent intent = new Intent(context,LoginActivity.class);
					            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					            	context.startActivity(intent);
					            	MXApplication.page = -1;	
				            	 	context.startService(new Intent(context,LogoutService.class));
								}else{				
									callBack.onSuccess(responseInfo);
								}
								// Both answers end the request, so the loading image stops either way.
								if (isLoadingImage(reqObject)) {
									reqObject.getLoadingImage().clearAnimation();
									reqObject.getLoadingImage().setVisibility(
											View.INVISIBLE);
								}
								
							}
					
							@Override
							public void onCancelled() {
								super.onCancelled();
								loadingObject.changeLoading(loadingObject,"0");
								if (isLoadingImage(reqObject)) {
									reqObject.getLoadingImage().clearAnimation();
									reqObject.getLoadingImage().setVisibility(
											View.INVISIBLE);
								}
								callBack.onCancelled();
							}
					
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
								callBack.onLoading(total, current, isUploading);
							}
					
							@Override
							public void onStart() {
								super.onStart();
								// Setting "1" again here keeps the value already set before send.
								loadingObject.changeLoading(loadingObject,"1");
								if (isLoadingImage(reqObject)) {
									reqObject.getLoadingImage().setVisibility(
											View.VISIBLE);
									reqObject.getLoadingImage().startAnimation(
											(Animation) reqObject.getLoadingImage()
													.getTag());
								}
								callBack.onStart();
							}
					
							private boolean isLoadingImage(ReqObject reqObject) {
								return !(reqObject == null
										|| reqObject.getLoadingImage() == null || reqObject
										.getLoadingImage().getTag() == null);
							}
						});
			}
		} else {
			 // Offline calls leave the busy flag untouched.
			 if (context != null) {
				 ToastUtil.show(context, "当前网络不可用");  
			 }
		}
	}
	
	/**
	 * Caller-side callback with the same five events as xUtils RequestCallBack; both overloads
	 * pass each one on, except that onSuccess is withheld for the not-logged-in reply.
	 */
	public interface HttpConnet {
		public abstract void onStart();

		public abstract void onLoading(long total, long current,
				boolean isUploading);

		public abstract void onSuccess(ResponseInfo<String> responseInfo);

		public abstract void onFailure(HttpException error, String msg);

		public abstract void onCancelled();
	}
}
