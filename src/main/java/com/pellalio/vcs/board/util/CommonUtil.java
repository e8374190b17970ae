package com.pellalio.vcs.board.util;

import java.util.UUID;

public class CommonUtil {

    /**
     * A random 32-character hex id, used for stroke ids.
     */
    public static String getRandomStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
