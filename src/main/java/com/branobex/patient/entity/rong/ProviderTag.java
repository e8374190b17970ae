package com.branobex.patient.entity.rong;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention lets the tag be read by reflection from a provider class, and it applies to
 * types only. Note that hide() = true means the message is not shown.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface ProviderTag {
    /**
     * 对应的MessageContent Class
     *
     * @return 返回的MessageContent Class
     */
    Class<? extends MessageContent> messageContent();

    /**
     * 是否显示该消息类型
     *
     * @return true 不显示，false 显示
     */
    boolean hide();

    /**
     * 是否显示状态（发送错误，正在发送）
     *
     * @return true 显示，false不显示
     */
    boolean showWarning();

    /**
     * 是否显示消息进度条
     *
     * @return true 显示，false不显示
     */
    boolean showProgress();

    /**
     * 是否居中显示
     *
     * @return true 居中显示，false不居中显示
     */
    boolean centerInHorizontal();

    /**
     * 是否显示消息头像
     *
     * @return true 显示，false不显示
     */
    boolean showPortrait();

    /**
     * 会话列表是否显示名称
     *
     * @return true 显示，false不显示
     */
    boolean showSummaryWithName();
}
