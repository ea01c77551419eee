package com.lanvavio.android.newhouse.callback;

/**
 * 旧版新建案列表页与筛选面板、排序面板、列表之间的回调. 每个页面只实现它用到的方法, 其余为空实现.
 */
public interface FilterCallback {

    /**
     * 选择了排序方式
     *
     * @param orderType 排序值 (请求参数 "o")
     */
    default void onOrderChanged(String orderType) {
    }

    /**
     * 选择了筛选条件
     *
     * @param filterType 0 区域, 1 单价, 2 总价, 3 更多
     * @param conditionName 显示在条件栏上的名称, "不限" 表示恢复默认
     * @param conditionValue "key=value&" 形式的请求参数
     * @param isDown 是否为默认 (未筛选) 状态
     */
    default void onConditionSelected(int filterType, String conditionName, String conditionValue, boolean isDown) {
    }

    /**
     * 关闭正在显示的筛选面板
     */
    default void dismissFilterPanel() {
    }

    /**
     * 重新载入列表第一页 (下拉刷新、网络恢复)
     */
    default void refreshListData() {
    }

    /**
     * 列表请求返回的提示 (无资料、服务器讯息)
     */
    default void showMessage(String message) {
    }

    default void showMessage(String message, String message2) {
    }
}
