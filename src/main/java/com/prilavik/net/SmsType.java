/*
 * Labels for the purpose of an SMS: registration or forgotten password.
 */
package com.prilavik.net;

public class SmsType {
    public static final String TYPE_REGISTER ="register";       //  注册时发送短信
    public static final String TYPE_FORGOT_PASSWORD ="forgetPassword";   //   忘记密码时发送短信
}
