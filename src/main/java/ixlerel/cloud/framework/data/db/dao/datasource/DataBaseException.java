/*
 * Carries a numeric code beside the message, so callers and tests can tell kinds of failure apart
 * through getCode, with or without a wrapped cause.
 */
package ixlerel.cloud.framework.data.db.dao.datasource;

/**
 * 数据库异常, with a code that tells the failures apart
 */
public class DataBaseException extends Exception {
    private static final long serialVersionUID = 1L;

    /** 没有连接 */
    public static final int _401 = 401;
    /** 参数错误 */
    public static final int _402 = 402;
    /** 数据库操作失败 */
    public static final int _403 = 403;
    /** 无法翻译的查询条件 */
    public static final int _404 = 404;
    /** 查询字段不属于唯一的表 */
    public static final int _405 = 405;
    /** 不支持的操作 */
    public static final int _406 = 406;

    /**
     * Meant to hold one of the _40x constants; both constructors store the value as given.
     */
    private int m_Code;

    public DataBaseException(String message, int code) {
        super(message);
        m_Code = code;
    }

    public DataBaseException(String message, Throwable cause, int code) {
        super(message, cause);
        m_Code = code;
    }

    public int getCode() {
        return m_Code;
    }
}
