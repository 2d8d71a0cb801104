/*
 * A read cursor over a string, where getChar returns 0 once ptr passes the end.
 */
package com.miui.optimizecenter.common;

class OperandData {
    private String str;
    int ptr;

    OperandData(String str) {
        this.str = str;
    }

    char getChar() {
        return ptr < str.length() ? str.charAt(ptr) : 0;
    }
}
