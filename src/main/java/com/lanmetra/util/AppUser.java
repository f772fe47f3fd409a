package com.lanmetra.util;

public class AppUser {
    /**
     * the signed-in user's api token, null until a user signs in.
     */
    public String sapToken;

    public String getSapToken() {
        return sapToken;
    }
}
