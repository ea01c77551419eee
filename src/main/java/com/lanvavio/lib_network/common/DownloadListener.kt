package com.lanvavio.lib_network.common

/**
 * 下载进度
 */
interface DownloadListener {
    /**
     * @param progress 已下载的比例 0~1
     * @param total    文件总长度
     */
    fun inProgress(progress: Float, total: Long)
}
