/*
 * Callback pair that ApiRequestHelper's doGet and doPost overloads hand to ApiRequest.
 */
package com.lanvavio.im.interfaces

interface OnAsyncTaskCallbackListener {
    fun doInBackground(url: String, paramsMap: HashMap<String, String>?): String?
    fun onPostExecute(result: String?)
}
