package com.igexin.push.channel.strategy;

/**
 * 备用通道的编解码器；帧格式与主通道相同
 */
public final class SecondaryStrategy extends PrimaryStrategy {
}
