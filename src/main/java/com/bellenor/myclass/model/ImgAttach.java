package com.bellenor.myclass.model;

/**
 * 功能描述:图集附件对应的实体类
 */
public class ImgAttach extends NotificationAttach.Attach
{
	// 使用父类中定义的通用属性，直接获取即可
}
