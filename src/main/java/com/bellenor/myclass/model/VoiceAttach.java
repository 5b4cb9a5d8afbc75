package com.bellenor.myclass.model;

/**
 * 语音附件
 *
 */
public class VoiceAttach extends NotificationAttach.Attach{

}
