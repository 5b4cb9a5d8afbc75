/*
 * Response model wrapping one ChatConfig alongside the inherited response code, error text and
 * page size.
 */
package com.bellenor.myclass.model;

/**
 * @Description 会话设置实体类
 */
public class ChatConfigBean extends BaseModel {
    private ChatConfig chatConfig;

    public ChatConfig getChatConfig() {
        return chatConfig;
    }

    public void setChatConfig(ChatConfig mChatConfig) {
        this.chatConfig = mChatConfig;
    }

}
