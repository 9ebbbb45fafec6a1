/*
 * Pairs an image asset folder with a raw animation resource id.
 */
package com.fenvidor.flower.bean;

public class JsonAnimation {
    public int id;
    public String path;

    public JsonAnimation(String path, int id) {
        this.path = path;
        this.id = id;
    }
}
