/*
 * Event with three public string fields: a refresh flag, a run-script flag and the script text.
 * The fields have no getters and are not final, so any holder can read or overwrite them directly.
 */
package com.lanvavio.android.house591.event;

public class WebViewEvent {

    /**
     * isRefreshPage 是否刷新
     * isExecuteJs   是否執行js
     */

    public String isRefreshPage;
    public String isExecuteJs;
    public String executejsContext;

    public WebViewEvent(String isRefreshPage, String isExecuteJs, String executejsContext) {
        this.isRefreshPage = isRefreshPage;
        this.isExecuteJs = isExecuteJs;
        this.executejsContext = executejsContext;
    }
}
