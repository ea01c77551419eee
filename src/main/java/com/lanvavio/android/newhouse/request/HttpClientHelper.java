/*
 * Sends GET and form POST requests through one shared OkHttp client and returns each response body
 * as a string, or an empty string when the call fails or the status is not successful. doGet and
 * doPost append device fields, add a signature from EncryptUtil, send through requestResult and
 * let checkResult decide whether to sign again and resend. The NoEncrypt variants send once
 * without signing. Every request path calls initHttpClient first, so the client and its persistent
 * cookie store are created on the first request and shared by all later ones; clearCookie empties
 * that store.
 */
package com.lanvavio.android.newhouse.request;

import android.content.Context;
import android.text.TextUtils;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.house591.util.DebugUtil;
import com.lanvavio.android.house591.util.EncryptUtil;
import com.lanvavio.android.house591.util.HttpHelper;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.request.store.CookieJarImpl;
import com.lanvavio.android.newhouse.request.store.PersistentCookieStore;
import com.android.util.MobileUtil;
import com.android.util.SharedPreferencesUtil;
import com.ashokvarma.gander.GanderInterceptor;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpClientHelper
{
	/**
	 * All three limits are in seconds, as applied with TimeUnit.SECONDS in initHttpClient.
	 */
	private static final int CONNECT_TIMEOUT = 60;
	private static final int READ_TIMEOUT = 60;
	private static final int WRITE_TIMEOUT = 60;

	/**
	 * Null until initHttpClient runs; every request path calls it right before using this field.
	 */
	private static OkHttpClient okHttpClient;
	/**
	 * Set together with okHttpClient, so clearCookie does nothing before the first request.
	 */
	private static PersistentCookieStore persistentCookieStore;

	/**
	 * Returns the incremented retry count when the server rejected the signature,
	 * otherwise 5 so that no retry happens.
	 */
	private static int checkResult(Context mContext, String httpResult, int times, final String origin_signature, final String signature)
	{
		// The count is raised before parsing, so with a start of 0 the caller's loop sees 1, 2 and
		// then 3 on successive rejections, which allows at most three requests in all.
		times = times + 1;
		try
		{
			JSONObject resultJson = JSONAnalyze.getJSONObject(httpResult);
			String status = JSONAnalyze.getJSONValue(resultJson, "status");
			// Only status "0" with an error that is neither empty nor "0" counts as a rejection;
			// any other reply, or an exception while reading it, returns 5 and stops the retry
			// loop.
			if ((!TextUtils.isEmpty(status))&&(status.equals("0")))
			{
				String error= JSONAnalyze.getJSONValue(resultJson, "error");
				if ((!TextUtils.isEmpty(error))&&(!error.equals("0")))
				{
					// A missing _timestamp stores no time difference; the last one stays.
					long serverTimestamp = 0;
					if (!resultJson.isNull("_timestamp")){
						serverTimestamp = resultJson.getLong("_timestamp");
					}

					SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil("TimeCache", mContext);
					ACache mACache = ACache.get(mContext);
					if (!resultJson.isNull("_timestamp")){
						// Stores local seconds minus server seconds; for example, a local clock at
						// 1000 and a server _timestamp of 990 store 10.
						sharedPreferencesUtil.setLong("time_difference", System.currentTimeMillis() / 1000L - serverTimestamp);

						// Also puts a "time" entry under the same key in ACache with the argument
						// 3600, next to the preference value.
						mACache.put("time_difference", "time", 3600);
					}
					// Error "4" also posts the original and the sent signature to a reporting
					// endpoint. The callback ignores the reply, and the raised count is returned
					// either way.
					if ((error.equals("4"))){
						Map<String, String> map = new HashMap<>();
						map.put("origin_signature",origin_signature);
						map.put("signature",signature);
						HttpHelper.postUrlCommonNoEncrypt(mContext, "https://api.newhouse-app.example/api/tools/getSignatureErr", map, new CommonResultCallBack() {
							@Override
							public void onSuccess(String result) {

							}
						});
					}
					return times;
				}
			}
		}
		catch (Exception ignored)  {
		}
		return 5;
	}

	/**
	 * Removes all stored cookies so the next requests go out without them; the client itself is
	 * kept.
	 */
	public static void clearCookie(){
		if(persistentCookieStore!=null)
			persistentCookieStore.removeAll();
	}

	/**
	 * Sends a signed GET and repeats it with a new signature while checkResult counts a rejection.
	 */
	public static String doGet(Context context, String url)
	{
		DebugUtil util= DebugUtil.INSTANCE;
		// The URL passes through DebugUtil first, so the device fields and signature are added to
		// whatever address it returns.
		url = util.changeDebug(context,url);
		int result = 0;
		String origin_signature;
        String signature;
        // Picks the separator so the URL always has a query string afterwards: "a?" gets none,
        // "a?x=1" gets "&", and "a" gets "?". The signature fields below can then always start
        // with "&".
        if (url.endsWith("?")){
            url+="device=android&mobile_id="+MobileUtil.getSoleId(context);
        }
        else if (url.contains("?")){
            url+="&device=android&mobile_id="+MobileUtil.getSoleId(context);
        }
        else{
            url+="?device=android&mobile_id="+MobileUtil.getSoleId(context);
        }
		// EncryptUtil returns a "#"-joined string whose four parts are read as signature,
		// timestamp, random string and original signature, e.g. "s#t#r#o". Any other part count
		// sends the URL unsigned.
		String mSignGetResult= EncryptUtil.getSignGet(context,url);
		String[] mSignGetArr=mSignGetResult.split("#");
		String requestUrl=url;
		if(mSignGetArr.length==4) {
			requestUrl+="&_appid=" + "nqqpaNaqebvq" + "&_signature=" + mSignGetArr[0] + "&_timestamp=" + mSignGetArr[1] + "&_randomstr=" + mSignGetArr[2];
            origin_signature = mSignGetArr[3];
            signature = mSignGetArr[0];
        }
        else{
            origin_signature = "";
            signature = "";
        }
		String httpResult = requestResult(context, requestUrl, null, true);
		result=checkResult(context, httpResult, result, origin_signature, signature);
		// Each pass signs the plain url again, so a fresh timestamp and random string are used
		// instead of being stacked onto the earlier request URL.
		while (result < 3)
		{
			mSignGetResult= EncryptUtil.getSignGet(context,url);
			mSignGetArr=mSignGetResult.split("#");
			String tempurl=url;
			// Without four parts this retry goes out unsigned, and origin_signature and signature
			// keep the previous attempt's values.
			if(mSignGetArr.length==4) {
				tempurl+="&_appid=" + "nqqpaNaqebvq" + "&_signature=" + mSignGetArr[0] + "&_timestamp=" + mSignGetArr[1] + "&_randomstr=" + mSignGetArr[2];
                origin_signature = mSignGetArr[3];
                signature = mSignGetArr[0];
            }
			httpResult = requestResult(context, tempurl, null, true);
			result=checkResult(context, httpResult, result, origin_signature, signature);
		}
		// Returns the last reply; after three rejections that is the third rejection body, not an
		// empty string.
		return httpResult;
	}

	/**
	 * Sends the URL once with the device fields but no signature and no retry, so checkResult is
	 * never consulted.
	 */
	public static String doGetNoEncrypt(Context context, String url)
    {
		String httpResult = "";
        DebugUtil util= DebugUtil.INSTANCE;
        url = util.changeDebug(context,url);
        if (url.endsWith("?")){
            url+="device=android&mobile_id="+MobileUtil.getSoleId(context);
        }
        else if (url.contains("?")){
            url+="&device=android&mobile_id="+MobileUtil.getSoleId(context);
        }
        else{
            url+="?device=android&mobile_id="+MobileUtil.getSoleId(context);
        }
        // Any exception while building or executing the request is swallowed. That case, like a
        // non-successful status, returns an empty string.
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json;charset:utf-8")
                    .addHeader("user-agent", InfoUtils.getInstance().getUserAgent())
                    .addHeader("device","android")
                    .addHeader("deviceid",""+MobileUtil.getSoleId(context))
                    .build();
            initHttpClient(context);
            Response response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request));
            if (response.isSuccessful())
            {
                InputStream is = response.body().byteStream();
                httpResult = inputStream2String(is);
            }
            response.close();
        } catch (Exception e) {

        }
		return httpResult;
	}

	/**
	 * Posts params as a signed form and resends with a fresh signature while checkResult counts a
	 * rejection, for at most three requests.
	 */
	public static String doPost(Context context, String url,Map<String,String> params){
		DebugUtil util= DebugUtil.INSTANCE;
		url = util.changeDebug(context,url);
		// These keys are written into the caller's map, so they are also signed by getSignPost and
		// stay in the map after the call. A null map skips them and sends a body holding only the
		// signature fields.
		if(params!=null){
			params.put("device","android");
			params.put("version",InfoUtils.getInstance().getVersion());
			params.put("mobile_id",MobileUtil.getSoleId(context));
		}
		int result = 0;
		String origin_signature;
        String signature;
		FormBody.Builder builder=new FormBody.Builder();
		try{
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Keys and values become strings by concatenation, so a null value is sent as
					// the text "null"; entries whose key text is empty are skipped.
					String name = ""+entry.getKey();
					String value = ""+entry.getValue();
					if (!TextUtils.isEmpty(name)) {
						builder.add(name, value);
					}
				}
			}
		}catch (Exception ignored){
		}
		// The signature covers params after the device fields were added, and the form is built
		// from the same map, so the two match.
		String mSignPostResult= EncryptUtil.getSignPost(context,url,params);
		String[] mSignPostArr=mSignPostResult.split("#");
		if(mSignPostArr.length==4) {
            builder.add("_appid", "nqqpaNaqebvq");
            builder.add("_signature", mSignPostArr[0]);
            builder.add("_timestamp", mSignPostArr[1]);
            builder.add("_randomstr", mSignPostArr[2]);
            origin_signature = mSignPostArr[3];
            signature = mSignPostArr[0];
        }
        else{
            origin_signature = "";
            signature = "";
        }
		// An empty reply from a failed POST makes checkResult return 5, so network failures are
		// not retried.
		String httpResult = requestResult(context, url, builder, false);
		result=checkResult(context, httpResult, result, origin_signature, signature);
		// Each retry rebuilds the body from params, so only the newest set of _appid,
		// _signature, _timestamp and _randomstr fields is sent.
		while (result < 3){
			builder=new FormBody.Builder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (!TextUtils.isEmpty(""+entry.getKey())) {
						builder.add(""+entry.getKey(), ""+entry.getValue());
					}
				}
			}
			mSignPostResult= EncryptUtil.getSignPost(context,url,params);
			mSignPostArr=mSignPostResult.split("#");
			// As in doGet, a malformed signature result leaves this retry unsigned and keeps the
			// previous signature values for reporting.
			if(mSignPostArr.length==4) {
				builder.add("_appid", "nqqpaNaqebvq");
                builder.add("_signature", mSignPostArr[0]);
                builder.add("_timestamp", mSignPostArr[1]);
                builder.add("_randomstr", mSignPostArr[2]);
				origin_signature = mSignPostArr[3];
				signature = mSignPostArr[0];
            }
			httpResult = requestResult(context, url, builder, false);
			result=checkResult(context, httpResult, result, origin_signature, signature);
		}
		return httpResult;
	}

	/**
	 * Handles parameters as doPost does, including writing the device fields into the caller's
	 * map, but posts the form once without signature fields or retry.
	 */
	public static String doPostNoEncrypt(Context context, String url, Map<String,String> params){
		DebugUtil util= DebugUtil.INSTANCE;
		url = util.changeDebug(context,url);
		if(params!=null){
			params.put("device","android");
			params.put("version",InfoUtils.getInstance().getVersion());
			params.put("mobile_id",MobileUtil.getSoleId(context));
		}
		String httpResult = "";
		FormBody.Builder builder=new FormBody.Builder();
		try{
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String name = ""+entry.getKey();
					String value = ""+entry.getValue();
					if (!TextUtils.isEmpty(name)) {
						builder.add(name, value);
					}
				}
			}
		}catch (Exception ignored){
		}
		try {
			Request request = new Request.Builder()
					.url(url)
					.addHeader("content-type", "application/json;charset:utf-8")
					.addHeader("user-agent", InfoUtils.getInstance().getUserAgent())
					.addHeader("device","android")
					.addHeader("deviceid",""+MobileUtil.getSoleId(context))
					.post(builder.build())
					.build();
			initHttpClient(context);
			Response response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request));
			if (response.isSuccessful())
			{
				InputStream is = response.body().byteStream();
				httpResult = inputStream2String(is);
			}
			response.close();
		} catch (Exception e) {

		}
		return httpResult;
	}

	/**
	 * Lazily creates the shared client on first use. The cookie store is built from the first
	 * context passed in. This check is synchronized.
	 */
	public static synchronized void initHttpClient(Context context)
	{
		if (okHttpClient==null)
		{
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
			builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
			builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
			persistentCookieStore=new PersistentCookieStore(context);
			builder.cookieJar(new CookieJarImpl(persistentCookieStore));
			// Gander records each call and shows a notification; this interceptor is also built
			// with the first caller's context.
			builder.addInterceptor(new GanderInterceptor(context).showNotification(true));
			okHttpClient = builder.build();
		}
	}

	/**
	 * Reads the whole stream into memory in 1 KB chunks and closes it before decoding.
	 */
	private static String inputStream2String(InputStream is)
	{
		try
		{
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] arrayOfByte = new byte[1024];
			int i;

			while (true)
			{
				i = is.read(arrayOfByte);
				if (i == -1)
					break;
				outputStream.write(arrayOfByte, 0, i);
			}
			is.close();
			outputStream.close();

			arrayOfByte = outputStream.toByteArray();
			// Decodes first with the platform default charset only to search the text for "utf-8"
			// or "gb2312". The match is case-sensitive, "utf-8" wins when both appear, and any
			// other body is decoded as UTF-8.
			String tempResult = new String(arrayOfByte);
			if(tempResult.contains("utf-8")){
				return  new String(arrayOfByte, "utf-8");
			}
			else if(tempResult.contains("gb2312")){
				return  new String(arrayOfByte, "gb2312");
			}
			else
				return  new String(arrayOfByte, "utf-8");
		}
		catch (Exception e)
		{
			// Read or decode errors are printed and give an empty string, the same result callers
			// get for a failed request.
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds a GET when get is true and then ignores params; otherwise it builds a POST of
	 * params.build(). Both carry the same headers. A null params with get false throws inside the
	 * try, so the method returns an empty string.
	 */
	private static String requestResult(Context context, String url, FormBody.Builder params,boolean get)
	{
		String httpResult = "";
		try {
			if(get) {
				Request request = new Request.Builder()
						.url(url)
						.addHeader("content-type", "application/json;charset:utf-8")
						.addHeader("user-agent", InfoUtils.getInstance().getUserAgent())
						.addHeader("device","android")
						.addHeader("deviceid",""+MobileUtil.getSoleId(context))
						.build();
				initHttpClient(context);
				Response response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request));
				// Only a successful status reads the body; otherwise httpResult stays empty, but
				// the response is still closed.
				if (response.isSuccessful()) {
					InputStream is = response.body().byteStream();
					httpResult = inputStream2String(is);
				}
				response.close();
			}
			else{
				Request request = new Request.Builder()
						.url(url)
						.addHeader("content-type", "application/json;charset:utf-8")
						.addHeader("user-agent", InfoUtils.getInstance().getUserAgent())
						.addHeader("device","android")
						.addHeader("deviceid",""+MobileUtil.getSoleId(context))
						.post(params.build())
						.build();
				initHttpClient(context);
				Response response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request));
				if (response.isSuccessful()) {
					InputStream is = response.body().byteStream();
					httpResult = inputStream2String(is);
				}
				response.close();
			}

		} catch (Exception ignored) {

		}
		return httpResult;
	}
}
