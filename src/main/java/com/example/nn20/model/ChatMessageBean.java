/*
 * Holds one chat line as content plus a type. The constructor stores any int as the type without
 * checking it against TYPE_SYSTEM (0) or TYPE_USER (1).
 */
package com.example.nn20.model;

public class ChatMessageBean {
    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_USER = 1;
    private String content;
    private int type;

    public ChatMessageBean(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public final String getContent() {
        return this.content;
    }

    public final int getType() {
        return this.type;
    }
}
