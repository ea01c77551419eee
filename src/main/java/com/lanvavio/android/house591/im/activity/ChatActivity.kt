package com.lanvavio.android.house591.im.activity

/**
 * 與一位用戶的聊天頁，由物件詳情頁、登入/驗證後、聊聊列表、推播與通知打開，extras 與
 * ImDialogActivity 相同：target_uid、target_name、tag_detail（"1" 時先發物件卡片）、houseId、
 * house_title、house_price、house_img。聊天的全部工作（連線、歷史、收發文字/圖片/物件卡片、
 * 表情）都在 ImDialogActivity 裡；這個名字是各入口與 IMReceiveNotify（判斷目前是否在聊天頁）
 * 所用的。
 */
class ChatActivity : ImDialogActivity()
