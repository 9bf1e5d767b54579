/*
 * Final holder with no members; its private constructor blocks instantiation.
 */
package com.ralvatix.analytics;

/**
 * 常量
 */
public final class Constants {
    private Constants() {
    }

}
