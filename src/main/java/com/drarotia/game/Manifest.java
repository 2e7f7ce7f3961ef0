/*
 * Holds one custom permission name as a string constant in the nested permission class.
 */
package com.drarotia.game;

public final class Manifest {
    public static final class permission {
        public static final String KW_SDK_BROADCAST="vip.qufenqian.hennery.permission.KW_SDK_BROADCAST";

    }
}
