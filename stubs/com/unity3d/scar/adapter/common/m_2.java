// Stand-in for the Unity SCAR adapter's error: what failed and why.
package com.unity3d.scar.adapter.common;

public class m_2 {
    private final String message;

    public m_2(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
