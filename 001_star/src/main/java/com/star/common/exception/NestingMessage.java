package com.star.common.exception;

/**
 * 错误信息嵌套类
 * 
 * 继承这个类的异常类将反映是否需要重新抛出异常，将其他异常转化为这个异常或是其子类
 * 
 */
public interface NestingMessage {

}
