package com.lanvavio.android.baselib.util;

/**
 * 上传文件的回调
 */
public class UploadUtils {

	public interface OnUploadProcessListener {
		/**
		 * 开始上传，fileSize 为文件大小
		 */
		void initUpload(int fileSize);

		/**
		 * 已上传的大小
		 */
		void onUploadProcess(int uploadSize);

		/**
		 * 上传结束，responseCode 为结果码，message 为服务器返回或错误信息
		 */
		void onUploadDone(int responseCode, String message);
	}
}
