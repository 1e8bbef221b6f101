/*
 * Stand-in for the native engine's MtcSgw constants. The SDK names no constant of it (its notification
 * names and keys are written as literals, each equal to its identifier), so it stays empty: a member
 * here could shadow or clash with a name of the classes that implement it.
 */
package com.cyvabex.cloud.lemon;

public interface MtcSgwConstants {
}
