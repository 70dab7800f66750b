/*
 * Holds one app record as plain mutable fields: an id, click and show counts, an image path, a
 * target path and a display name, each read and written through its own getter and setter. Records
 * built from JSON that has every field use the six-argument constructor, and the others use the
 * five-argument one.
 */
package com.evlarix.messengermaster.entity;

public class AppEntity {
    private int Id, Click, Show;
    private String Photo_path;
    private String To_path;
    private String App_name;

    /**
     * Leaves Id at its default of 0, so records built here cannot be told apart by id until setId
     * is called.
     */
    public AppEntity(int click, int show, String photo_path, String to_path, String app_name) {
        Click = click;
        Show = show;
        Photo_path = photo_path;
        To_path = to_path;
        App_name = app_name;
    }

    /**
     * Sets every field, matching the six keys that JsonToAppUtils.parseJson reads and
     * AppEntityToJson writes.
     */
    public AppEntity(int id, int click, int show, String photo_path, String to_path, String app_name) {
        Id = id;
        Click = click;
        Show = show;
        Photo_path = photo_path;
        To_path = to_path;
        App_name = app_name;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getClick() {
        return Click;
    }

    public void setClick(int click) {
        Click = click;
    }

    public String getPhoto_path() {
        return Photo_path;
    }

    public void setPhoto_path(String photo_path) {
        Photo_path = photo_path;
    }

    public String getTo_path() {
        return To_path;
    }

    public void setTo_path(String to_path) {
        To_path = to_path;
    }

    public String getApp_name() {
        return App_name;
    }

    public void setApp_name(String app_name) {
        App_name = app_name;
    }

    public int getShow() {
        return Show;
    }

    public void setShow(int show) {
        Show = show;
    }

    @Override
    public String toString() {
        // The three strings are wrapped in single quotes and the numbers are not, so a null path
        // prints as 'null'.
        return "AppEntity{" +
                "Id=" + Id +
                ", Click=" + Click +
                ", Show=" + Show +
                ", Photo_path='" + Photo_path + '\'' +
                ", To_path='" + To_path + '\'' +
                ", App_name='" + App_name + '\'' +
                '}';
    }
}
