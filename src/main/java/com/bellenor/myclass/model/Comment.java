/*
 * Adds no fields or behaviour to Zan. The ten-argument constructor forwards every argument
 * unchanged and in the same order to Zan's constructor, and the no-argument constructor relies on
 * Zan's default one.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 信息评论对象
 **/
public class Comment extends Zan implements Serializable
{
    public Comment(Long acid, Integer albumid, Integer type, String content, Integer senderid, Integer receiverid,
            String createTime, String senderHeadPortrait, String receiverDisplayName, String senderDisplayName)
    {
        super(acid, albumid, type, content, senderid, receiverid, createTime, senderHeadPortrait, receiverDisplayName,
                senderDisplayName);
    }

    public Comment()
    {
    }
}
