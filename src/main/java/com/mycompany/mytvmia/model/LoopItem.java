/*
 * One grid cell: the image address, the label and the index of its source item.
 */
package com.mycompany.mytvmia.model;

public class LoopItem {
    public String img;
    public String name;
    public int pos;
}
