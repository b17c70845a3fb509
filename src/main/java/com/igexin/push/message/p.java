package com.igexin.push.message;

/**
 * 会话包（类型 9）
 */
public class p extends com.igexin.push.c.c.p {
}
