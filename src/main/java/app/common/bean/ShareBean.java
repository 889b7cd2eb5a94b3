package app.common.bean;

/**
 * 分享内容（system/share）。目前没有调用方读取字段。
 */
public class ShareBean {
}
