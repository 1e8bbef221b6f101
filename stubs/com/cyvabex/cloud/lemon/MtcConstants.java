/*
 * Stand-in for the native engine's result codes (the engine is not part of this repository).
 * Every engine call answers ZOK on success; Mtc_Conf2Start/Join answer ZMAXUINT when refused.
 */
package com.cyvabex.cloud.lemon;

public interface MtcConstants {
    int ZOK = 0;
    int ZFAILED = 1;
    int ZFALSE = 0;
    int ZMAXUINT = 0xFFFFFFFF;
}
