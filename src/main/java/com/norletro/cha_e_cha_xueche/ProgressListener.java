/*
 * Callback through which an upload reports transfer progress counts.
 */
package com.norletro.cha_e_cha_xueche;

public interface ProgressListener {
    void transferred(long num);
}
