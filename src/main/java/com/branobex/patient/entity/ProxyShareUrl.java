package com.branobex.patient.entity;

/**
 * 分享链接:代理帐号分享医生分享链接对应bean
 *
 */
public class ProxyShareUrl extends ProxyInfoIsTrue {

}
