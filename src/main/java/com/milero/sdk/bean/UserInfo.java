/*
 * Mutable login result filled by the JSON parser through its setters; renaming a getter or setter
 * changes the JSON key it binds to.
 */
package com.milero.sdk.bean;

import java.io.Serializable;

/**
 * 登录成功后返回的用户信息（登录接口返回的 data 字段）。
 * fastjson 按 getter/setter 名映射，属性名与接口 JSON 的 key 一致。
 */
public class UserInfo implements Serializable {

    /**
     * Fixed at 1, so serialized copies still deserialize after compatible field changes, with
     * missing fields taking defaults.
     */
    private static final long serialVersionUID = 1L;

    private String session_id;     // 会话 token
    private String user_id;        // 用户 id
    private String user_name;      // 用户名
    private String user_phone;     // 绑定的手机号
    /**
     * Both flags are ints that stay 0 when the response omits them.
     */
    private int is_idauth;         // 是否已实名认证：1 是，0 否
    private int is_bindphone;      // 是否已绑定手机：1 是，0 否

    /**
     * Lets the parser create an instance before calling the setters.
     */
    public UserInfo() {
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public int getIs_idauth() {
        return is_idauth;
    }

    public void setIs_idauth(int is_idauth) {
        this.is_idauth = is_idauth;
    }

    public int getIs_bindphone() {
        return is_bindphone;
    }

    public void setIs_bindphone(int is_bindphone) {
        this.is_bindphone = is_bindphone;
    }
}
