package app.util.result;

import com.garritia.privgpslite.application.MyApplication;

/**
 * 消息持有者
 * 用于在方法执行结果和错误信息之间传递数据
 * 包含操作结果值、错误代码和错误消息
 *
 * @param <T> 值的类型
 */
public class MessageHolder<T> {

    /**
     * 错误代码
     * 用于标识不同类型的错误，默认为0
     */
    public int code = 0;
    /**
     * 错误消息
     */
    public String message;
    /**
     * 操作结果值
     */
    public T value;

    public MessageHolder() {
    }

    /**
     * 设置错误消息
     * 通过资源ID设置本地化的错误消息
     *
     * @param resId 字符串资源ID
     * @return 当前MessageHolder实例，支持链式调用
     */
    public MessageHolder<T> withMessage(int resId) {
        // Needs MyApplication.appContext to be set before it is called.
        this.message = MyApplication.appContext.getString(resId);
        return this;
    }

    /**
     * 复制构造函数
     * 创建另一个MessageHolder实例的副本，但不包含value值
     *
     * @param old 要复制的MessageHolder实例
     */
    public MessageHolder(MessageHolder<?> old) {
        code = old.code;
        message = old.message;
        // Only code and message are copied. The value is reset, so a holder with a different type
        // argument can carry the error onward.
        value = null;
    }
}
