/*
 * Holds the permission name string for receiving push messages.
 */
package com.tf.mixReader;

public final class Manifest {
    public static final class permission {
        /**
         * 接收PUSH消息
         */
        public static final String push = "cn.bmob.permission.push";
    }
}
