/*
 * Stand-in for the native engine's user URIs: type 3 (user name) forms "username:ID", type 2
 * (phone) "phone:ID". Mtc_UserGetId gives the ID back, or "" for a URI of another form (the SDK then
 * keeps the URI itself as the id).
 */
package com.cyvabex.cloud.lemon;

public final class MtcUser {
    private static final String USER_NAME = "username:";
    private static final String PHONE = "phone:";

    private MtcUser() {
    }

    public static String Mtc_UserFormUri(int type, String id) {
        if (id == null || (type != 2 && type != 3)) {
            return "";
        }
        return (type == 2 ? PHONE : USER_NAME) + id;
    }

    public static String Mtc_UserGetId(String uri) {
        if (uri == null) {
            return "";
        }
        if (uri.startsWith(USER_NAME)) {
            return uri.substring(USER_NAME.length());
        }
        return uri.startsWith(PHONE) ? uri.substring(PHONE.length()) : "";
    }
}
