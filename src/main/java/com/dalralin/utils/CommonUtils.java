/*
 * Static helpers shared by the app's screens: launching activities, cutting doubles to fixed
 * decimals, dp/px conversion, removing contacts with the same phone number, and two background
 * requests. Both requests go through MXHttpUtils.sendPost with a HttpConnet callback. Each reads
 * the reply as a Result whose status 0 means success and whose value holds a nested JSON object.
 * The version check starts DownloadService before posting, and each of its callbacks stops the
 * service unless the user accepts the update. Login and identity fields live in
 * MXApplication.preferences, which clearSharePreferenceCache resets and checkUserSecurityInfo
 * fills.
 */
package com.dalralin.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.ContactsPerson;
import com.dalralin.bean.Index;
import com.dalralin.bean.Result;
import com.dalralin.bean.UpdateVersion;
import com.dalralin.bean.UpdateVersionResult;
import com.dalralin.bean.UserSecurityInfo;
import com.dalralin.service.DownloadService;
import com.dalralin.utils.MXHttpUtils.HttpConnet;
import com.dalralin.view.dialog.UpdateDialog.onSubmitListener;

import java.math.BigDecimal;
import java.util.List;

/**
 * 通用工具类
 */
public class CommonUtils {
	/** 显示activity
	 * @param context
	 * @param cls
	 * @param bundle
	 */
	public static void startActivity(Context context,Class<?> cls,Bundle bundle) {
		// No FLAG_ACTIVITY_NEW_TASK is set, so context is expected to be an Activity; the platform
		// rejects an activity start from a plain application Context without that flag.
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 获取手机信息
	 * @return
	 */
	public static Build getPhoneInfo(){
		// Build keeps its data in static fields, so this instance gives nothing beyond reading
		// Build.MODEL and the like directly.
		return new Build();
	}

	/** 清除用户缓存
	 *  
	 */
	public static void clearSharePreferenceCache() {
		// Each key gets its own edit and commit, so every line is a separate synchronous write;
		// text fields are set to "" rather than removed.
		MXApplication.preferences.edit().putString("userName", "").commit();// 用户名
		MXApplication.preferences.edit().putString("user_phone_num", "").commit();// 电话号
		MXApplication.preferences.edit().putString("card_id", "").commit();// 身份证
		MXApplication.preferences.edit().putString("card_id_name", "").commit();//真实姓名
		
		MXApplication.preferences.edit().putString("pattern_pwd", "").commit();// 手势密码
		MXApplication.preferences.edit().putString("random", "").commit();// 图形密码随机数
		// With is_login false, checkUserSecurityInfo skips its request until a new login sets it
		// again.
		MXApplication.preferences.edit().putInt("id", 0).commit();// 用户ID
		MXApplication.preferences.edit().putBoolean("is_login", false).commit();// 用户登录状态
		
		//通用参数
		MXApplication.preferences.edit().putBoolean("is_first_gesture", true).commit();//小导航快速开启手势密码
		MXApplication.preferences.edit().putBoolean("is_first_timing", true).commit();//首次定时请求
		MXApplication.preferences.edit().putBoolean("is_need_gesture", false).commit();//是否开启手势
		MXApplication.preferences.edit().putBoolean("is_chinapnr", false).commit();//是否绑卡
		// The key is MXApplication.userId turned into text, so which flag gets written depends on
		// the user id held in memory when this runs.
		MXApplication.preferences.edit().putBoolean(MXApplication.userId+"", true).commit();//当前登录的userID
	}

	/**获取当前控件string值
	 * @param context
	 * @param id
	 * @return
	 */
	public static String getString(Context context, int id) {
		return context.getResources().getString(id);
	}
	/**取精度值00换算
	 * @param d
	 * @return
	 */
	public static String transTo00(double d){		
		try {
			String[] b;
	        // BigDecimal.valueOf goes through Double.toString, so 7.0 gives "7.0", while 1.0E7 has
	        // no fraction and gives "10000000" with no dot.
	        String m = BigDecimal.valueOf(d).toPlainString(); // 1.0E7 as 10000000
	        if(m.contains(".")){
	            b = m.split("\\.");
	            if(b.length==2){
	                // Extra digits are cut, not rounded: 3.14159 gives "3.14" and -1.239 gives
	                // "-1.23"; a single digit is padded, so 2.5 gives "2.50".
	                if(b[1].length()!=2){
	                    if(b[1].length()>=2){
	                    	m = new StringBuffer(b[0]).append(".").
	                    			append(b[1].charAt(0)).append(b[1].charAt(1)).toString();
	                    }else{
	                        m=m+"0";
	                    }
	                }
	            }
	        }else{
	            // A whole value printed without a dot, e.g. 10000000, becomes "10000000.00".
	            m=m+".00";
	        }
	        return m;
		} catch (Exception e) {
		}
		// Reached when valueOf throws, as it does for NaN and infinities, so those come back as
		// "NaN" or "Infinity".
		return String.valueOf(d);
	}
	
	/**操作精度值换算为一位
	 * @param d
	 * @return
	 */
	public static String transTo0(double d){
		try {
			String[] b;
	        String m = BigDecimal.valueOf(d).toPlainString(); // 1.0E7 as 10000000
	        if(m.contains(".")){
	            b = m.split("\\.");
	            if(b.length==2){
	                // Same cut, but to one digit: 2.75 gives "2.7", while 4.0 stays "4.0" because
	                // its fraction already has one digit.
	                if(b[1].length()!=1){
	                    if(b[1].length()>=1){
	                    	m = new StringBuffer(b[0]).append(".").
	                    			append(b[1].charAt(0)).toString();
	                    }else{
	                        m=m+"0";
	                    }
	                }
	            }
	        }else{
	            // Whole values printed without a dot, such as 1.0E7, get ".0" added.
	            m=m+".0";
	        }
	        return m;
		} catch (Exception e) {
		}
		
		return String.valueOf(d);
	}
	
	/** 判断是否为整百
	 *  
	 */
	public static boolean isHundred(int m){
    	// m - m/100*100 equals m % 100 under Java's truncating division, so 0 and 300 give true,
    	// 250 gives false, and -200 also gives true.
    	return m-m/100*100 == 0;
    }
	
	 /** 根据手机的分辨率从 dp(像素) 的单位 转成为 px(像素)
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dipToPx(Context context, float dpValue) {
	     // density is px per dp; adding 0.5f before the int cast rounds positive results to
	     // nearest: 15dp at density 1.5 is 22.5 + 0.5 = 23px.
	     final float scale = context.getResources().getDisplayMetrics().density;
	     return (int) (dpValue * scale + 0.5f);
	 }

	/**
	 * Inverse of dipToPx with the same rounding: 23px at density 1.5 is 15.33 + 0.5, cast to 15.
	 */
	public static int pxToDip(Context context, float pxValue) {
	     final float scale = context.getResources().getDisplayMetrics().density;
	     return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机号码去除联系人表中重复的元素
	 */
	public static List<ContactsPerson> removeRepeatContact(List<ContactsPerson> listPerson){
		// Keeps the first contact for each phone number and deletes the later ones, changing
		// listPerson in place and returning that same list. Entries with a null or empty phone are
		// never compared, so several of them can remain. Work grows with the square of the list
		// size.
		for(int num=0;num < listPerson.size()-1;num++){
			// Walking from the end down to num means a removal only shifts indices already
			// visited, so no element is skipped; size() is read again on each pass, so the bounds
			// shrink with the list.
			for(int forIndex = listPerson.size()-1;forIndex > num; --forIndex){
				//判断手机号码是否重复，如果重复则执行移除操作
				if(listPerson.get(forIndex).getPhone()!=null&&!"".equals(listPerson.get(forIndex).getPhone()) 
						&&listPerson.get(num).getPhone()!=null&&!"".equals(listPerson.get(num).getPhone())){
					if(listPerson.get(forIndex).getPhone().equals(listPerson.get(num).getPhone())){
						listPerson.remove(forIndex);
					}
				}
			}
		}
		
		return listPerson;
	}
	/**
	 * 获取App版本更新检测
	 * @param isToast
	 */
	public static void checkAppVersion(final Activity activity,final boolean isToast){
		// The service is started before the request so that downNewFile and stopService act on a
		// running service.
		activity.startService(new Intent(activity,DownloadService.class));
		// isSession true picks the session URL. A null reqObject means no loading image is shown.
		// The bean goes out as JSON in the content field.
		MXHttpUtils.sendPost(activity, true, "UpdateVersion",
				new UpdateVersion("2.0.0",
						"an"), null, new HttpConnet() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Result resultVersion = JSON.parseObject(
								responseInfo.result, Result.class);
						// Status 0 means an update is offered: value holds the JSON with the
						// download url, and msg is the text the dialog shows.
						if (resultVersion.status == 0) {
							final UpdateVersionResult updateVersionResult = JSON
									.parseObject(resultVersion.getValue(),
											UpdateVersionResult.class);

							DialogFactory
									.createUpdateDialog(
											activity,
											0,
											new onSubmitListener() {
												@Override
												public void onSubmit(
														boolean isSuccess) {
													
														// isSuccess carries the user's choice: true starts
														// the download from the returned url, false stops
														// the service started above.
														if(isSuccess){
															DownloadService
															.downNewFile(
																	updateVersionResult
																			.getUrl(),
																	351,
																	"示例应用");
														}else{
															DownloadService.stopService();
														}												
												}
											}, resultVersion.msg);

						} else {
							// Any other status counts as no update. The toast appears only when
							// isToast is true, so a silent check shows nothing.
							if(isToast){
								ToastUtil.show(activity, "当前已是最新版本");
							}			
							DownloadService.stopService();
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// MXHttpUtils has already shown the network toast, so here only the
						// service is released.
						DownloadService.stopService();

					}

					@Override
					public void onCancelled() {
						DownloadService.stopService();
					}
				});
	}
	/**
	 * 获取用户的身份证信息并存储
	 * @param activity
	 */
	public static void checkUserSecurityInfo(final Activity activity){
		// Runs only for a logged-in user with no cached ID number, so once card_id is stored the
		// request is not sent again.
		if (MXApplication.preferences.getBoolean("is_login", false) && MXApplication.preferences.getString("card_id", "").equals("") ) {
			MXHttpUtils.sendPost(activity, true, "UserSecurityInfo",
					new Index(MXApplication.userId), null, new HttpConnet() {
						@SuppressLint("NewApi")
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Result result = JSON.parseObject(responseInfo.result,
									Result.class);
							if (result.status == 0) {
								// A status 0 reply with an empty value stores nothing, and
								// is_chinapnr keeps its old value.
								if(result.getValue()!=null&&!result.getValue().isEmpty()){
									UserSecurityInfo info = JSON.parseObject(result.getValue(), UserSecurityInfo.class);
									
									MXApplication.preferences.edit().putString("card_id", info.getIdNo()).commit();// 身份证
									MXApplication.preferences.edit().putBoolean("is_chinapnr", true).commit();//是否绑卡
									MXApplication.preferences.edit().putString("card_id_name", info.getRealName()).commit();//真实姓名
									
			      					}
							}
						}
		
						@Override
						public void onStart() {
						
						}
		
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}
		
						// Failures are ignored; because card_id stays empty, the next call sends
						// the request again.
						@Override
						public void onFailure(HttpException error, String msg) {
					
						}
		
						@Override
						public void onCancelled() {
			
						}
					});
			
		}
	}
}
