package com.bellenor.myclass.voiceplayer;

/**
 * VoicePlayer的状态
 */
public interface State {
    /**
     * 准备中
     */
    public static final int PREPARING = 0x00;
    /**
     * 播放中
     */
    public static final int PLAYING = 0x01;
    /**
     * 暂停
     */
    public static final int PAUSE = 0x02;
    /**
     * 停止
     */
    public static final int STOP = 0x03;
    /**
     * 播放完毕
     */
    public static final int COMMPLETE = 0x04;
    /**
     * 错误
     */
    public static final int ERROR = 0x05;
    /**
     * 资源释放后
     */
    public static final int RELEASED = 0x06;
    /**
     * 初始化
     */
    public static final int INIT = -1;
}
