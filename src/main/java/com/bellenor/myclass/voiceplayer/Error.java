package com.bellenor.myclass.voiceplayer;

/**
 * VoicePlayer的错误信息
 */
public interface Error {
    /**
     * IO异常错误
     */
    public final static int PREPARED_IO_ERROR = 0x01;
}
