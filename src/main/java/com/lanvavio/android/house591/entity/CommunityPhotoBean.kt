/*
 * Photo record for a community gallery with string fields.
 */
package com.lanvavio.android.house591.entity

class CommunityPhotoBean {
    var num = ""
    /**
     * Only img is nullable, so readers must null-check it, unlike the other fields.
     */
    var img: String? = ""
    var img_type = ""
    var cate_id = ""
}
