/*
 * Constants for the BLE link: one service UUID, plus write and notify characteristic UUIDs. Also
 * holds a lookup that turns server result codes into user-facing messages.
 */
package cn.tallerix.jieyan.util;

import java.util.UUID;

/**
 * 蓝牙常量
 * 
 */
public final class BleCodes
{
    //  传输服务UUID
    public static final UUID serviceUuid = UUID
            .fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    
    public static final UUID writeUuid = UUID
            .fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    
    public static final UUID notifyUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    
    /**
     * 错误码
     * @param code
     * @return
     */
    public static String codeToMessage(int code) {
    	// Starts empty, but every switch path assigns it, so the returned text is never empty.
    	String msgString = "";
    	
    	// Codes 100–103 cover request and login errors, 1000–1004 the user account, 2000–2001
    	// tobacco data and 3000 lighter binding. 0 means success and -1 failure; any other code,
    	// such as 500, gives the server-busy message.
    	switch (code) {
		case 100:
			msgString = "登录失效";
			break;
		case 101:
			msgString = "缺少参数或参数错误";
			break;
		case 102:
			msgString = "签名错误";
			break;
		case 103:
			msgString = "获取token失败";
			break;
		case 1000:
			msgString = "用户名（注册手机）不可用";
			break;
		case 1001:
			msgString = "用户密码不匹配";
			break;
		case 1002:
			msgString = "手机号码错误";
			break;
		case 1003:
			msgString = "验证码错误";
			break;
		case 1004:
			msgString = "用户信息未找到";
			break;
		case 2000:
			msgString = "烟草资料不存在";
			break;
		case 2001:
			msgString = "烟草条码格式错误，只能是数字类型";
			break;
		case 3000:
			msgString = "没有绑定打火机，不能进行此操作";
			break;
		case -1:
			msgString = "操作失败";
			break;
		case 0:
			msgString = "操作成功";
			break;
		default:
			msgString = "服务器忙";
			break;
		}
    	
    	return msgString;
	}
}
