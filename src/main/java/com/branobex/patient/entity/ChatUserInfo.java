/*
 * Public-field holder of a name, a photo URL and a nested response carrying a code, a token and a
 * user id.
 */
package com.branobex.patient.entity;

public class ChatUserInfo {

    public String name;
    public String photoUrl;
    public UserInfoDetial response;

    public class UserInfoDetial {

        public int code;
        public String token;
        public String userId;
    }

}
