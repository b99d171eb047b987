/*
 * An immutable holder: three strings set once in the constructor and only read through final
 * getters.
 */
package com.example.nn20.model;

/** One played game of the desk partner: its title, a one-line outcome and when it was played. */
public class GameRecordBean {
    private String title;
    private String desc;
    /**
     * Kept as the text it was given; nothing here parses or formats it.
     */
    private String time;

    public GameRecordBean(String title, String desc, String time) {
        this.title = title;
        this.desc = desc;
        this.time = time;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final String getTime() {
        return this.time;
    }
}
